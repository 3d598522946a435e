/*
 * Checks the list screens against the small test database: three categories and three authors,
 * with 4, 2 and 0 quotes each, and six quotes in all. Each screen is reached from home by clicking
 * its button and starting the intent that was sent. Rows are compared as name-to-counter maps, so
 * their order does not matter. The last test registers only a web browser with the package manager
 * to force the store-link fallback.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Categories, authors, favourites, the all-quotes view and the books library. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    /** Each row's name and counter, as the list shows them. */
    private static Map<String, String> rows(ListView list, int nameId, int counterId) {
        // Builds each row through the adapter's getView with no recycled view, so rows can be read
        // even when the list has not laid them out. Counters are trimmed so that padding around
        // the number does not affect the match; a duplicate name would keep only the last row.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(((TextView) row.findViewById(nameId)).getText().toString(),
                    ((TextView) row.findViewById(counterId)).getText().toString().trim());
        }
        return rows;
    }

    @Test
    public void categoriesShowCountsAndListTheirQuotes() {
        MainActivity main = startMain();
        click(main, R.id.img_quotes);
        CategoryActivity categories = next(main, CategoryActivity.class);
        ListView list = categories.findViewById(R.id.categoryList);
        assertEquals(Map.of("الحكمة", "4", "الصبر", "2", "العلم", "0"),
                rows(list, R.id.CatName, R.id.txtCounter));

        // Position 1 is the second row in adapter order, which the extra shows to be الصبر, with 2
        // quotes.
        shadowOf(list).performItemClick(1);
        Intent intent = nextIntent(categories);
        assertEquals("الصبر", intent.getStringExtra("category"));
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class, intent).setup().get();
        assertEquals(2, quotes.quotesList.getAdapter().getCount());

        // The all-quotes view passes no category, so its list holds all six quotes.
        click(categories, R.id.allQuotes);
        assertEquals(6, next(categories, QuotesActivity.class).quotesList.getAdapter().getCount());
    }

    @Test
    public void authorsShowCountsNarrowBySearchAndListTheirQuotes() {
        MainActivity main = startMain();
        click(main, R.id.img_author);
        AboutAuthor authors = next(main, AboutAuthor.class);
        ListView list = authors.findViewById(R.id.authorList);
        assertEquals(Map.of("الشيخ سالم", "4", "الأديب يوسف", "2", "الحكيمة هند", "0"),
                rows(list, R.id.txtName, R.id.AuthCounter));

        EditText search = authors.findViewById(R.id.searchAuthor);
        // setText fires the search field's watcher synchronously, so the list is already narrowed
        // at the next assertion with no idle needed; only one author name contains this word.
        search.setText("يوسف");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        QuotesActivity quotes = next(authors, QuotesActivity.class);
        assertEquals(2, quotes.quotesList.getAdapter().getCount());
        assertEquals("الأديب يوسف", ((Quote) quotes.quotesList.getAdapter().getItem(0)).getAuthorName());

        search.setText("xyz");
        assertEquals(0, list.getAdapter().getCount());
        // An empty query brings back all three authors.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void favouritesAreEmptyOnANewInstall() {
        // A new install has no favourites, so the list is empty and both empty-state views are
        // visible.
        MainActivity main = startMain();
        click(main, R.id.img_favorite);
        QuotesActivity favorites = next(main, QuotesActivity.class);
        assertEquals(main.getString(R.string.title_activity_favorites), favorites.getSupportActionBar().getTitle());
        assertEquals(0, favorites.quotesList.getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.LinearNoQuote).getVisibility());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.NoQuotes).getVisibility());
    }

    @Test
    public void aBookOpensItsStoreListingOrTheWebListing() {
        MainActivity main = startMain();
        click(main, R.id.img_library);
        BooksLibrary library = next(main, BooksLibrary.class);
        ListView list = library.findViewById(R.id.booksList);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("market://details?id=com.velbefen.book_one", nextIntent(library).getDataString());

        // With no store app, only the web listing answers.
        String web = "http://play.google.com/store/apps/details?id=com.velbefen.book_two";
        // With checkActivities on, startActivity throws when no registered activity resolves the
        // intent. The market: link therefore fails, and only the http link, resolved by the
        // browser entry below, gets through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(library.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(list).performItemClick(1);
        assertEquals(web, nextIntent(library).getDataString());
    }
}
