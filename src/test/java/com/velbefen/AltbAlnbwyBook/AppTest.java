package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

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

    /** Starts the activity that the given one started last, with the intent it was sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
