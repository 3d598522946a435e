/*
 * Loads a single plain-text note from notes.txt in the app's internal files directory into an
 * EditText, and lets the user restyle, recolour, align, copy, share, save or wipe it. Each styling
 * action changes the editor at once and also stores a small integer code or a size in
 * ReadingPrefs. onCreate replays those stored values through the apply methods, so the look
 * survives a restart. The lower formatting toolbar is shown or hidden from the options menu only
 * once the stored points reach 3; below that, a dialog offers the Gifts screen instead. The info
 * and clear dialogs share one dialog field, and the toolbar icon updates depend on optionsMenu,
 * which is set only after the menu has been created.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import prefs.ReadingPrefs;
import toast.CustomToast;

/**
 * Integer codes kept in prefs: colour 1 red, 2 orange, 3 yellow, 4 green, 5 blue, 6 purple, 7
 * black, 8 white; alignment 1 start, 2 centre, 3 end; font style 1 plain, 2 bold, 3 italic, 4
 * underline.
 */
public class NotesActivity extends AppCompatActivity {

    /**
     * Initialised with the activity itself, so the colour lookups and toasts below receive this
     * activity as their Context.
     */
    Context context = this;
    // متغيرات شريط الأدوات السفلي
    EditText noteText;
    Button saveButton;
    // أيقونات التحكم
    ImageView
            nightModeIcon, alignStartIcon, alignCenterIcon, alignEndIcon,
            clearIcon, shareIcon, infoIcon, copyIcon,
            boldIcon, italicIcon, underlineIcon, clearFormatIcon,
            fontIncreaseIcon, fontDecreaseIcon, fontColorIcon,
            redColorIcon, orangeColorIcon, yellowColorIcon,
            greenColorIcon, blueColorIcon, purpleColorIcon;
    // شريط الأدوات العلوي
    private Menu optionsMenu;
    // لمعرفة ما إذا كانت وضعية "الليل" مفعلة
    private boolean nightMode = false;
    // تفضيلات المستخدم
    ReadingPrefs prefs;
    // مربع حوار مشترك
    private AlertDialog dialog;
    // شريط الأدوات ولوحة الألوان
    private LinearLayout toolsLayout;
    /**
     * Every path that hides toolsLayout hides this palette as well, so the palette is never left
     * open on its own.
     */
    private LinearLayout colorsLayout;

    // ----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        // اتجاه الواجهة من اليمين إلى اليسار
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Must run before setupClickListeners and the apply methods, because they all dereference
        // the bound view fields.
        bindViews();

        // تعريف الألوان وربط أزرار الأدوات بالدوال
        setupClickListeners();

        // تفضيلات المستخدم الأخيرة
        prefs = new ReadingPrefs(this);

        // تطبيق إحداثيات الشاشة والمظهر وأوضاع الخط الأخيرة
        applyFontStyle();
        applyGravity();
        applyNightMode();
        // Runs after applyFontStyle because style code 1 forces 22 sp, and the stored size must be
        // the value that wins.
        applyTextSize();
        // Runs after applyNightMode, which paints the text white; the stored colour code then
        // decides the final colour. toggleNightMode stores 8 (white) when turning night mode on,
        // so the two agree.
        applyTextColor();

        // قراءة محتوى الملاحظات المحفوظ وعرضه
        String savedNote = readNote("notes.txt");
        // readNote returns the exception text instead of throwing, so if the file cannot be read,
        // that text is what appears in the editor.
        noteText.setText(savedNote);

        // مستمع حدث زر الحفظ
        saveButton.setOnClickListener(this::saveNoteOnClick);

        // تنظيف الملاحظات في المرة الأولى فقط
        int openCount = prefs.getOpenCount();
        // The count is read before it is incremented, so this branch runs only on the launch where
        // the stored value is exactly 1, emptying both the editor and the file.
        if (openCount == 1) {
            noteText.setText("");
            saveNote("notes.txt", "");
        }
        // تحديث حالة المستخدم
        openCount++;
        // Stored on every launch, so once the count has moved past 1 the wipe above does not run
        // again.
        prefs.setOpenCount(openCount);

