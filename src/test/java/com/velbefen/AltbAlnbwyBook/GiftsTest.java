/*
 * Drives the Gifts screen from the home options menu and checks how ad rewards turn into points
 * and prizes. handAd puts a RewardedAd subclass into the screen's private rewardedAd field by
 * reflection. Its show() grants the given amount at once, so a tap on the ad button runs the
 * reward path without loading an ad. Points and the first prize flag are read back through
 * ReadingPrefs and the raw reading_prefs file. The unlocked features are then checked in the notes
 * screen and in the reader.
 */
package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest extends AppTest {

    /** A rewarded ad of the tests' own that grants its amount when shown. */
    private static void handAd(Gifts gifts, int amount) throws Exception {
        // getDeclaredField reaches the private field; without setAccessible, set would throw
        // IllegalAccessException.
        Field field = Gifts.class.getDeclaredField("rewardedAd");
        field.setAccessible(true);
        field.set(gifts, new RewardedAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                // show() calls the listener at once and never the content callback, so the reward
                // runs synchronously inside the click.
                listener.onUserEarnedReward(() -> amount);
            }
        });
    }

    private static Gifts openGifts() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gifts));
        return next(main, Gifts.class);
    }

    private static String message() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theStandInLoadsNoAdSoATapGrantsNothing() {
        Gifts gifts = openGifts();
        click(gifts, R.id.showAD);
        assertEquals(0, prefs().getPoints());
        assertEquals("0", ((TextView) gifts.findViewById(R.id.points_count)).getText().toString());
    }

    @Test
    public void rewardsAddPointsThatUnlockTheNotesToolbarAtThreeAndSpeechAtSix() throws Exception {
        Gifts gifts = openGifts();
        handAd(gifts, 3);
        click(gifts, R.id.showAD);
        assertEquals(3, prefs().getPoints());
        assertEquals(gifts.getString(R.string.prize_msg_1), message());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.prizeDone1).getVisibility());
        assertTrue(gifts.getSharedPreferences("reading_prefs", 0).getBoolean("first_prize_done", false));

        // Three points are enough for the notes toolbar: choosing the toolbar menu item in notes
        // makes linearTools2 visible.
        NotesActivity notes = NotesActivityTest.openNotes();
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.notes_toolbar));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.linearTools2).getVisibility());

        // Closes the first prize's message through its neutral button before the second reward, so
        // that message() then reads the new dialog.
        press(DialogInterface.BUTTON_NEUTRAL);
        handAd(gifts, 3);
        click(gifts, R.id.showAD);
        assertEquals(gifts.getString(R.string.prize_msg_2), message());
        assertEquals("6", ((TextView) gifts.findViewById(R.id.points_count)).getText().toString());

        // A newly opened Gifts screen must show both prize marks, checking that they come from
        // saved state and not from the previous instance.
        gifts = openGifts();
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.prizeDone1).getVisibility());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.prizeDone2).getVisibility());
        // Six points unlock speech: the reader's speech button speaks the first quote of the
        // all-quotes list.
        QuoteActivity reader = openQuote(1);
        click(reader, R.id.imgSpeech);
        assertEquals("الصبر مفتاح الفرج.",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void theInfoIconsAndMenuShowTheirDialogs() {
        Gifts gifts = openGifts();
        click(gifts, R.id.prizeInfo1);
        assertEquals(gifts.getString(R.string.prize_info_1), message());
        click(gifts, R.id.prizeInfo2);
        assertEquals(gifts.getString(R.string.prize_info_2), message());
        gifts.onOptionsItemSelected(new RoboMenuItem(R.id.gifts_info));
        assertEquals(gifts.getString(R.string.gifts_info_msg), message());
    }
}
