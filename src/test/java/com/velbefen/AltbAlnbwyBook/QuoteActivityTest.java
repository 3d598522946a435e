/*
 * Robolectric tests for the quote reader, which is opened by list position through openQuote. They
 * cover text, author and picture, bookmarking into favourites, search highlighting that ignores
 * diacritics, sharing, speech gated by gift points, auto-scroll, reading sessions and restore,
 * font size and night mode. Several tests reopen the reader to prove a choice was stored in prefs
 * or the quote database. Some advance the main looper by fixed durations so that posted scroll and
 * timing work runs. lengthenQuoteThree edits the stored quote so the reader's scroll view has room
 * to move.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest extends AppTest {

    /**
     * Reads a TextView's current text as a plain string.
     */
    private static String text(QuoteActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icon state is checked
     * by resource and not by pixels.
     */
    private static int drawable(QuoteActivity reader, int id) {
        return shadowOf(((ImageView) reader.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The reader's toasts use a custom view with a plain colour background. This returns that
     * colour, which tells an add apart from a remove.
     */
    private static int toastColor() {
        return ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor();
    }

    /**
     * The latest toast's view is itself a TextView, so its text can be compared between toasts.
     */
    private static CharSequence toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText();
    }

    @Test
    public void aQuoteOpenedFromAListShowsItsTextAuthorPartsAndPicture() {
        QuoteActivity reader = openQuote(0);
        assertTrue(text(reader, R.id.textQuote).startsWith("الكَلِمَةُ الطَّيِّبَةُ"));
        assertEquals("الشيخ سالم", text(reader, R.id.textAuth));
        assertEquals("الكلمة الحسنة يبقى أثرها.", text(reader, R.id.textPartOne));
        assertEquals("ابدأ يومك بكلمة طيبة.", text(reader, R.id.textPartTwo));
        ImageView picture = reader.findViewById(R.id.imgcon);
        // Widths tell the bitmaps apart: the author picture is 128 pixels wide and the placeholder
        // below is 96.
        assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // The second author has no picture: the mipmap placeholder stands in.
        picture = openQuote(2).findViewById(R.id.imgcon);
        assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theBookmarkWritesTheFavouriteAndShowsItsToast() {
        QuoteActivity reader = openQuote(1);
        click(reader, R.id.imgFav);
        // Adding a favourite swaps the icon to quote_fav_on and shows a green toast.
        assertEquals(R.drawable.quote_fav_on, drawable(reader, R.id.imgFav));
        assertEquals(ContextCompat.getColor(reader, R.color.green), toastColor());
        MainActivity main = startMain();
        click(main, R.id.img_favorite);
        QuotesActivity favorites = next(main, QuotesActivity.class);
        // The favourites list, opened fresh from main, holds exactly the bookmarked quote and
        // hides its empty-state layout.
        assertEquals(1, favorites.quotesList.getAdapter().getCount());
        assertEquals(View.GONE, favorites.findViewById(R.id.LinearNoQuote).getVisibility());
        assertEquals("الصبر مفتاح الفرج.", ((Quote) favorites.quotesList.getAdapter().getItem(0)).getQuote());

        // Tapping the same reader again removes the favourite: the icon turns off, a red toast
        // shows and no favourites remain in the database.
        click(reader, R.id.imgFav);
        assertEquals(R.drawable.quote_fav_off, drawable(reader, R.id.imgFav));
        assertEquals(ContextCompat.getColor(reader, R.color.red), toastColor());
        assertEquals(0, main.quoteDatabase.getFavoriteQuotes().size());
    }

    @Test
    public void searchHighlightsEveryMatchIgnoringDiacritics() {
        QuoteActivity reader = openQuote(0);
        click(reader, R.id.imgSearch);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.linearSearch).getVisibility());
        EditText field = reader.findViewById(R.id.etSearch);
        TextView quote = reader.findViewById(R.id.textQuote);

        // An empty query only toasts, and that is the first toast of this test.
        field.setText("");
        click(reader, R.id.btnSearch);
        CharSequence emptyToast = toastText();
        assertEquals(1, ShadowToast.shownToastCount());

        field.setText("الكلمة");
        click(reader, R.id.btnSearch);
        Spanned shown = (Spanned) quote.getText();
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        // The bare query gets two highlighted matches, and the first span's text reads as the
        // query itself.
        assertEquals(2, spans.length);
        assertEquals("الكلمة", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());

        field.setText("غير موجود");
        click(reader, R.id.btnSearch);
        // Toasts climb from one to three over the matching search and the failing one, so each of
        // them toasts. The failure message also differs from the empty-query one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNotEquals(emptyToast, toastText());
        // The shown text is wrapped in a SpannableString before spans are counted, because after a
        // failed search it may no longer be Spanned. Zero spans means the old highlights were
        // removed.
        assertEquals(0, ((Spanned) new android.text.SpannableString(quote.getText()))
                .getSpans(0, quote.length(), BackgroundColorSpan.class).length);
    }

    @Test
    public void shareSendsTheQuoteAndItsAuthor() {
        QuoteActivity reader = openQuote(2);
        click(reader, R.id.imgShare);
        Intent share = nextIntent(reader).getParcelableExtra(Intent.EXTRA_INTENT);
        // The author goes in as the subject and also ends the shared text, after the quote.
        assertEquals("الأديب يوسف", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("من جد وجد"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("الأديب يوسف"));
    }

    @Test
    public void speechNeedsSixGiftPointsElseOffersGifts() {
        // Five points is one short of the six speech needs, so the speech tap asks first and the
        // negative button opens Gifts.
        prefs().setPoints(5);
        QuoteActivity reader = openQuote(4);
        click(reader, R.id.imgSpeech);
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Gifts.class.getName(), nextIntent(reader).getComponent().getClassName());

        prefs().setPoints(6);
        reader = openQuote(4);
        click(reader, R.id.imgSpeech);
        // Robolectric's shadow keeps the last text spoken by the newest TextToSpeech.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("خير الكلام ما قل ودل.", tts.getLastSpokenText());
        assertEquals(R.drawable.quote_tts_on, drawable(reader, R.id.imgSpeech));
    }

    /** Makes the quote with id 3, the third in the all-quotes list, taller than the screen. */
    private static void lengthenQuoteThree(QuoteActivity any) {
        QuoteDatabase database = new QuoteDatabase(any);
        Quote longQuote = database.getQuoteById(3);
        // Forty appended newline-dot pairs make the text taller than the screen. updateQuote
        // stores it, so a later openQuote reads the longer text.
        longQuote.setQuote(longQuote.getQuote() + "\n.".repeat(40));
        database.updateQuote(longQuote);
    }

    @Test
    public void autoScrollSwitchesIsKeptAndRestarts() {
        QuoteActivity reader = openQuote(0);
        click(reader, R.id.imgAutoScroll);
        assertEquals(R.drawable.quote_scroll_on, drawable(reader, R.id.imgAutoScroll));
        // Each tap flips the icon and the stored autoScroll flag together.
        assertTrue(prefs().isAutoScroll());
        click(reader, R.id.imgAutoScroll);
        assertEquals(R.drawable.quote_scroll_off, drawable(reader, R.id.imgAutoScroll));
        assertTrue(!prefs().isAutoScroll());

        // Setting the flag directly shows that a new reader takes its icon from prefs.
        prefs().setAutoScroll(true);
        assertEquals(R.drawable.quote_scroll_on, drawable(openQuote(0), R.id.imgAutoScroll));

        // It moves the text, and stops when the reader is destroyed.
        lengthenQuoteThree(reader);
        reader = openQuote(2);
        // Advancing the main looper by one second runs the posted scroll steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int scrolled = reader.scrollView.getScrollY();
        assertTrue(scrolled > 0);
        // After onDestroy, another second of looper time must leave the scroll position unchanged,
        // so destroy stops the pending scroll work.
        reader.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(scrolled, reader.scrollView.getScrollY());
    }

    @Test
    public void leavingAfterTenSecondsRecordsASessionAndRestoreReopensTheQuote() {
        QuoteActivity brief = openQuote(0);
        // Pausing right after opening records no session.
        brief.onPause();
        SharedPreferences stats = brief.getSharedPreferences("reading_stats", 0);
        assertEquals(0, stats.getInt("reading_sessions", 0));

        lengthenQuoteThree(brief);
        QuoteActivity reader = openQuote(2);
        // The scroll position set here is the one restore must bring back.
        reader.scrollView.setScrollY(40);
        assertEquals(40, reader.scrollView.getScrollY());
        // Twelve seconds of looper time before the pause count as one session and add 12 to
        // total_reading_time, so the total is kept in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        reader.onPause();
        assertEquals(1, stats.getInt("reading_sessions", 0));
        assertEquals(12, stats.getLong("total_reading_time", 0));

        MainActivity main = startMain();
        click(main, R.id.img_restore);
        QuoteActivity restored = next(main, QuoteActivity.class);
        // idle lets posted work run so the restored scroll offset is applied before it is read.
        idle();
        assertTrue(text(restored, R.id.textQuote).startsWith("من جد وجد"));
        assertEquals(40, restored.scrollView.getScrollY());
    }

    @Test
    public void sizeFromTheSeekBarIsAppliedAndKept() {
        QuoteActivity reader = openQuote(0);
        SeekBar seekBar = reader.findViewById(R.id.seekBar);
        // setProgress alone fires no stop-tracking event, so the test calls the listener itself to
        // apply the size.
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30f, ((TextView) reader.findViewById(R.id.textPartOne)).getTextSize(), 0.01);
        // A new reader opens at the same size, which shows the size was saved.
        assertEquals(30f, ((TextView) openQuote(0).findViewById(R.id.textQuote)).getTextSize(), 0.01);
    }

    @Test
    public void nightAndDaySwitchColoursAndAreKept() {
        QuoteActivity reader = openQuote(0);
        int white = ContextCompat.getColor(reader, R.color.colorWhite);
        click(reader, R.id.imgNight);
        // Night mode turns the quote text white and saves the flag, and a new reader then shows
        // notes_night_on.
        assertEquals(white, ((TextView) reader.findViewById(R.id.textQuote)).getCurrentTextColor());
        assertTrue(prefs().isNightMode());
        reader = openQuote(0);
        assertEquals(R.drawable.notes_night_on, drawable(reader, R.id.imgNight));
        click(reader, R.id.imgNight);
        // Switching back moves the text colour away from white and clears the flag.
        assertNotEquals(white, ((TextView) reader.findViewById(R.id.textQuote)).getCurrentTextColor());
        assertTrue(!prefs().isNightMode());
    }

    @Test
    public void fullScreenHidesTheToolsAndNotesOpensNotesThenSpeechStillWorks() {
        prefs().setPoints(6);
        QuoteActivity reader = openQuote(0);
        click(reader, R.id.imgFullScreen);
        // Full screen hides both the tool row and the font-size row.
        assertEquals(View.GONE, reader.findViewById(R.id.linearTools).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.linearFontSize).getVisibility());
        click(reader, R.id.imgNotes);
        next(reader, NotesActivity.class);
        // Even after the notes screen was launched, speech on the same reader still speaks its
        // quote with six points.
        click(reader, R.id.imgSpeech);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(tts.getLastSpokenText().startsWith("الكَلِمَةُ الطَّيِّبَةُ"));
    }
}