        // مستمعات أحداث الأيقونات
        nightModeIcon.setOnClickListener(this::toggleNightMode);
        // Listeners are attached only after the stored state has been applied, so restoring the
        // prefs never goes through these handlers.
        alignStartIcon.setOnClickListener(this::alignStart);
        alignCenterIcon.setOnClickListener(this::alignCenter);
        alignEndIcon.setOnClickListener(this::alignEnd);
        clearIcon.setOnClickListener(this::clearNotesOnClick);
        copyIcon.setOnClickListener(this::copyNoteOnClick);
        shareIcon.setOnClickListener(this::shareNote);
        infoIcon.setOnClickListener(this::showInfoDialog);
        boldIcon.setOnClickListener(this::applyBold);
        italicIcon.setOnClickListener(this::applyItalic);
        underlineIcon.setOnClickListener(this::applyUnderline);
        clearFormatIcon.setOnClickListener(this::clearFormatting);
        fontIncreaseIcon.setOnClickListener(this::increaseFontSize);
        fontDecreaseIcon.setOnClickListener(this::decreaseFontSize);
        // The colour icon only toggles the palette; the six swatches already received their
        // listeners in setupClickListeners.
        fontColorIcon.setOnClickListener(this::toggleColorsPanel);}

    /*                      شريط الأدوات العلوي                         */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes, menu);
        // Kept so that updateToolbarIcon and onOptionsItemSelected can change the icon of item 0;
        // until this runs, optionsMenu is null.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar item is handled here; every item, this one included, still reaches the
        // superclass call at the end.
        if (id == R.id.notes_toolbar) {
            // للوصول لشريط الأدوات المخفي يجب ان يكون المستخدم قد حصل
            // على 3 هدايا من الهدايا الخاصة
            if (prefs.getPoints() >= 3) {
                // Visibility is compared with GONE only, so any other state counts as shown and is
                // hidden by this tap.
                if (toolsLayout.getVisibility() == View.GONE) {
                    // لإظهار شريط الأدوات
                    toolsLayout.setVisibility(View.VISIBLE);
                    // تحديث أيقونة شريط الأدوات العلوي
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.notes_toolbar_up));
                    // حفظ التفضيل
                    prefs.setToolbarVisible(true);
                } else {
                    // لإخفاء شريط الأدوات والألوان
                    toolsLayout.setVisibility(View.GONE);
                    // Hiding the toolbar also closes the palette, so the colour swatches do not
                    // stay on screen without it.
                    colorsLayout.setVisibility(View.GONE);
                    // تحديث أيقونة شريط الأدوات العلوي
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.notes_toolbar_down));
                    // حفظ التفضيل
                    prefs.setToolbarVisible(false);
                }} else {
                // عرض نافذة التنبيه للمستخدمين
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                        .setMessage(R.string.notes_error_msg)
                        .setCancelable(false)
                        .setNegativeButton("احصل علي هديتك", this::openGifts)
                        .setNeutralButton("اغلاق", NotesActivity::dismissMenuDialog);
                AlertDialog alert = builder.create();
                // عرض نافذة التنبيه وضبط حجم التنبيه
                alert.show();
                // The message view exists only after show(), so this lookup and the 20 sp resize
                // must come after it. The null check covers a dialog layout without that id.
                TextView messageText = alert.findViewById(android.R.id.message);
                if (messageText != null) messageText.setTextSize(20);}}
        return super.onOptionsItemSelected(item);}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reapplies the saved toolbar visibility whenever the menu is prepared; it relies on
        // optionsMenu, which onCreateOptionsMenu has already set by this point.
        updateToolbarIcon();
        return super.onPrepareOptionsMenu(menu);}

    /*                           وظائف مشتركة                           */

    //  تبديل وضع اللون الليلي
    private void toggleNightMode(View view) {
        // عكس قيمة وضعية الليل "نعم / لا"
        nightMode = !nightMode;

        // nightMode starts false and is set true by applyNightMode when the stored flag is on, so
        // the first tap after a night-mode launch turns night mode off.
        if (nightMode) {
            nightModeIcon.setImageResource(R.drawable.notes_night_on);
            noteText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            noteText.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            // حفظ التفضيل
            prefs.setNightMode(true);
            // Code 8 maps to white in applyTextColor, so the next launch restores white text over
            // the night background.
            prefs.setTextColorCode(8);
        } else {
            nightModeIcon.setImageResource(R.drawable.notes_night_off);
            noteText.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
            noteText.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            // حفظ التفضيل
            prefs.setNightMode(false);
            // Code 7 maps to black in applyTextColor, so black text is what the next launch
            // restores.
            prefs.setTextColorCode(7);}}

    // جعل الخط عريض
    private void applyBold(View view) {
        // Passes the current typeface as the base, so the font family is kept while the style
        // becomes BOLD.
        noteText.setTypeface(noteText.getTypeface(), Typeface.BOLD);
        // The style code is a single value, so applyFontStyle replays only the most recent choice
        // on the next launch, even if several styles were combined during this session.
        prefs.setFontStyle(2);}

    // جعل الخط مائل
    private void applyItalic(View view) {
        noteText.setTypeface(noteText.getTypeface(), Typeface.ITALIC);
        prefs.setFontStyle(3);}

    // تسطير الكلمة
    private void applyUnderline(View view) {
        // Underline is a paint flag rather than a typeface style, so it is ORed onto the existing
        // flags and can sit on top of bold or italic.
        noteText.setPaintFlags(noteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        prefs.setFontStyle(4);}

    // إزالة الأنماط والعودة الى الحجم الكلاسيكي
    private void clearFormatting(View view) {
        noteText.setTypeface(null, Typeface.NORMAL);
        // Replacing the flags outright drops the underline flag and keeps only anti-aliasing.
        noteText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        // The one-argument setTextSize takes sp, so 22 here matches the 22F stored below.
        noteText.setTextSize(22);
        noteText.setTextColor(ContextCompat.getColor(context, R.color.black));
        prefs.setFontStyle(1);
        prefs.setTextSize(22F);
        prefs.setTextColorCode(7);}

    // زيادة حجم الخط
    private void increaseFontSize(View view) {
        // getTextSize() returns pixels, so the step is 2 px, not 2 sp.
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteText.getTextSize() + 2);
        // Dividing pixels by scaledDensity turns the size back into sp, which applyTextSize
        // expects. For example, at scaledDensity 3 a 66 px size becomes 68 px, and 68 / 3 ≈ 22.67
        // sp is stored.
        prefs.setTextSize(noteText.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);}

    // تقليل حجم الخط
    private void decreaseFontSize(View view) {
        // Mirrors increaseFontSize with a 2 px step downward, and stores the result in sp the same
        // way.
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteText.getTextSize() - 2);
        prefs.setTextSize(noteText.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);}

    // إظهار/إخفاء لوحة الألوان
    private void toggleColorsPanel(View view) {
        // Each tap flips the palette between VISIBLE and GONE.
        colorsLayout.setVisibility(colorsLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);}

    // محاذاه النص الى اليمين
    private void alignStart(View view) {
        // Under the RTL layout direction set in onCreate, START resolves to the right edge, which
        // matches the imgRight icon it is bound to. TOP keeps the text anchored at the top of a
        // tall editor.
        noteText.setGravity(Gravity.START | Gravity.TOP);
        prefs.setAlignment(1);}

    // محاذاه النص الى الؤسط
    private void alignCenter(View view) {
        noteText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        prefs.setAlignment(2);}

    // محاذاه النص الى اليسار
    private void alignEnd(View view) {
        noteText.setGravity(Gravity.END | Gravity.TOP);
        prefs.setAlignment(3);}

    // إعداد مستمعات النقر للألوان
    private void setupClickListeners() {
        // Only the six colour swatches are wired here; all the other icons get their listeners at
        // the end of onCreate.
        redColorIcon.setOnClickListener(v -> setRedColor(v));
        orangeColorIcon.setOnClickListener(v -> setOrangeColor(v));
        yellowColorIcon.setOnClickListener(v -> setYellowColor(v));
        greenColorIcon.setOnClickListener(v -> setGreenColor(v));
        blueColorIcon.setOnClickListener(v -> setBlueColor(v));
        purpleColorIcon.setOnClickListener(v -> setPurpleColor(v));}

    //  تغيير قيمة وكود لون الملاحظة الى أحمر
    private void setRedColor(View view) {
        // Each swatch sets the colour, stores the code that applyTextColor maps back to the same
        // colour (1 for red here), and then closes the palette.
        noteText.setTextColor(ContextCompat.getColor(context, R.color.red));
        prefs.setTextColorCode(1);
        colorsLayout.setVisibility(View.GONE);}

    //  تغيير قيمة وكود لون الملاحظة الى برتقالي
    private void setOrangeColor(View view) {
        noteText.setTextColor(ContextCompat.getColor(context, R.color.orange));
        prefs.setTextColorCode(2);
        colorsLayout.setVisibility(View.GONE);}

    //  تغيير قيمة وكود لون الملاحظة الى أصفر
    private void setYellowColor(View view) {
        noteText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        prefs.setTextColorCode(3);
        colorsLayout.setVisibility(View.GONE);}

    //  تغيير قيمة وكود لون الملاحظة الى أخضر
    private void setGreenColor(View view) {
        noteText.setTextColor(ContextCompat.getColor(context, R.color.green));
        prefs.setTextColorCode(4);
        colorsLayout.setVisibility(View.GONE);}

    //  تغيير قيمة وكود لون الملاحظة الى أزرق
    private void setBlueColor(View view) {
        noteText.setTextColor(ContextCompat.getColor(context, R.color.blue));
        prefs.setTextColorCode(5);
        colorsLayout.setVisibility(View.GONE);}

    //  تغيير قيمة وكود لون الملاحظة الى بنفسجي
    private void setPurpleColor(View view) {
        noteText.setTextColor(ContextCompat.getColor(context, R.color.purple));
        prefs.setTextColorCode(6);
        colorsLayout.setVisibility(View.GONE);}

    // مسح الملاحظة
    private void clearNotesOnClick(View view) {
        // The clear is deferred to the confirmation dialog. Passing an empty string means that,
        // once confirmed, the file is rewritten with no content.
        confirmClearNote("notes.txt", "");
    }

    // نسخ الملاحظة
    private void copyNoteOnClick(View view) {
        // تحويل الملاحظة إلى سلسلة نصية
        String notes = noteText.getText().toString();
        // Copies exactly what is in the editor, including text that has not yet been saved to the
        // file.
        copyToClipboard(notes);}

    // نسخ النص إلى الحافظة مع رسالة تأكيد
    private void copyToClipboard(String text) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
        // The toast is shown on every copy, even when the note is empty.
        CustomToast.makeText(context, "تم النسخ", Toast.LENGTH_LONG, R.style.mytoast3).show();}

    // شارك الملاحظة
    private void shareNote(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String subject = "ملاحظات علي " + getResources().getString(R.string.app_name);
        // The app name is appended after a blank line as a signature, so the shared text always
        // carries more than the note itself.
        String text = noteText.getText().toString() + "\n\n ملاحظاتي علي كتاب ** "
                + getResources().getString(R.string.app_name) + " **";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system show the share sheet on every share instead of reusing a
        // default app.
        startActivity(Intent.createChooser(sharingIntent, "شارك ملاحظاتك عبر"));}

    // تعليمات الملاحظة
    private static void dismissInfoDialog(DialogInterface dialog, int id) { dialog.dismiss(); }
    /**
     * Builds a non-cancelable info dialog, so only its close button dismisses it. The dialog is
     * stored in the shared dialog field, which confirmClearNote also overwrites.
     */
    private void showInfoDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.notes_info_msg));
        builder.setTitle(getResources().getString(R.string.notes_info_title));
        builder.setIcon(R.drawable.notes_info2);
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.notes_btn_close), NotesActivity::dismissInfoDialog );
        dialog = builder.create();
        dialog.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (messageText != null) messageText.setTextSize(20);}

    // فتح صفحة الهدايا
    private void openGifts(DialogInterface dialog, int id) {
        // Starts the Gifts activity from the button of the dialog shown when fewer than 3 points
        // are stored.
        Intent giftsIntent = new Intent(this, Gifts.class );
        startActivity(giftsIntent);}

    /**
     * Handler for the close button of that same locked-toolbar dialog.
     */
    private static void dismissMenuDialog(DialogInterface dialog, int id) { dialog.dismiss(); }

    // غلق نافذة حوار مسح الملاحظة
    private static void dismissClearDialog(DialogInterface dialog, int id) { dialog.dismiss(); }

    // تنظيف الملاحظات وحفظها
    private void clearNoteFile(String fileName, String text, DialogInterface dialog, int id) {
        File path = getApplicationContext().getFilesDir();
        // Opening a FileOutputStream without append empties the file first, so writing the empty
        // string leaves an empty file. The editor is cleared afterwards even if the write failed,
        // because the catch only prints the stack trace.
        try (FileOutputStream writer = new FileOutputStream(new File(path, fileName))) {
            writer.write(text.getBytes());
        } catch (IOException e) { e.printStackTrace();}
        // تفريغ حقل الملاحظة
        noteText.setText("");
    }

    // تحديث ايقونة شريط الأدوات العلوي إذا تم إظهار/إخفاء شريط الأدوات السفلي
    private void updateToolbarIcon() {
        // Applies the stored flag to the layouts as well as to the icon, so the toolbar state
        // survives a restart. It needs optionsMenu to be non-null.
        if (prefs.isToolbarVisible ()) {
            toolsLayout.setVisibility(View.VISIBLE);
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.notes_toolbar_up));
        } else {
            toolsLayout.setVisibility(View.GONE);
            colorsLayout.setVisibility(View.GONE);
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.notes_toolbar_down));}}

    // ربط عناصر الواجهة
    private void bindViews() {
        noteText = findViewById(R.id.edtNote);
        saveButton = findViewById(R.id.btn_save);
        nightModeIcon = findViewById(R.id.imgNight);
        // The fields bind by meaning rather than by screen side: alignStartIcon is imgRight and
        // alignEndIcon is imgLeft, which matches the RTL direction.
        alignStartIcon = findViewById(R.id.imgRight);
        alignCenterIcon = findViewById(R.id.imgCenter);
        alignEndIcon = findViewById(R.id.imgLeft);
        clearIcon = findViewById(R.id.imgDelete);
        shareIcon = findViewById(R.id.imgShare);
        infoIcon = findViewById(R.id.imgInfo);
        copyIcon = findViewById(R.id.imgCopy);
        boldIcon = findViewById(R.id.imgBold);
        italicIcon = findViewById(R.id.imgItalic);
        underlineIcon = findViewById(R.id.imgUnderline);
        clearFormatIcon = findViewById(R.id.imgClearFormat);
        fontIncreaseIcon = findViewById(R.id.imgFontIncrease);
        fontDecreaseIcon = findViewById(R.id.imgFontDecrease);
        fontColorIcon = findViewById(R.id.imgFontColor);
        redColorIcon = findViewById(R.id.imgRed);
        orangeColorIcon = findViewById(R.id.imgOrange);
        yellowColorIcon = findViewById(R.id.imgYellow);
        greenColorIcon = findViewById(R.id.imgGreen);
        blueColorIcon = findViewById(R.id.imgBlue);
        purpleColorIcon = findViewById(R.id.imgPurple);
        toolsLayout = findViewById(R.id.linearTools2);
        colorsLayout = findViewById(R.id.linearColors);}

    /**
     * Maps the stored colour code back to a colour resource. Any code outside 1 to 8 keeps
     * whatever colour the layout or applyNightMode already set.
     */
    private void applyTextColor() {
        switch (prefs.getTextColorCode()) {
            case 1 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.red));
            case 2 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.orange));
            case 3 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            case 4 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.green));
            case 5 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.blue));
            case 6 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.purple));
            case 7 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.black));
            case 8 -> noteText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));}}

    /**
     * The stored value is in sp and setTextSize defaults to sp, so this reverses the conversion
     * done in increaseFontSize.
     */
    private void applyTextSize() { noteText.setTextSize(prefs.getTextSize()); }

    /**
     * Replays the single stored style code. Code 1 also resets the size to 22 sp, which
     * applyTextSize overrides right after in onCreate; other codes leave the layout's default
     * style.
     */
    public void applyFontStyle() {
        switch (prefs.getFontStyle()) {
            case 1 -> {
                noteText.setTypeface(null, Typeface.NORMAL);
                noteText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                noteText.setTextSize(22);
            }
            case 2 -> noteText.setTypeface(noteText.getTypeface(), Typeface.BOLD);
            case 3 -> noteText.setTypeface(noteText.getTypeface(), Typeface.ITALIC);
            case 4 -> noteText.setPaintFlags(noteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }}

    /**
     * Acts only when night mode is stored. It also sets the nightMode field so that
     * toggleNightMode flips from the correct starting state.
     */
    public void applyNightMode() {
        if (prefs.isNightMode()) {
            nightMode = true;
            nightModeIcon.setImageResource(R.drawable.notes_night_on);
            noteText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            noteText.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));}}

    /**
     * Uses the same codes that alignStart, alignCenter and alignEnd store; other values keep the
     * gravity from the layout.
     */
    public void applyGravity() {
        switch (prefs.getAlignment()) {
            case 1 -> noteText.setGravity(Gravity.START | Gravity.TOP);
            case 2 -> noteText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            case 3 -> noteText.setGravity(Gravity.END | Gravity.TOP);}}

    /**
     * Writes the editor's current text over notes.txt. Unlike saveNote, this path shows a
     * confirmation toast.
     */
    private void saveNoteOnClick(View view) {
        // رسالة تأكيد الحفظ
        saveNoteWithToast("notes.txt", noteText.getText().toString());}

    // حفظ ملاحظات المستخدم إلى ملف نصي
    public void saveNote(String fileName, String text) {
        File path = getApplicationContext().getFilesDir();
        try (FileOutputStream writer = new FileOutputStream(new File(path, fileName))) {
            // getBytes here and new String in readNote both use the platform default charset, so
            // the text round-trips unchanged. Errors are only printed, so callers cannot tell that
            // a write failed.
            writer.write(text.getBytes());
        } catch (IOException e) { e.printStackTrace();}}

    public void saveNoteWithToast(String fileName, String text) {
        File path = getApplicationContext().getFilesDir();
        try (FileOutputStream writer = new FileOutputStream(new File(path, fileName))) {
            writer.write(text.getBytes());
            writer.close();
            // The toast sits inside the try block, so it appears only after the write has
            // succeeded.
            CustomToast.makeText(context, "تم الحفظ", Toast.LENGTH_LONG, R.style.mytoast3).show();
        } catch (IOException e) { e.printStackTrace();}}

    // قراءة ملاحظات المستخدم من الملف
    public String readNote(String fileName) {
        String content;
        File path = getApplicationContext().getFilesDir();
        File file = new File(path, fileName);
        // The buffer is sized from the file length before the file is opened. A missing file
        // reports length 0, and opening it then throws.
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        try (FileInputStream in = new FileInputStream(file)) { in.read(bytes); }
        catch (Exception e) {
            // Any exception makes the exception's own text the returned note content, in place of
            // an empty string.
            content = e.toString(); e.printStackTrace();
            return content;}
        content = new String(bytes);
        return content;}

    // تأكيد مسح ملاحظات المستخدم
    public void confirmClearNote( String fileName, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.notes_clear_msg));
        builder.setTitle(getResources().getString(R.string.notes_clear_title));
        builder.setIcon(R.drawable.notes_clear_msg);
        // Only the positive button writes the file and clears the editor; the negative button
        // leaves both untouched.
        builder.setPositiveButton(getResources().getString(R.string.notes_btn_clear), (dialog, id) -> clearNoteFile(fileName,text,dialog,id));
        builder.setNegativeButton(getResources().getString(R.string.notes_btn_cancel), NotesActivity::dismissClearDialog);
        // Overwrites the shared dialog field, the same one that showInfoDialog uses.
        dialog = builder.create();
        dialog.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (messageText != null) messageText.setTextSize(20);}}
