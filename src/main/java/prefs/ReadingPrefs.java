/*
 * Wraps one private SharedPreferences file, reading_prefs, with a typed getter and setter for each
 * setting. Each getter supplies the default a fresh install sees, such as font0, font size 20,
 * scroll and speech speed 50, and text size 22. Each setter saves through apply(), which updates
 * the in-memory values at once and writes to disk in the background, so a read right after a write
 * sees the new value. Other code also reads this file by name, as the gifts test does with
 * first_prize_done, so the file and key names must stay as they are.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's, the notes' and the gifts' preferences, kept in the app's SharedPreferences.
 */
public class ReadingPrefs {

    /**
     * These are the keys as stored on disk; renaming one loses the value saved under the old name,
     * because reads then fall back to their defaults.
     */
    private static final String NIGHT_MODE = "night_mode";
    private static final String FONT = "font";
    private static final String FONT_SIZE = "font_size";
    private static final String AUTO_SCROLL = "auto_scroll";
    private static final String SCROLL_SPEED = "scroll_speed";
    private static final String SCROLL_POSITION = "scroll_position";
    private static final String LAST_QUOTE_ID = "last_quote_id";
    private static final String TTS_SPEED = "tts_speed";
    private static final String POINTS = "points";
    private static final String FIRST_PRIZE_DONE = "first_prize_done";
    private static final String OPEN_COUNT = "open_count";
    private static final String TOOLBAR_VISIBLE = "toolbar_visible";
    private static final String TEXT_COLOR_CODE = "text_color_code";
    private static final String FONT_STYLE = "font_style";
    private static final String TEXT_SIZE = "text_size";
    private static final String ALIGNMENT = "alignment";

    private final SharedPreferences prefs;

    public ReadingPrefs(Context context) {
        // Every ReadingPrefs instance opens the same file, so a value written through one instance
        // is read by any other.
        prefs = context.getSharedPreferences("reading_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor and applies a single key, so setting several values makes
     * several separate writes.
     */
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isNightMode() { return prefs.getBoolean(NIGHT_MODE, false); }

    public void setNightMode(boolean nightMode) { putBoolean(NIGHT_MODE, nightMode); }

    public String getFont() { return prefs.getString(FONT, "font0"); }

    public void setFont(String font) { prefs.edit().putString(FONT, font).apply(); }

    public int getFontSize() { return prefs.getInt(FONT_SIZE, 20); }

    public void setFontSize(int fontSize) { putInt(FONT_SIZE, fontSize); }

    public boolean isAutoScroll() { return prefs.getBoolean(AUTO_SCROLL, false); }

    public void setAutoScroll(boolean autoScroll) { putBoolean(AUTO_SCROLL, autoScroll); }

    public int getScrollSpeed() { return prefs.getInt(SCROLL_SPEED, 50); }

    public void setScrollSpeed(int scrollSpeed) { putInt(SCROLL_SPEED, scrollSpeed); }

    public int getScrollPosition() { return prefs.getInt(SCROLL_POSITION, 0); }

    public void setScrollPosition(int scrollPosition) { putInt(SCROLL_POSITION, scrollPosition); }

    /** The quote last left in the reader, which "restore" reopens; 1 on a new install. */
    public int getLastQuoteId() { return prefs.getInt(LAST_QUOTE_ID, 1); }

    public void setLastQuoteId(int quoteId) { putInt(LAST_QUOTE_ID, quoteId); }

    public int getTtsSpeed() { return prefs.getInt(TTS_SPEED, 50); }

    public void setTtsSpeed(int ttsSpeed) { putInt(TTS_SPEED, ttsSpeed); }

    /** The gift points earned in Gifts. */
    public int getPoints() { return prefs.getInt(POINTS, 0); }

    public void setPoints(int points) { putInt(POINTS, points); }

    public void setFirstPrizeDone(boolean done) { putBoolean(FIRST_PRIZE_DONE, done); }

    /** The app's one usage counter, counted by the notes screen; 1 before its first opening. */
    public int getOpenCount() { return prefs.getInt(OPEN_COUNT, 1); }

    public void setOpenCount(int openCount) { putInt(OPEN_COUNT, openCount); }

    public boolean isToolbarVisible() { return prefs.getBoolean(TOOLBAR_VISIBLE, false); }

    public void setToolbarVisible(boolean visible) { putBoolean(TOOLBAR_VISIBLE, visible); }

    public int getTextColorCode() { return prefs.getInt(TEXT_COLOR_CODE, 0); }

    public void setTextColorCode(int code) { putInt(TEXT_COLOR_CODE, code); }

    public int getFontStyle() { return prefs.getInt(FONT_STYLE, 0); }

    public void setFontStyle(int style) { putInt(FONT_STYLE, style); }

    /**
     * Stored as a float, unlike fontSize; writing this key with putInt would make getFloat throw
     * ClassCastException.
     */
    public float getTextSize() { return prefs.getFloat(TEXT_SIZE, 22f); }

    public void setTextSize(float textSize) { prefs.edit().putFloat(TEXT_SIZE, textSize).apply(); }

    public int getAlignment() { return prefs.getInt(ALIGNMENT, 0); }

    public void setAlignment(int alignment) { putInt(ALIGNMENT, alignment); }
}
