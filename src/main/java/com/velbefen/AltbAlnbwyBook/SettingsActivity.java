/*
 * Lets the user edit reading preferences stored through ReadingPrefs: font, night mode, speech
 * speed, auto scroll and scroll speed. A preview text shows the chosen font and colors, and a
 * button reads it aloud. onCreate restores each switch and seek bar from the stored values before
 * attaching its listener, so restoring them does not write back. The font spinner differs: its
 * listener is attached before the saved selection is applied. The TextToSpeech engine is created
 * in onCreate, becomes usable only after its asynchronous init succeeds for Arabic, and is
 * released in onDestroy. The reset dialog writes defaults and moves the controls to match.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import prefs.ReadingPrefs;

public class SettingsActivity extends AppCompatActivity {
  private AlertDialog resetDialog;
  private ReadingPrefs prefs;
  private Spinner fontSpinner;
  private TextView previewText;
  private SeekBar seekSpeed;
  private SeekBar seekAutoScroll;
  private TextToSpeech tts;


  /**
   * Display names in spinner order; position N corresponds to the stored key "fontN" and to the
   * asset loaded for it. onItemSelected matches these exact strings, so an entry changed here must
   * also be changed in its case label.
   */
  private final String[] fontNames = {
          "الخط الافتراضي",
          "Hamah",
          "Kufyan",
          "K-Elham",
          "Al-Hotham",
          "Al-Jazeera"
  };

  Context context = this;


  /**
   * Runs on every change of the switch, including the one made by the reset dialog, so the stored
   * flag, the text color code and the preview colors all follow it together.
   */
  private void onNightModeChanged(CompoundButton buttonView, boolean checked) {
    prefs.setNightMode(checked);
    if (checked) {
      previewText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
      previewText.setBackgroundResource(R.drawable.black_rounded_bg);
      prefs.setTextColorCode(8);
    } else {
      previewText.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
      previewText.setBackgroundResource(R.drawable.white_rounded_bg);
      prefs.setTextColorCode(7);
    }
  }

  /**
   * Called by the engine once its asynchronous setup ends. The test button is enabled only on this
   * path, when the engine started and accepts Arabic; any other outcome only logs.
   */
  private void onTtsInit(Button testBtn, int status) {
    if (status == TextToSpeech.SUCCESS) {
      int result = tts.setLanguage(Locale.forLanguageTag("ar"));
      if (result == TextToSpeech.LANG_MISSING_DATA
              || result == TextToSpeech.LANG_NOT_SUPPORTED) {
        Log.e("TTS", "Language not supported");
      } else {

        testBtn.setEnabled(true);
      }
    } else {
      Log.e("TTS", "Initialization failed");
    }
  }

  private void onTestSpeechClick(View v) {
    speakPreview();
  }


  private void onAutoScrollChanged(CompoundButton buttonView, boolean checked) {
    prefs.setAutoScroll(checked);
  }

  private void onIntroClick(View v) {
    Intent intent = new Intent(this, IntroActivity.class);
    startActivity(intent);
    // The engine is only stopped here, so that the test button speaks on return; onDestroy
    // releases it.
    if (tts != null) {
      tts.stop();
    }
  }

  /**
   * Writes the defaults and moves each control to match. When they change a value, setChecked,
   * setSelection and setProgress fire the listeners attached in onCreate. So turning night mode
   * off also repaints the preview, the spinner reapplies the default typeface, and the seek bar
   * labels update before the explicit setText calls.
   */
  private void onResetConfirmed(SwitchCompat switchNightMode, TextView ttsSpeedValue,
                                SwitchCompat switchAutoScroll, TextView scrollSpeedValue,
                                DialogInterface dialog, int which) {
    prefs.setNightMode(false);
    switchNightMode.setChecked(false);

    // Font
    prefs.setFont("font0");
    fontSpinner.setSelection(0);

    // TTS Speed → default 50%
    seekSpeed.setProgress(50);
    ttsSpeedValue.setText(getResources().getString(R.string.fifty_percent));
    prefs.setTtsSpeed(50);
    tts.setSpeechRate(50f);

    // Auto Scroll
    switchAutoScroll.setChecked(false);
    seekAutoScroll.setProgress(50);
    scrollSpeedValue.setText(getResources().getString(R.string.fifty_percent));
    prefs.setScrollSpeed(50);
  }

  private static void onResetCancelled(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Builds a new confirmation dialog on each tap; the views are passed in because they are locals
   * of onCreate, not fields.
   */
  private void showResetDialog(SwitchCompat switchNightMode, TextView ttsSpeedValue,
                               SwitchCompat switchAutoScroll, TextView scrollSpeedValue,
                               View v) {

    AlertDialog.Builder builder =
            new AlertDialog.Builder(this, R.style.AlertDialogCustom);

    builder.setMessage(getResources().getString(R.string.default_settings_msg));
    builder.setTitle(getResources().getString(R.string.default_settings_title));
    builder.setIcon(R.drawable.settings_default);

    builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) ->
            onResetConfirmed(switchNightMode, ttsSpeedValue,
                    switchAutoScroll, scrollSpeedValue, dialog, which));

    builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) ->
            onResetCancelled(dialog, which));

    resetDialog = builder.create();
    resetDialog.show();

    // The message view is looked up only after show, once the dialog has built its content; the
    // null check skips the resize if the view is not found.
    TextView msg = resetDialog.findViewById(android.R.id.message);
    if (msg != null) msg.setTextSize(20f);
  }

  /**
   * Maps seek bar progress to a speech rate where 50 is normal speed: progress 50 gives 1.0, 100
   * gives 2.0 and 25 gives 0.5. Progress 0 gives 0, which is raised to the 0.1 floor. QUEUE_FLUSH
   * drops anything still being spoken, so repeated taps restart the preview.
   */
  private void speakPreview() {
    String textToSpeak = previewText.getText().toString();
    float speed = seekSpeed.getProgress() / 50f;
    if (speed < 0.1f) speed = 0.1f;
    tts.setSpeechRate(speed);
    tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null, null);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);
    SwitchCompat switchNightMode;
    Button btnTestSpeech;
    TextView ttsSpeedValue;
    TextView scrollSpeedValue;
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

    prefs = new ReadingPrefs(this);
    fontSpinner = findViewById(R.id.fonts_spinner);
    previewText = findViewById(R.id.font_preview);


    ArrayAdapter<String> adapter;
    adapter = new ArrayAdapter<>(
            this,
            R.layout.support_simple_spinner_dropdown_item,
            fontNames
    );

    fontSpinner.setAdapter(adapter);

    // Selects the first entry before the listener exists; the stored font is applied further down.
    fontSpinner.setSelection(0, true);

    fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Matches on the displayed name, not the position, then applies the typeface and saves its
        // key. This also runs for programmatic selections, such as restoring the saved font below,
        // which rewrites the same key.
        String selectedFont = fontSpinner.getSelectedItem().toString();

        switch (selectedFont) {
          case "الخط الافتراضي":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            prefs.setFont("font0");
            fontSpinner.setSelection(0);
            break;
          case "Hamah":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font1.otf"));
            prefs.setFont("font1");
            fontSpinner.setSelection(1);
            break;
          case "Kufyan":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font2.otf"));
            prefs.setFont("font2");
            fontSpinner.setSelection(2);
            break;
          case "K-Elham":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font3.ttf"));
            prefs.setFont("font3");
            fontSpinner.setSelection(3);
            break;
          case "Al-Hotham":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font4.ttf"));
            prefs.setFont("font4");
            fontSpinner.setSelection(4);
            break;
          case "Al-Jazeera":
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font5.ttf"));
            prefs.setFont("font5");
            fontSpinner.setSelection(5);
            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    // Restores the saved font; a key outside font0 to font5 matches no case, leaving the preview
    // typeface and spinner position as already set.
    String font = prefs.getFont();
    switch (font) {
      case "font0":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        fontSpinner.setSelection(0);
        break;
      case "font1":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font1.otf"));
        fontSpinner.setSelection(1);
        break;
      case "font2":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font2.otf"));
        fontSpinner.setSelection(2);
        break;
      case "font3":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font3.ttf"));
        fontSpinner.setSelection(3);
        break;
      case "font4":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font4.ttf"));
        fontSpinner.setSelection(4);
        break;
      case "font5":
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font5.ttf"));
        fontSpinner.setSelection(5);
        break;
    }

    switchNightMode = findViewById(R.id.switchNightMode);
    // Only the on state is applied here. The switch is set before its listener is attached, so
    // restoring it does not rewrite the color code.
    if (prefs.isNightMode()) {
      switchNightMode.setChecked(true);
      previewText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
      previewText.setBackgroundResource(R.drawable.black_rounded_bg);
    }


    switchNightMode.setOnCheckedChangeListener((buttonView, isChecked) ->
            onNightModeChanged(buttonView, isChecked));

    btnTestSpeech = findViewById(R.id.btnTestSpeech);
    ttsSpeedValue = findViewById(R.id.ttsSpeedValue);
    seekSpeed = findViewById(R.id.seekSpeed);
    // The stored speed is shown in the bar and label; the engine's rate is set from the bar only
    // when speakPreview runs.
    seekSpeed.setProgress(prefs.getTtsSpeed());
    ttsSpeedValue.setText(prefs.getTtsSpeed() + "%");


    // Initialisation is asynchronous; onTtsInit receives the status later and decides whether the
    // test button becomes usable.
    tts = new TextToSpeech(this, status -> onTtsInit(btnTestSpeech, status));


    seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the label on every change, from a drag or from setProgress; the value is saved
        // only when a drag ends.
        final String ttsSpeedPercent = progress + getResources().getString(R.string.tts_speed_percentage);
        ttsSpeedValue.setText(ttsSpeedPercent);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once per drag rather than at each step. A change made by setProgress alone, as in
        // the reset dialog, does not reach here, so the reset writes its own value.
        prefs.setTtsSpeed(seekBar.getProgress());
      }
    });

    btnTestSpeech.setOnClickListener(v -> onTestSpeechClick(v));


    seekAutoScroll = findViewById(R.id.seekAutoScroll);
    scrollSpeedValue = findViewById(R.id.scrollSpeedValue);
    seekAutoScroll.setProgress(prefs.getScrollSpeed());
    scrollSpeedValue.setText(prefs.getScrollSpeed() + "%");


    seekAutoScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reuses the speech bar's percentage suffix string for the scroll label.
        final String scrollSpeedPercent = progress + getResources().getString(R.string.tts_speed_percentage);
        scrollSpeedValue.setText(scrollSpeedPercent);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // As with the speech bar, only a finished drag saves the scroll speed.
        prefs.setScrollSpeed(seekBar.getProgress());
      }
    });

    // Restored before the listener is attached, so loading the saved state does not write it back.
    SwitchCompat switchAutoScroll = findViewById(R.id.switchAutoScroll);
    if (prefs.isAutoScroll()) {
      switchAutoScroll.setChecked(true);
    }
    switchAutoScroll.setOnCheckedChangeListener((buttonView, isChecked) ->
            onAutoScrollChanged(buttonView, isChecked));

    CardView card_intro = findViewById(R.id.card_intro);
    card_intro.setOnClickListener(this::onIntroClick);

    CardView card_default = findViewById(R.id.card_default);
    // The reset dialog needs these local views to update them after writing defaults.
    card_default.setOnClickListener(v -> showResetDialog(switchNightMode, ttsSpeedValue,
            switchAutoScroll, scrollSpeedValue, v));

  }
  @Override
  public void onDestroy() {
    // Stops any speech and frees the engine's resources; the preview cannot be spoken after this.
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }
    super.onDestroy();
  }
}
