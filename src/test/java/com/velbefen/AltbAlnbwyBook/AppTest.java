package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import prefs.ReadingPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: the app starts from its launcher, MainActivity, through
 * MyApplication, as the manifest joins them.
 */
abstract class AppTest {

    /** AnalyticsTrackers allows one initialize per process; each test's MyApplication makes one. */
    @After
    public void resetAnalytics() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ReadingPrefs prefs() {
        return new ReadingPrefs(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE and the like). */
    static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that the given one started last, with the intent it was sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, "quotes", the all-quotes view, then a tap on the quote at that position. */
    static QuoteActivity openQuote(int position) {
        MainActivity main = startMain();
        click(main, R.id.img_quotes);
        CategoryActivity categories = next(main, CategoryActivity.class);
        click(categories, R.id.allQuotes);
        QuotesActivity quotes = next(categories, QuotesActivity.class);
        ListView list = quotes.findViewById(R.id.quotesList);
        shadowOf(list).performItemClick(position);
        return next(quotes, QuoteActivity.class);
    }
}
