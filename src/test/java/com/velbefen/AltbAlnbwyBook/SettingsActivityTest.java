/*
 * Robolectric tests for the settings screen, opened from the main menu. They check that the font
 * list, the night-mode and auto-scroll switches, the speech and scroll speed bars, the speech test
 * button, the intro card and the reset dialog update prefs and reach the quote reader. Seek bars
 * are moved with drag, which ends with a stop-tracking event. readySpeech makes the speech engine
 * ready, and speechRate reads the rate the app handed to TextToSpeech. Values are checked by
 * reopening settings or by opening a reader afterwards.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    private static SettingsActivity openSettings() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        return next(main, SettingsActivity.class);
    }

    /**
     * Robolectric's legacy typeface shadow keeps the description a Typeface was made from, and
     * here its family name is the font asset path.
     */
    private static String font(TextView view) {
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    /** Moves a seek bar as a drag that ends there. */
    private static void drag(SettingsActivity settings, int id, int progress) {
        SeekBar seekBar = settings.findViewById(id);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /** The rate the app last gave the speech engine, 100 for the normal rate. */
    private static int speechRate(TextToSpeech tts) {
        // The rate is read by reflection from the TextToSpeech's private mParams bundle, under the
        // key rate.
        android.os.Bundle params = ReflectionHelpers.getField(tts, "mParams");
        return params.getInt("rate");
    }

    /**
     * Registers Arabic as an available language and delivers a successful init to the newest
     * TextToSpeech. The test button waits for that init.
     */
    private static TextToSpeech readySpeech() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void theFontListSetsThePreviewAndTheReadersFont() {
        SettingsActivity settings = openSettings();
        ((Spinner) settings.findViewById(R.id.fonts_spinner)).setSelection(3);
        // idle lets the spinner's selection callback run before the preview is read.
        idle();
        assertEquals("fonts/font3.ttf", font(settings.findViewById(R.id.font_preview)));
        assertEquals("font3", prefs().getFont());
        assertEquals("fonts/font3.ttf", font(openQuote(0).findViewById(R.id.textQuote)));
        // Reopened settings select position 3 again from the stored font.
        assertEquals(3, ((Spinner) openSettings().findViewById(R.id.fonts_spinner)).getSelectedItemPosition());
    }

    @Test
    public void nightModeAutoScrollAndSpeedsAreKeptAndReachTheReader() {
        SettingsActivity settings = openSettings();
        ((SwitchCompat) settings.findViewById(R.id.switchNightMode)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switchAutoScroll)).setChecked(true);
        // A bar value of 100 shows 100% and gives the engine rate 200 below. In the next test a
        // value of 25 gives 50, so the rate is twice the bar value and the default of 50 means the
        // normal 100.
        drag(settings, R.id.seekSpeed, 100);
        drag(settings, R.id.seekAutoScroll, 80);
        assertEquals("100%", ((TextView) settings.findViewById(R.id.ttsSpeedValue)).getText().toString());

        settings = openSettings();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switchNightMode)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switchAutoScroll)).isChecked());
        assertEquals(100, ((SeekBar) settings.findViewById(R.id.seekSpeed)).getProgress());
        assertEquals("80%", ((TextView) settings.findViewById(R.id.scrollSpeedValue)).getText().toString());

        QuoteActivity reader = openQuote(0);
        assertEquals(ContextCompat.getColor(reader, R.color.colorWhite),
                ((TextView) reader.findViewById(R.id.textQuote)).getCurrentTextColor());
        assertEquals(200, speechRate(ShadowTextToSpeech.getLastTextToSpeechInstance()));
        assertEquals(80, prefs().getScrollSpeed());
        assertEquals(R.drawable.quote_scroll_on, shadowOf(((android.widget.ImageView)
                reader.findViewById(R.id.imgAutoScroll)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSpeechTestSpeaksThePreviewAtTheChosenRate() {
        SettingsActivity settings = openSettings();
        Button test = settings.findViewById(R.id.btnTestSpeech);
        // The test button stays disabled until the engine reports a successful init.
        assertTrue(!test.isEnabled());
        TextToSpeech tts = readySpeech();
        assertTrue(test.isEnabled());
        ((SeekBar) settings.findViewById(R.id.seekSpeed)).setProgress(25);
        click(settings, R.id.btnTestSpeech);
        assertEquals(settings.getString(R.string.font_preview), shadowOf(tts).getLastSpokenText());
        assertEquals(50, speechRate(tts));
    }

    @Test
    public void theIntroCardOpensTheIntroAndTheSpeechTestStillSpeaksAfter() {
        SettingsActivity settings = openSettings();
        TextToSpeech tts = readySpeech();
        // Opening the intro from the card must not break the speech test afterwards.
        click(settings, R.id.card_intro);
        next(settings, IntroActivity.class);
        click(settings, R.id.btnTestSpeech);
        assertEquals(settings.getString(R.string.font_preview), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void resetAsksThenRestoresEveryDefault() {
        SettingsActivity settings = openSettings();
        ((Spinner) settings.findViewById(R.id.fonts_spinner)).setSelection(2);
        ((SwitchCompat) settings.findViewById(R.id.switchNightMode)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switchAutoScroll)).setChecked(true);
        drag(settings, R.id.seekSpeed, 90);
        drag(settings, R.id.seekAutoScroll, 10);
        // idle lets the font selection settle before the reset.
        idle();

        click(settings, R.id.card_default);
        // Declining the reset leaves the stored speed at 90.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(90, prefs().getTtsSpeed());
        click(settings, R.id.card_default);
        // Confirming restores font0, turns both switches off, sets both speeds to 50, shows the
        // 50% label and sets the Roboto preview.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("font0", prefs().getFont());
        assertTrue(!prefs().isNightMode());
        assertTrue(!prefs().isAutoScroll());
        assertEquals(50, prefs().getTtsSpeed());
        assertEquals(50, prefs().getScrollSpeed());
        assertEquals("50%", ((TextView) settings.findViewById(R.id.scrollSpeedValue)).getText().toString());
        assertEquals("fonts/Roboto-Regular.ttf", font(settings.findViewById(R.id.font_preview)));
    }
}
