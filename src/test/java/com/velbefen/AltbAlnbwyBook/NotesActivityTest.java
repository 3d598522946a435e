/*
 * Robolectric tests drive the notes screen through the main screen and check what it keeps between
 * openings. They cover the note text, the clear action that empties the saved file, copy, share
 * and info, the points gate on the formatting toolbar, and styles that come back until cleared.
 * Each test reopens the screen with openNotes instead of recreating the activity, so anything
 * asserted after a reopen must have been stored by the earlier instance. Prefs set before opening,
 * such as points, decide which branch the screen takes.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest extends AppTest {

    /**
     * Reaches notes the way a user does: it taps the notes image on a newly started main screen
     * and takes the notes activity that tap launched.
     */
    static NotesActivity openNotes() {
        MainActivity main = startMain();
        click(main, R.id.img_notes);
        return next(main, NotesActivity.class);
    }

    private static EditText note(NotesActivity notes) {
        return notes.findViewById(R.id.edtNote);
    }

    @Test
    public void aSavedNoteIsShownOnTheNextOpeningAndClearEmptiesIt() {
        NotesActivity notes = openNotes();
        // A first opening starts with an empty note, and the saved text only appears on the second
        // opening below.
        assertEquals("", note(notes).getText().toString());
        note(notes).setText("ملاحظة أولى");
        click(notes, R.id.btn_save);
        notes = openNotes();
        assertEquals("ملاحظة أولى", note(notes).getText().toString());
        // At this point the open count read from prefs is three, after two notes openings in this
        // test.
        assertEquals(3, prefs().getOpenCount());

        click(notes, R.id.imgDelete);
        // Clearing asks first, and only the positive button empties the note.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", note(notes).getText().toString());
        // The clear reaches notes.txt in the app files directory and leaves it at zero length.
        assertEquals(0, new File(notes.getFilesDir(), "notes.txt").length());
    }

    @Test
    public void copySharesAndInfo() {
        NotesActivity notes = openNotes();
        note(notes).setText("نص للنسخ");
        click(notes, R.id.imgCopy);
        ClipboardManager clipboard = (ClipboardManager) notes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("نص للنسخ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(notes, R.id.imgShare);
        // Sharing goes through a chooser, so the real send intent is read from the chooser's
        // EXTRA_INTENT extra. startsWith allows for text added after the note.
        Intent share = nextIntent(notes).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("نص للنسخ"));

        click(notes, R.id.imgInfo);
        // The info icon shows a dialog whose message must match notes_info_msg.
        assertTrue(latestDialog().isShowing());
        assertEquals(notes.getString(R.string.notes_info_msg), ((android.widget.TextView)
                latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theToolbarBelowThreePointsOffersGifts() {
        // Two points is below the three the toolbar needs, so the extra tool row stays hidden and
        // the negative dialog button leads to the Gifts screen.
        prefs().setPoints(2);
        NotesActivity notes = openNotes();
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.notes_toolbar));
        assertEquals(View.GONE, notes.findViewById(R.id.linearTools2).getVisibility());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Gifts.class.getName(), nextIntent(notes).getComponent().getClassName());
    }

    @Test
    public void stylesSizeColourAlignmentAndNightAreRestoredUntilCleared() {
        // Three points is enough, so the toolbar menu item shows linearTools2 and each later tap
        // changes the style.
        prefs().setPoints(3);
        NotesActivity notes = openNotes();
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.notes_toolbar));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.linearTools2).getVisibility());
        click(notes, R.id.imgNight);
        click(notes, R.id.imgFontColor);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.linearColors).getVisibility());
        // Choosing a colour also closes the colour row.
        click(notes, R.id.imgRed);
        assertEquals(View.GONE, notes.findViewById(R.id.linearColors).getVisibility());
        click(notes, R.id.imgUnderline);
        click(notes, R.id.imgFontIncrease);
        click(notes, R.id.imgCenter);

        // Reopening proves each choice was saved: toolbar visible, red text, night background,
        // underline, the size after one increase and centred gravity.
        notes = openNotes();
        EditText note = note(notes);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.linearTools2).getVisibility());
        assertEquals(ContextCompat.getColor(notes, R.color.red), note.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(notes, R.color.quote_font),
                ((ColorDrawable) note.getBackground()).getColor());
        assertTrue((note.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // One increase gives 24. Clear format below brings it back to 22, the same size a later
        // reopening shows.
        assertEquals(24f, note.getTextSize(), 0.01);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, note.getGravity());

        // Clear format resets underline, size and colour at once and saves the reset, as the
        // reopening after it shows.
        click(notes, R.id.imgClearFormat);
        assertEquals(0, note.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(22f, note.getTextSize(), 0.01);
        assertEquals(ContextCompat.getColor(notes, R.color.black), note.getCurrentTextColor());
        notes = openNotes();
        note = note(notes);
        assertEquals(22f, note.getTextSize(), 0.01);
        assertEquals(ContextCompat.getColor(notes, R.color.black), note.getCurrentTextColor());
        // Night mode restored as on turns off at the first tap.
        click(notes, R.id.imgNight);
        assertTrue(!prefs().isNightMode());
        // With night off the note background turns white.
        assertEquals(ContextCompat.getColor(notes, R.color.colorWhite), ((ColorDrawable) note.getBackground()).getColor());
    }
}
