/*
 * Robolectric tests for the statistics screen, which reads the reading_stats preferences and shows
 * the total time, session count, average, and the longest and last sessions with their dates.
 * Tests seed these preferences before opening the screen from the main menu. They then check the
 * formatted text, the shared minutes, the info dialog and the two-step clear.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest extends AppTest {

    private static StatsActivity openStats() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_stats));
        return next(main, StatsActivity.class);
    }

    private static String text(StatsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordedTotalsAverageAndDatesThenSharesMinutes() {
        // A fixed millisecond timestamp. The expected date is formatted from it with the same
        // pattern, so no calendar date is written into the test.
        long longestDate = 1_700_000_000_000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("reading_stats", 0).edit()
                .putLong("total_reading_time", 3725).putInt("reading_sessions", 2)
                .putLong("longest_session_duration", 3000).putLong("longest_session_date", longestDate)
                .putLong("last_session_duration", 725).commit();
        StatsActivity stats = openStats();
        // Times are seconds shown as hh:mm:ss, so 3725 is 1 hour, 2 minutes and 5 seconds. Over 2
        // sessions the average of 1862.5 shows as 00:31:02, dropping the half second.
        assertEquals("01:02:05", text(stats, R.id.tvAllTime));
        assertEquals("2", text(stats, R.id.tvSessionsNumber));
        assertEquals("00:31:02", text(stats, R.id.tvSessionsAverage));
        // 3000 seconds is 50 minutes, and the last session's 725 seconds shows as 12:05.
        assertEquals("00:50:00", text(stats, R.id.tvLongestSessionTime));
        assertEquals(new SimpleDateFormat("yyyy/M/d", Locale.US).format(longestDate),
                text(stats, R.id.tvLongestSessionDate));
        assertEquals("00:12:05", text(stats, R.id.tvLastSessionTime));
        // No last-session date was stored, so the placeholder date shows.
        assertEquals("01/01/2000", text(stats, R.id.tvLastSessionDate));

        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent share = nextIntent(stats).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text gives minutes to two decimals: 3725/60 is 62.083 and 725/60 is 12.083.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("62.08"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12.08"));
    }

    @Test
    public void withNoSessionItShowsPlaceholdersAndInfoShowsItsDialog() {
        StatsActivity stats = openStats();
        assertEquals("00:00:00", text(stats, R.id.tvAllTime));
        // With zero sessions the average shows the time placeholder string, while the total still
        // reads 00:00:00.
        assertEquals(stats.getString(R.string.time), text(stats, R.id.tvSessionsAverage));
        assertEquals("01/01/2000", text(stats, R.id.tvLongestSessionDate));
        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        assertEquals(stats.getString(R.string.stats_info_msg),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void clearAsksThenZeroesEveryStatistic() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("reading_stats", 0);
        prefs.edit().putLong("total_reading_time", 500).putInt("reading_sessions", 3).commit();
        StatsActivity stats = openStats();
        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        // Declining keeps the stored session count.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, prefs.getInt("reading_sessions", 0));
        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, prefs.getInt("reading_sessions", -1));
        assertEquals(0, prefs.getLong("total_reading_time", -1));
        // After clearing, the count reads 0 but the total shows the placeholder string, not
        // 00:00:00 as on a fresh start.
        assertEquals("0", text(stats, R.id.tvSessionsNumber));
        assertEquals(stats.getString(R.string.time), text(stats, R.id.tvAllTime));
    }
}
