/*
 * Shows one quote with its author, author image and two extra parts, and lets the reader search,
 * bookmark, share, listen to it, auto-scroll and change theme and font. onCreate binds the views
 * and listeners, loads the saved reading settings from ReadingPrefs, picks the quote from the
 * launching intent and fills the views. Auto-scroll is a Runnable that reposts itself on the
 * shared Handler while autoScrolling is true; touches on the scroll view pause and resume it.
 * Speech goes through one TextToSpeech engine that is created in onCreate and shut down in
 * onDestroy. Each of onPause, onStop and onDestroy saves the scroll position and the reading
 * session, but the session is counted only once.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import prefs.ReadingPrefs;
import toast.CustomToast;

/**
 * Activity holding all state for one displayed quote; every listener is a method reference on this
 * instance, so the fields below are shared by the click handlers and the lifecycle methods.
 */
public class QuoteActivity extends AppCompatActivity {

    private TextToSpeech textToSpeech;
    private EditText searchField;
    private TextView quoteTextView;
    private TextView authorTextView;
    private TextView part1TextView;
    private TextView part2TextView;
    private ImageView authorImageView;
    private ImageView part1ImageView;
    private ImageView part2ImageView;
    private ImageView ttsImageButton;
    private boolean isNightMode;
    private ImageView nightModeImageButton;
    ScrollView scrollView;
    private ImageView fullScreenImageButton;
    LinearLayout quoteLayout;
    LinearLayout toolsLayout;
    LinearLayout searchLayout;
    LinearLayout fontLayout;
    private ImageView shareImageButton;
    private ImageView bookmarkImageButton;
    SeekBar seekBar;
    /**
     * Built in onCreate once the scroll speed is read; it is posted and removed through handler,
     * and checks autoScrolling on each run.
     */
    private Runnable autoScrollTask;
    private boolean autoScrolling;
    /**
     * Main-thread handler; auto-scroll ticks, pauses and resumes all go through this one queue, so
     * removeCallbacks with autoScrollTask cancels every pending tick.
     */
    private final Handler handler = new Handler();
    private ImageView searchImageButton;
    ReadingPrefs readingPrefs;
    /**
     * Monotonic start time from SystemClock.elapsedRealtime, so session length is not affected by
     * wall-clock changes.
     */
    private long sessionStartMillis;
    Context context = this;
    private ImageView notesImageButton;
    /**
     * Quote being shown; set in onCreate, then read by the favourite, share, image and save
     * methods, which assume it is non-null.
     */
    private Quote mQuote;
    private QuoteDatabase quoteDatabase;
    /**
     * Guards recordSession so that onPause, onStop and onDestroy together add at most one session
     * to the statistics.
     */
    private boolean sessionSaved = false;

