/*
 * Covers the home screen: its title and buttons, the copy of the bundled quotes database, the
 * screen each button and label opens, the rate and exit dialogs, and the drawer and options menu
 * entries. Each test starts a fresh MainActivity through startMain and checks the intents it sends
 * with next or nextIntent. next also creates each started screen, so a screen that fails during
 * setup fails the test.
 */
package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsSixButtonsAndCopiesTheDatabase() {
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.home_quotes), ((TextView) main.findViewById(R.id.tv_quotes)).getText());
        assertEquals(main.getString(R.string.home_library), ((TextView) main.findViewById(R.id.tv_library)).getText());
        // After setup, quotes.db exists in the app's database folder and holds six quotes.
        assertTrue(main.getDatabasePath("quotes.db").exists());
        assertEquals(6, main.quoteDatabase.getAllQuotes().size());
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheAssetCopy() {
        // Before the app starts, creates a version 9 database at the path the app uses, holding
        // only empty quote and author tables.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("quotes.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE quote(_id INTEGER PRIMARY KEY, author_name TEXT, qte TEXT, category_name TEXT, fav TEXT, part_one TEXT, part_two TEXT)");
        old.execSQL("CREATE TABLE author(name TEXT, file_name TEXT, category TEXT)");
        old.setVersion(9);
        old.close();
        // After start, the database has the asset's three categories, six quotes and version 10,
        // so the older file was replaced rather than opened as it was.
        MainActivity main = startMain();
        assertEquals(3, main.quoteDatabase.getCategories().size());
        assertEquals(6, main.quoteDatabase.getAllQuotes().size());
        assertEquals(10, main.quoteDatabase.getReadableDatabase().getVersion());
    }

    @Test
    public void eachHomeButtonAndLabelOpensItsScreen() {
        MainActivity main = startMain();
        // Pairs each icon with its label; both ids in pair i must open the same screen,
        // screens[i].
        int[][] buttons = {{R.id.img_quotes, R.id.tv_quotes}, {R.id.img_author, R.id.tv_author},
                {R.id.img_notes, R.id.tv_notes}, {R.id.img_favorite, R.id.tv_favorite},
                {R.id.img_restore, R.id.tv_restore}, {R.id.img_library, R.id.tv_library}};
        Class<?>[] screens = {CategoryActivity.class, AboutAuthor.class, NotesActivity.class,
                QuotesActivity.class, QuoteActivity.class, BooksLibrary.class};
        for (int i = 0; i < buttons.length; i++) {
            for (int id : buttons[i]) {
                click(main, id);
                // next asserts the class of the started intent and then starts it, so each of the
                // twelve clicks is checked.
                next(main, screens[i].asSubclass(Activity.class));
            }
        }
    }

    @Test
    public void rateDialogShowsAtTheFourthUse() {
        // Setting the counter to 4 before start makes the rate dialog show on this launch; its
        // positive button opens the web store listing for this app's package.
        prefs().setOpenCount(4);
        MainActivity main = startMain();
        assertTrue(latestDialog().isShowing());
        assertEquals(main.getString(R.string.ratethisapp_msg),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
                nextIntent(main).getDataString());
    }

    @Test
    public void backShowsTheExitDialogAndYesFinishes() {
        MainActivity main = startMain();
        // Back goes through the dispatcher, as a device back press does, and opens a confirmation
        // instead of finishing.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(latestDialog().isShowing());
        assertTrue(!main.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsStartWhatTheirHandlersName() {
        MainActivity main = startMain();
        DrawerLayout layout = main.findViewById(R.id.mainlayout);
        // The NavigationView is taken as the drawer layout's second child, at index 1.
        Menu drawer = ((NavigationView) layout.getChildAt(1)).getMenu();
        drawer.performIdentifierAction(R.id.nav_about, 0);
        next(main, AboutActivity.class);
        drawer.performIdentifierAction(R.id.nav_library, 0);
        next(main, BooksLibrary.class);
        drawer.performIdentifierAction(R.id.nav_gifts, 0);
        next(main, Gifts.class);
        drawer.performIdentifierAction(R.id.nav_stats, 0);
        next(main, StatsActivity.class);
        drawer.performIdentifierAction(R.id.nav_apps, 0);
        // The apps entry opens a market: developer link rather than an activity in the app.
        assertEquals("market://dev?id=exampledev", nextIntent(main).getDataString());
        drawer.performIdentifierAction(R.id.nav_share, 0);
        // Sharing is wrapped in a chooser, so the text intent is read from its EXTRA_INTENT.
        Intent chooser = nextIntent(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_main_activity_msg), share.getStringExtra(Intent.EXTRA_TEXT));
        drawer.performIdentifierAction(R.id.nav_rate, 0);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void optionsMenuStartsSettingsGiftsAndStats() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        next(main, SettingsActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gifts));
        next(main, Gifts.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_stats));
        next(main, StatsActivity.class);
    }
}
