/*
 * Shows reading statistics held in the "reading_stats" shared preferences: total time, session
 * count, average session, and the duration and date of the longest and the last session. onCreate
 * reads these values once and formats durations as hh:mm:ss. The options menu opens one of three
 * things: an info dialog, a confirm dialog that zeroes every stored value and resets the labels,
 * or a share chooser with the figures in minutes. Durations are handled as seconds and dates as
 * epoch milliseconds, and zero marks a value that was never recorded.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatsActivity extends AppCompatActivity {


    TextView allTimeView;
    TextView sessionsCountView;
    TextView sessionsAverageView;
    TextView longestSessionDateView;
    TextView longestSessionTimeView;
    TextView lastSessionDateView;
    TextView lastSessionTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        allTimeView = findViewById(R.id.tvAllTime);
        sessionsCountView = findViewById(R.id.tvSessionsNumber);
        sessionsAverageView = findViewById(R.id.tvSessionsAverage);
        longestSessionDateView = findViewById(R.id.tvLongestSessionDate);
        longestSessionTimeView = findViewById(R.id.tvLongestSessionTime);
        lastSessionDateView = findViewById(R.id.tvLastSessionDate);
        lastSessionTimeView = findViewById(R.id.tvLastSessionTime);
        // The same preference file name and keys are used in resetStats and shareStats, so a
        // rename must be made in all three places.
        SharedPreferences prefs = getSharedPreferences("reading_stats", MODE_PRIVATE);
        long allTime = prefs.getLong("total_reading_time", 0);
        int sessionsCount = prefs.getInt("reading_sessions", 0);
        long longestSession = prefs.getLong("longest_session_duration", 0);
        long longestSessionDate = prefs.getLong("longest_session_date", 0);
        long lastSession = prefs.getLong("last_session_duration", 0);
        long lastSessionDate = prefs.getLong("last_session_date", 0);
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives 3725/3600 = 1,
        // (125)/60 = 2 and 3725%60 = 5, which formats as "01:02:05". Hours are not wrapped at 24,
        // so 90000 formats as "25:00:00".
        String allTimeTxt = String.format(Locale.US, "%02d:%02d:%02d", allTime / 3600, (allTime % 3600) / 60, allTime % 60);
        String longestSessionTimeTxt = String.format(Locale.US, "%02d:%02d:%02d", longestSession / 3600, (longestSession % 3600) / 60, longestSession % 60);
        String lastSessionTimeTxt = String.format(Locale.US, "%02d:%02d:%02d", lastSession / 3600, (lastSession % 3600) / 60, lastSession % 60);
        String longestSessionDateTxt;
        String lastSessionDateTxt;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d", Locale.US);
        // A stored zero means no session was recorded, so a fixed placeholder is shown instead of
        // formatting epoch zero.
        if(longestSessionDate == 0)
            longestSessionDateTxt = "01/01/2000";
        else
            longestSessionDateTxt = sdf.format(new Date(longestSessionDate));
        if(lastSessionDate == 0)
            lastSessionDateTxt = "01/01/2000";
        else
            lastSessionDateTxt = sdf.format(new Date(lastSessionDate));
        // The guard avoids division by zero. Integer division truncates, so 100 seconds over 3
        // sessions averages 33, shown as "00:00:33".
        if(sessionsCount > 0) {
            long avgTime = allTime / sessionsCount;
            String sessionsAverageTimeTxt = String.format(Locale.US, "%02d:%02d:%02d", avgTime / 3600, (avgTime % 3600) / 60, avgTime % 60);
            sessionsAverageView.setText(sessionsAverageTimeTxt);
        }
        else
            sessionsAverageView.setText(getText(R.string.time));
        allTimeView.setText(allTimeTxt);
        sessionsCountView.setText(String.valueOf(sessionsCount));
        longestSessionDateView.setText(longestSessionDateTxt);
        longestSessionTimeView.setText(longestSessionTimeTxt);
        lastSessionDateView.setText(lastSessionDateTxt);
        lastSessionTimeView.setText(lastSessionTimeTxt);
    }

    private void showClearConfirmDialog() {
        // The positive button runs resetStats. The negative button only dismisses, so nothing is
        // cleared unless the positive button is chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.clear_stats_msg));
        builder.setTitle(getResources().getString(R.string.clear_stats_title));
        builder.setIcon(R.drawable.notes_clear_msg);
        builder.setPositiveButton(getResources().getString(R.string.notes_btn_clear), this::resetStats);
        builder.setNegativeButton(getResources().getString(R.string.notes_btn_cancel), StatsActivity::onCancelClicked);
        AlertDialog alert = builder.create();
        alert.show();
        // The message view is looked up after show(), and the null check skips resizing if the
        // dialog has no message view.
        TextView messageText = alert.findViewById(android.R.id.message);
        if (messageText != null)
            messageText.setTextSize(20);
    }

    /**
     * Writes zeros rather than removing the keys, which matches the zero defaults used when
     * reading. apply updates the in-memory preferences at once and writes to disk in the
     * background, so a later shareStats call already sees zeros.
     */
    private void resetStats(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = getSharedPreferences("reading_stats", MODE_PRIVATE).edit();
        editor.putLong("total_reading_time", 0);
        editor.putInt("reading_sessions", 0);
        editor.putLong("longest_session_duration", 0);
        editor.putLong("longest_session_date", 0);
        editor.putLong("last_session_duration", 0);
        editor.putLong("last_session_date", 0);
        editor.apply();
        // The labels are reset from string resources instead of being recomputed, so these
        // resources should match what onCreate shows for an empty state.
        allTimeView.setText(getText(R.string.time));
        sessionsCountView.setText(getText(R.string.zero));
        sessionsAverageView.setText(getText(R.string.time));
        longestSessionDateView.setText(getText(R.string.date));
        longestSessionTimeView.setText(getText(R.string.time));
        lastSessionDateView.setText(getText(R.string.date));
        lastSessionTimeView.setText(getText(R.string.time));
    }

    private static void onCancelClicked(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private static void onCloseClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stats, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three ids are checked with separate ifs, and every path ends in the super call.
        int id = item.getItemId();
        if (id == R.id.menu_info) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder1.setMessage(getResources().getString(R.string.stats_info_msg));
            builder1.setTitle(getResources().getString(R.string.notes_info_title));
            builder1.setIcon(R.drawable.notes_info2);
            // Not cancelable, so back or an outside touch does not close it. The neutral close
            // button is the only way out.
            builder1.setCancelable(false);
            builder1.setNeutralButton(getResources().getString(R.string.notes_btn_close), StatsActivity::onCloseClicked);
            AlertDialog alert = builder1.create();
            alert.show();
            TextView messageText = alert.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setTextSize(20);
        }
        if (id == R.id.menu_clear) {
            showClearConfirmDialog();
        }
        if (id == R.id.menu_share) {
            shareStats();
        }
        // The super result is returned even when one of this class's items was handled.
        return super.onOptionsItemSelected(item);
    }

    private void shareStats() {
        SharedPreferences prefs = getSharedPreferences("reading_stats", MODE_PRIVATE);
        long allTime = prefs.getLong("total_reading_time", 0);
        int sessionsCount = prefs.getInt("reading_sessions", 0);
        long longestSession = prefs.getLong("longest_session_duration", 0);
        long lastSession = prefs.getLong("last_session_duration", 0);
        // Durations are shared as minutes with two decimals, so 90 seconds becomes "1.50".
        // Locale.US keeps a dot as the decimal separator. Dates and the average are not included.
        String text = "إحصائياتي في تطبيق " + getString(R.string.app_name) + "\n\n" +
                "إجمالي وقت القراءة: " + String.format(Locale.US,"%.2f", (double)allTime / 60) + " دقيقة\n" +
                "عدد جلسات القراءة: " + sessionsCount + "\n" +
                "أطول جلسة قراءة: " + String.format(Locale.US,"%.2f", (double)longestSession / 60) + " دقيقة\n" +
                "آخر جلسة قراءة: " + String.format(Locale.US,"%.2f", (double)lastSession / 60) + " دقيقة\n";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "إحصائياتي في تطبيق " + getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wraps the send intent in a chooser with its own title, so the share-target picker is
        // shown each time.
        startActivity(Intent.createChooser(shareIntent, "شارك الإحصائيات عبر"));
    }
}