    // Opens the store listing for a package suffix
    private void openStoreListing(String pkgSuffix) {
        // The suffix must complete a package name under com.velbefen.
        String pkg = "com.velbefen." + pkgSuffix;
        // The market scheme asks an installed store app to open the listing directly.
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens as its own document task with no history entry, so going back does not
        // leave it on this app's back stack.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // With no app for the market scheme, startActivity throws ActivityNotFoundException and
        // the same package is opened as a web page instead.
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // fallback to HTTP if no market app
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; with no focused
     * view nothing happens.
     */
    private void hideKeyboard() {
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view used by the other methods; it must run before bindClickListeners and
     * before anything in onCreate touches these fields.
     */
    private void bindViews() {
        authorTextView      = findViewById(R.id.textAuth);
        quoteTextView       = findViewById(R.id.textQuote);
        part1TextView       = findViewById(R.id.textPartOne);
        part2TextView       = findViewById(R.id.textPartTwo);
        authorImageView     = findViewById(R.id.imgcon);
        part1ImageView      = findViewById(R.id.imgPartOne);
        part2ImageView      = findViewById(R.id.imgPartTwo);
        quoteLayout         = findViewById(R.id.LinearQuote);
        searchLayout        = findViewById(R.id.linearSearch);
        toolsLayout         = findViewById(R.id.linearTools);
        fontLayout          = findViewById(R.id.linearFontSize);
        nightModeImageButton= findViewById(R.id.imgNight);
        bookmarkImageButton = findViewById(R.id.imgFav);
        fullScreenImageButton = findViewById(R.id.imgFullScreen);
        shareImageButton    = findViewById(R.id.imgShare);
        searchImageButton   = findViewById(R.id.imgSearch);
        notesImageButton    = findViewById(R.id.imgNotes);
        ttsImageButton      = findViewById(R.id.imgSpeech);
        scrollView          = findViewById(R.id.scrollView);
        searchField         = findViewById(R.id.etSearch);

        findViewById(R.id.btnSearch).setOnClickListener(this::onSearchClick);

        // Fonts
        Typeface arabicTypeface   = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mainFontTypeface = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
        // This size 20 is only a starting value; onCreate later sets the text size from the saved
        // preference.
        quoteTextView .setTypeface(arabicTypeface); quoteTextView .setTextSize(20);
        authorTextView.setTypeface(mainFontTypeface);

        // Quote banner cross-promo
        ImageView banner = findViewById(R.id.quote_banner);
        ImageView banner2 = findViewById(R.id.quote_banner_2);
        // Each banner passes a string resource holding a package suffix to openStoreListing.
        banner.setOnClickListener(this::onBannerOneClick);
        banner2.setOnClickListener(this::onBannerTwoClick);
    }

    private void onSearchClick(View v) {
        highlightSearch(searchField.getText().toString());
    }

    private void onBannerOneClick(View v) {
        openStoreListing(getString(R.string.quote_banner_link_1));
    }

    private void onBannerTwoClick(View v) {
        openStoreListing(getString(R.string.quote_banner_link_2));
    }

    /** Called when the TTS engine is ready; enables the speech button if Arabic is available */
    private void onTtsInit(int status) {
        String err = "Initialization failed";
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.forLanguageTag("ar"));
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsImageButton.setEnabled(true);
                return;
            }
            err = "Language not supported";
        }
        Log.e("TTS", err);
    }

    /**
     * Flips auto-scroll and stores the new state in readingPrefs so the next launch starts the
     * same way. Removing the callbacks when turning it off stops any tick already queued.
     */
    private void toggleAutoScroll(ImageView btn, View v) {
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            btn.setImageResource(R.drawable.quote_scroll_off);
            readingPrefs.setAutoScroll(false);
            autoScrolling = false;
        } else {
            handler.post(autoScrollTask);
            btn.setImageResource(R.drawable.quote_scroll_on);
            readingPrefs.setAutoScroll(true);
            autoScrolling = true;
        }
    }

    /**
     * Pauses auto-scroll while a finger is down and posts it again on release. Posting on
     * ACTION_UP is harmless when auto-scroll is off, because the task checks autoScrolling and
     * then stops. Only DOWN and UP are consumed by returning true; every other action returns
     * false and goes to the scroll view.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(autoScrollTask);
                break;
            case MotionEvent.ACTION_UP:
                handler.post(autoScrollTask);
                break;
            default:
                return false;
        }
        v.performClick();
        return true;
    }

    /**
     * Toggles between VISIBLE and GONE. Focus is requested only when the bar is shown.
     */
    private void toggleSearchBar(View v) {
        if (searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.requestFocus();
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Speech is stopped after the notes screen starts so the quote does not keep being read over
     * it.
     */
    private void openNotes(View v) {
        // Open notes, then stop the speech
        Intent i = new Intent(this, NotesActivity.class);
        startActivity(i);
        // The engine is only stopped here, so that speech works on return; onDestroy releases it.
        if (textToSpeech != null) { textToSpeech.stop(); }
    }

    private void openGifts(DialogInterface dialog, int which) {
        startActivity(new Intent(this, Gifts.class));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Speech runs only when readingPrefs reports at least 6 points. Below that, a non-cancelable
     * dialog offers the Gifts screen or closing.
     */
    private void onSpeechClick(View v) {
        if (readingPrefs.getPoints() >= 6) {
            speakQuote();
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder
                    .setMessage(R.string.notes_error_msg)
                    .setCancelable(false)
                    .setNegativeButton("\u0627\u062d\u0635\u0644 \u0639\u0644\u064a \u0647\u062f\u064a\u062a\u0643", this::openGifts)
                    .setNeutralButton("\u0627\u063a\u0644\u0627\u0642", QuoteActivity::dismissDialog);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The message view exists only after show() has built the dialog, so its size can be
            // changed only here; the null check covers a missing view.
            TextView msg = dialog.findViewById(android.R.id.message);
            if (msg != null) msg.setTextSize(20);
        }
    }

    private void onNightClick(View v) {
        // The assignment flips isNightMode first, and its new value picks the theme; both theme
        // methods also persist the choice.
        if ((isNightMode = !isNightMode)) applyNightTheme();
        else                                applyDayTheme();
    }

    /**
     * The favourite flag is a string. "0" becomes "1" and "1" becomes "0"; each change is written
     * through quoteDatabase and confirmed with a toast. Any other value returns early, with no
     * database write and no toast.
     */
    private void onFavoriteClick(View v) {
        String msg; int style;
        if (mQuote.getFav().equals("0")) {
            mQuote.setFav("1"); quoteDatabase.updateQuote(mQuote);
            bookmarkImageButton.setImageResource(R.drawable.quote_fav_on);
            msg = "\u062a\u0645\u062a \u0627\u0644\u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u064a \u0627\u0644\u0645\u0641\u0636\u0644\u0629"; style = R.style.mytoast;
        } else if (mQuote.getFav().equals("1")) {
            mQuote.setFav("0"); quoteDatabase.updateQuote(mQuote);
            bookmarkImageButton.setImageResource(R.drawable.quote_fav_off);
            msg = "\u062a\u0645 \u0627\u0644\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629"; style = R.style.mytoast2;
        } else return;
        CustomToast.makeText(context, msg, Toast.LENGTH_LONG, style).show();
    }

    /**
     * Full-screen mode hides the font, search and tool bars and the author image; nothing in this
     * class makes them visible again apart from toggleSearchBar for the search bar.
     */
    private void hideToolbars(View v) {
        fontLayout .setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        toolsLayout  .setVisibility(View.GONE);
        authorImageView.setVisibility(View.GONE);
    }

    private void onShareClick(View v) {
        shareQuote();
    }

    /**
     * Called from onPause, onStop and onDestroy, which can all run for one visit. The flag is set
     * even when saveReadingStats skips a short session, so that session is never saved later.
     */
    private void recordSession() {
        if (sessionSaved) return;
        saveReadingStats();
        sessionSaved = true;
    }

    // Strips Arabic diacritics
    private String stripDiacritics(String text) {
        // Removes every character listed in the class, so both the text and the query can be
        // compared without these marks.
        return text.replaceAll("[\u064E\u064B\u064F\u064C\u0652\u0650\u064D\u0651]", "");
    }

    /**
     * Adds this session to the totals in the "reading_stats" preferences. Example: starting at
     * 1000 ms and stopping at 46500 ms gives (46500 − 1000) / 1000 = 45 seconds. The total time
     * grows by 45 and the session count by 1. The longest session and its date are replaced only
     * when 45 is larger than the stored longest. Integer division rounds down, and a session under
     * 10 seconds is not recorded at all.
     */
    private void saveReadingStats() {
        long sessionSeconds = (SystemClock.elapsedRealtime() - sessionStartMillis) / 1000;
        if (sessionSeconds < 10) return;

        SharedPreferences prefs = getSharedPreferences("reading_stats", MODE_PRIVATE);
        long totalSeconds = prefs.getLong("total_reading_time", 0);
        int  sessions = prefs.getInt("reading_sessions", 0);
        long longestSession = prefs.getLong("longest_session_duration", 0);
        long longestSessionDate = prefs.getLong("longest_session_date", 0);
        long now       = System.currentTimeMillis();

        totalSeconds += sessionSeconds;
        sessions++;
        if (sessionSeconds > longestSession) { longestSession = sessionSeconds; longestSessionDate = now; }

        // All six values go in one editor, so they are applied together; apply() writes them in
        // the background.
        prefs.edit()
                .putLong("total_reading_time", totalSeconds)
                .putInt("reading_sessions", sessions)
                .putLong("longest_session_duration", longestSession)
                .putLong("longest_session_date", longestSessionDate)
                .putLong("last_session_duration", sessionSeconds)
                .putLong("last_session_date", now)
                .apply();
    }

    // Saves the scroll position and the current quote id
    private void saveScrollPosition() {
        // Stores the vertical scroll offset together with the quote id, so a later launch asking
        // to restore the reading position can scroll back.
        int y = scrollView.getScrollY();
        readingPrefs.setScrollPosition(y);
        int id = mQuote.getId();
        readingPrefs.setLastQuoteId(id);
    }

    // Highlights every match of the query in the quote text, ignoring diacritics
    private void highlightSearch(String raw) {
        // The diacritic-free text is written back into the view before matching, so highlight
        // offsets line up with what is shown. Afterwards the quote stays displayed without its
        // diacritics. Matching ignores case by lowercasing both strings. An empty query or no
        // match shows a toast and leaves no highlight. Each later search starts from the already
        // stripped text.
        hideKeyboard();
        String full = stripDiacritics(quoteTextView.getText().toString());
        String query = stripDiacritics(raw);
        quoteTextView.setText(full);

        if (query.isEmpty()) {
            CustomToast.makeText(context, "\u0645\u0631\u0628\u0639 \u0627\u0644\u0628\u062d\u062b \u0641\u0627\u0631\u063a", Toast.LENGTH_LONG, R.style.mytoast).show();
            return;
        }

        Spannable spannable = new SpannableString(full);
        int idx = full.toLowerCase().indexOf(query.toLowerCase());
        if (idx == -1) {
            CustomToast.makeText(context, "\u0644\u0627 \u062a\u0648\u062c\u062f \u0646\u062a\u0627\u0626\u062c", Toast.LENGTH_LONG, R.style.mytoast).show();
            return;
        }

        // Each search restarts just past the end of the previous match, so matches never overlap.
        // For "aa" in "aaaa" spans cover 0–2 and 2–4.
        while (idx != -1) {
            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
                    idx, idx + query.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            idx = full.toLowerCase()
                    .indexOf(query.toLowerCase(), idx + query.length());
        }

        // Setting the spannable replaces the plain text set above, so only the latest search's
        // highlights are shown.
        quoteTextView.setText(spannable);
        CustomToast.makeText(context, "\u062a\u0645 \u062a\u0638\u0644\u064a\u0644 \u0646\u062a\u0627\u0626\u062c \u0627\u0644\u0628\u062d\u062b", Toast.LENGTH_LONG, R.style.mytoast).show();
    }

    private void speakQuote() {
        // Some symbols are removed and a short marker is replaced with a full word before
        // speaking, so the engine does not read them out literally.
        String text = quoteTextView.getText().toString()
                .replace("-", "")
                .replace("_", "")
                .replace("/", "")
                .replace("\u0635:", "\u0635\u0641\u062d\u0629")
                .replace("\u0635 :", "\u0635\u0641\u062d\u0629")
                .replace("*", "");
        // The button works as a toggle. While speaking it stops the engine; otherwise it starts
        // speaking with QUEUE_FLUSH, which drops anything still queued. The icon follows the
        // action taken. It does not follow the end of speech.
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
            ttsImageButton.setImageResource(R.drawable.quote_tts_off);
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "settings_speech");
            ttsImageButton.setImageResource(R.drawable.quote_tts_on);
        }
    }
    /**
     * Maps the saved font key to an asset file. An unknown key returns early and keeps the
     * typeface set in bindViews. Each text view gets its own Typeface created from the same asset.
     */
    public void applyFont() {
        String fontPath;
        switch (readingPrefs.getFont()) {
            case "font1" : fontPath = "fonts/font1.otf"; break;
            case "font2" : fontPath = "fonts/font2.otf"; break;
            case "font3" : fontPath = "fonts/font3.ttf"; break;
            case "font4" : fontPath = "fonts/font4.ttf"; break;
            case "font5" : fontPath = "fonts/font5.ttf"; break;
            case "font0" : fontPath = "fonts/Roboto-Regular.ttf";break;
            default:return;
        }
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        quoteTextView .setTypeface(fontTypeface);
        part1TextView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        part2TextView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
    }

    public void loadAuthorImage() {
        Bitmap bitmap = null;
        InputStream ims = null;
        boolean assetExists = true;
        try {
            ims = getAssets().open("authors/" + mQuote.getFileName() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
            assetExists = false;
        }

        if (assetExists) {
            bitmap = BitmapFactory.decodeStream(ims);
            try { ims.close(); } catch (IOException e) { e.printStackTrace(); }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.author);
        }

        authorImageView.setImageBitmap(bitmap);
    }
    /**
     * Shares plain text through a chooser: the author name is the subject, and the body is the
     * quote, a blank line, a string resource and the author name.
     */
    public void shareQuote() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mQuote.getAuthorName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, mQuote.getQuote() + "\n\n" +
                getResources().getString(R.string.share_quote_activity) + mQuote.getAuthorName());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
    }

    /**
     * Sets the night icon, stores the mode and colours all text views, image backgrounds, the
     * layout and the search field. It does not update the isNightMode field; callers set it
     * themselves.
     */
    public void applyNightTheme() {
        nightModeImageButton.setImageResource(R.drawable.notes_night_on);
        readingPrefs.setNightMode(true);
        quoteTextView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        quoteTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        part1TextView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        part1TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        part1ImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        part2TextView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        part2TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        part2ImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        quoteLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        searchField.setHintTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        searchField.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
    }

    /**
     * Day counterpart of applyNightTheme; it sets the same views and swaps the two colours used
     * there. The search field uses black text and hint.
     */
    public void applyDayTheme() {
        nightModeImageButton.setImageResource(R.drawable.notes_night_off);
        readingPrefs.setNightMode(false);
        quoteTextView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
        quoteTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        part1TextView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
        part1TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        part1ImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        part2TextView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
        part2TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        part2ImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        quoteLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        searchField.setHintTextColor(ContextCompat.getColor(context, R.color.black));
        searchField.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Needs bindViews to have run first, because it uses the button fields set there.
     */
    public void bindClickListeners() {
        nightModeImageButton .setOnClickListener(this::onNightClick);
        bookmarkImageButton  .setOnClickListener(this::onFavoriteClick);
        fullScreenImageButton.setOnClickListener(this::hideToolbars);
        shareImageButton    .setOnClickListener(this::onShareClick);
        searchImageButton   .setOnClickListener(this::toggleSearchBar);
        notesImageButton    .setOnClickListener(this::openNotes);
        ttsImageButton      .setOnClickListener(this::onSpeechClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Lets the window draw the system bar background so the status bar colour set next is
        // applied. The whole view tree is forced to right-to-left layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        bindViews();
        bindClickListeners();
        quoteDatabase = new QuoteDatabase(this);
        readingPrefs = new ReadingPrefs(this);
        // Marks the session start that saveReadingStats measures against.
        sessionStartMillis = SystemClock.elapsedRealtime();
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Size changes are applied live to all three text views, but the value is saved only
            // when the user lets go of the bar.
            @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                quoteTextView.setTextSize(progress); part1TextView.setTextSize(progress); part2TextView.setTextSize(progress);
            }
            @Override public void onStartTrackingTouch(SeekBar bar) {}
            @Override public void onStopTrackingTouch(SeekBar bar) {
                readingPrefs.setFontSize(bar.getProgress());
            }
        });
        // Restores the saved theme. Only the night branch sets isNightMode, because the field
        // already defaults to false.
        if (readingPrefs.isNightMode()) {
            applyNightTheme();
            isNightMode = true;
        }else{
            applyDayTheme();
        }
        applyFont();
        // Setting the progress fires onProgressChanged only when the value changes. The direct
        // setTextSize call still applies the saved size to the quote when the value is unchanged.
        seekBar .setProgress(readingPrefs.getFontSize());
        quoteTextView.setTextSize(readingPrefs.getFontSize());
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The engine starts in the background and reports to onTtsInit. The rate maps the saved
        // speed around 50 to 1.0, the normal rate; for example, 100 gives 2.0.
        textToSpeech = new TextToSpeech(this, this::onTtsInit);
        float ratePct = readingPrefs.getTtsSpeed() / 50f;
        textToSpeech.setSpeechRate(ratePct);

        // The scroll offset can be applied only after layout, once the content has its height. The
        // listener removes itself, so it runs on the first layout pass only.
        if (getIntent().getBooleanExtra("isRestoreReadingPosition", false)) {
            scrollView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollView.setScrollY(readingPrefs.getScrollPosition());
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras; requireNonNull throws otherwise. "id" is used as
        // a database id in "qteday" mode and as a list index otherwise.
        int position = Objects.requireNonNull(extras).getInt("id");

        if (getIntent().getExtras().getString("mode").equals("qteday")){
            mQuote = quoteDatabase.getQuoteById(position);
        }else {
            // In any other mode, the quote comes from the serialized "array" list at index
            // position.
            ArrayList<Quote> quoteList = (ArrayList<Quote>) getIntent().getSerializableExtra("array");
            mQuote = quoteList.get(position);

        }
        authorTextView.setText(mQuote.getAuthorName());
        quoteTextView .setText(mQuote.getQuote());
        part1TextView .setText(mQuote.getPartOne());
        part2TextView .setText(mQuote.getPartTwo());
        loadAuthorImage();

        String fav = mQuote.getFav();
        // A value other than "0" or "1" leaves the layout's default bookmark icon.
        if (fav.equals("0")) bookmarkImageButton.setImageResource(R.drawable.quote_fav_off);
        if (fav.equals("1")) bookmarkImageButton.setImageResource(R.drawable.quote_fav_on);

        ImageView autoScrollImageView = findViewById(R.id.imgAutoScroll);
        int scrollSpeed = readingPrefs.getScrollSpeed();
        autoScrolling = readingPrefs.isAutoScroll();
        // Each tick scrolls by scrollSpeed / 15 pixels and reposts after 150 − scrollSpeed
        // milliseconds. For example, a speed of 60 scrolls 4 px every 90 ms. A speed below 15
        // gives a step of 0. The captured speed is fixed for this activity instance.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (autoScrolling) {
                    scrollView.smoothScrollBy(0, scrollSpeed / 15);
                    handler.postDelayed(this, 150 - scrollSpeed);
                }
            }
        };
        // Auto-scroll resumes at once when it was left on; otherwise the icon keeps its layout
        // default.
        if (autoScrolling) {
            handler.post(autoScrollTask);
            autoScrollImageView.setImageResource(R.drawable.quote_scroll_on);
        }
        autoScrollImageView.setOnClickListener(
                v -> toggleAutoScroll(autoScrollImageView, v)
        );
        scrollView.setOnTouchListener(this::onScrollTouch);
    }

    @Override
    public void onDestroy() {
        // Pending auto-scroll ticks are removed so none run after the activity is gone. The speech
        // engine is stopped and shut down to release it.
        handler.removeCallbacks(autoScrollTask);
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
        // Saving again here is covered by the sessionSaved flag for statistics; the scroll
        // position is simply overwritten.
        saveScrollPosition();
        recordSession();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for any item. Only the home item closes the screen, even though the action
        // bar is hidden in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the position and the session even if the process is killed before
        // onStop or onDestroy.
        saveScrollPosition();
        recordSession();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveScrollPosition();
        recordSession();
    }
}
