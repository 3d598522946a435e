/*
 * Acts as the home hub: a drawer-enabled right-to-left screen whose six image and label pairs open
 * quotes, favourites, the last read quote, the author page, notes and the book library. onCreate
 * sets the layout, wires views and the drawer, initialises ads and the push-notification prompt,
 * and prepares the quote database. Menu handlers open settings, gifts, stats, about, sharing, the
 * store and the rate dialog, while back presses are intercepted to ask before exiting. The rate
 * dialog and the exit dialog share the alertDialog field.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.util.Objects;

import prefs.ReadingPrefs;

public class MainActivity extends AppCompatActivity {

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Created in setupViews; read for the open-count check and by openLastQuote.
     */
    private ReadingPrefs readingPrefs;
    /**
     * Holds whichever dialog was created last, the rate prompt or the exit prompt.
     */
    private AlertDialog alertDialog;
    QuoteDatabase quoteDatabase;

    /**
     * Reuses QuotesActivity with the mode extra set to isFavorite, telling that screen which set
     * to show.
     */
    private void openFavorites() {
        Intent intent = new Intent(this, QuotesActivity.class);
        intent.putExtra("mode","isFavorite");
        startActivity(intent);
    }

    /**
     * Must run after setContentView, since it looks views up by id. Each image and its label get
     * separate handlers that lead to the same destination.
     */
    private void setupViews() {
        // This flag is required for the status bar colour set next to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Right-to-left is forced on the window regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

         // The preferences must exist before openLastQuote reads the last quote id from them.
         readingPrefs = new ReadingPrefs(this);

         // The rate prompt appears only when the open count equals exactly 4, so it shows once
         // rather than on every later launch.
         if(readingPrefs.getOpenCount()==4){ showRateDialog(); }


        ImageView quotesBtn = findViewById(R.id.img_quotes);
        ImageView authorBtn = findViewById(R.id.img_author);
        ImageView notesBtn = findViewById(R.id.img_notes);
        ImageView favoriteBtn= findViewById(R.id.img_favorite);
        ImageView restoreBtn = findViewById(R.id.img_restore);
        ImageView libraryBtn = findViewById(R.id.img_library);


        TextView quotesLabel = findViewById(R.id.tv_quotes);
        TextView authorLabel = findViewById(R.id.tv_author);
        TextView notesLabel = findViewById(R.id.tv_notes);
        TextView favoriteLabel = findViewById(R.id.tv_favorite);
        TextView restoreLabel = findViewById(R.id.tv_restore);
        TextView libraryLabel = findViewById(R.id.tv_library);

        quotesBtn.setOnClickListener(this::onQuotesClicked);
        quotesLabel.setOnClickListener(this::onQuotesTextClicked);

        favoriteBtn.setOnClickListener(this::onFavoriteClicked);
        favoriteLabel.setOnClickListener(this::onFavoriteTextClicked);

        restoreBtn.setOnClickListener(this::onRestoreClicked);
        restoreLabel.setOnClickListener(this::onRestoreTextClicked);

        authorBtn.setOnClickListener(this::onAuthorClicked);
        authorLabel.setOnClickListener(this::onAuthorTextClicked);

        notesBtn.setOnClickListener(this::onNotesClicked);
        notesLabel.setOnClickListener(this::onNotesTextClicked);

        libraryBtn.setOnClickListener(this::onLibraryClicked);
        libraryLabel.setOnClickListener(this::onLibraryTextClicked);

    }

    private void onQuotesClicked(View view) {
        openAllQuotes();
    }

    private void onQuotesTextClicked(View view) {
        openAllQuotes();
    }


    private void onLibraryClicked(View view) {
        Intent intent = new Intent(MainActivity.this, BooksLibrary.class);
        startActivity(intent);
    }

    private void onLibraryTextClicked(View view) {
        Intent intent = new Intent(MainActivity.this, BooksLibrary.class);
        startActivity(intent);
    }

    private void onFavoriteClicked(View view) {
        openFavorites();
    }

    private void onFavoriteTextClicked(View view) {
        openFavorites();
    }


    private void onRestoreClicked(View view) {
        openLastQuote();
    }

    private void onRestoreTextClicked(View view) {
        openLastQuote();
    }

    private void onAuthorClicked(View view) {
        Intent intent = new Intent(MainActivity.this, AboutAuthor.class);
        startActivity(intent);
    }

    private void onAuthorTextClicked(View view) {
        Intent intent = new Intent(MainActivity.this, AboutAuthor.class);
        startActivity(intent);
    }

    private void onNotesClicked(View view) {
        Intent intent = new Intent(MainActivity.this, NotesActivity.class);
        startActivity(intent);
    }

    private void onNotesTextClicked(View view) {
        Intent intent = new Intent(MainActivity.this, NotesActivity.class);
        startActivity(intent);
    }

    /**
     * Opens this package's store page through a view intent; the dialog and button arguments are
     * unused.
     */
    private void openRateLink(DialogInterface dialog, int which) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Starts CategoryActivity with mode allQuotes rather than the favourites mode used by
     * openFavorites.
     */
    private void openAllQuotes() {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("mode","allQuotes");
        startActivity(intent);
    }

    private void openLastQuote() {
        // Opens the quote last left in the reader and asks the reader to restore the previous
        // reading position.
        Intent intent = new Intent(this, QuoteActivity.class);
        intent.putExtra("id",readingPrefs.getLastQuoteId());
        intent.putExtra("mode","qteday");
        intent.putExtra("isRestoreReadingPosition",true);
        startActivity(intent);
    }

    /**
     * Hooks a toggle to the drawer so the action bar's home button opens and closes it, then syncs
     * the indicator with the drawer's current state. requireNonNull throws at startup if the theme
     * provides no action bar.
     */
    private void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.mainlayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Tries the store app's developer page first; if no activity handles the market scheme, it
     * falls back to the same page over http.
     */
    private void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=exampledev")));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=Exampledev")));
        }
    }

    /**
     * Reached on the fourth open and from the rate menu item; the positive button opens the store
     * page and the negative one dismisses.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.ratethisapp_msg));
        builder.setTitle(getResources().getString(R.string.ratethisapp_title));
        builder.setIcon(R.drawable.ic_favors);
        builder.setPositiveButton(getResources().getString(R.string.btn_rateus), (dialog, which) -> openRateLink( dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dismissDialog( dialog, which));
        alertDialog = builder.create();
        alertDialog.show();
        TextView message = alertDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(20);
        }
    }


    /**
     * Each of these menu handlers starts one screen or action and ignores the item passed in.
     */
    public void AboutAppItemClicked(MenuItem item) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void AppsItemClicked(MenuItem item) {
        openDeveloperPage();
    }

    public void BooksLibraryItemClicked(MenuItem item) {
        Intent intent = new Intent(this, BooksLibrary.class);
        startActivity(intent);
    }


    public void GiftsItemClicked(MenuItem item) {
        Intent intent = new Intent(this, Gifts.class);
        startActivity(intent);
    }

    public void RateusItemClicked(MenuItem item) {
        showRateDialog();
    }

    /**
     * Sends a plain-text subject and message from resources through the system chooser, so the
     * user picks the target app.
     */
    public void ShareItemClicked(MenuItem item) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_main_activity_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_main_activity_msg));
        startActivity(Intent.createChooser(shareIntent, "شارك التطبيق عبر"));
    }

    public void StatsItemClicked(MenuItem item) {
        startActivity(new Intent(MainActivity.this, StatsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: the layout must be set before setupViews and setupDrawer look up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupViews();
        setupDrawer();
        MobileAds.initialize(this);
        OneSignal.promptForPushNotifications();
        quoteDatabase = new QuoteDatabase(this);
        // Created on every launch, and copyDatabaseIfMissing is called each time before any screen
        // is opened from here.
        quoteDatabase.copyDatabaseIfMissing();

        // Enabled from creation and registered with this activity as lifecycle owner, so every
        // back press here shows the exit dialog instead of closing, until the activity is
        // destroyed. The neutral button opens the store page, the positive one finishes this
        // activity and the negative one cancels the dialog.
        OnBackPressedCallback callBackExit = new OnBackPressedCallback(true) {
            //this will enable the phone back button
            @Override
            public void handleOnBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.AlertDialogCustom);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.ic_favors);
                builder.setMessage("هل تريد الخروج من التطبيق ؟").setCancelable(false)
                        .setNeutralButton("قيمنا", (dialog, which) -> openStore(dialog, which))
                        .setPositiveButton("نعم", (dialog, which) -> exitApp(dialog, which))
                        .setNegativeButton("لا", (dialog, which) -> cancelExit(dialog, which));
                alertDialog = builder.create();
                alertDialog.show();
                TextView message = alertDialog.findViewById(android.R.id.message);
                if (message != null) {
                    message.setTextSize(20);
                }
            }

            private void openStore(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            private void exitApp(DialogInterface dialog, int which) {
                // Finishes only this activity; other activities in the task are not closed here.
                finish();
            }

            private static void cancelExit(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
// get the OnBackPressedDispatcher from your ComponentActivity
        getOnBackPressedDispatcher().addCallback(this, callBackExit);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The three id checks are independent and do not return, so after starting a screen the item
     * still reaches the drawer toggle and then the base class. The toggle consumes the home button
     * by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        if (id == R.id.menu_gifts) {
            startActivity(new Intent(this, Gifts.class));
        }
        if (id == R.id.menu_stats) {
            startActivity(new Intent(this, StatsActivity.class));
        }
        if(drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
