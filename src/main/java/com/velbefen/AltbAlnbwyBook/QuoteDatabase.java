/*
 * Serves quotes, authors and categories from a prebuilt SQLite file that is copied out of the
 * app's assets into its databases directory. copyDatabaseIfMissing makes the first copy, and the
 * constructor recopies an existing file whose stored version is older than DATABASE_VERSION, so
 * onCreate and onUpgrade add nothing. Each reader opens the database through the helper, turns
 * every cursor row into a Quote or Category, then closes cursor and database before returning;
 * updateQuote writes one quote back by _id. The static context, set on each construction, is what
 * the copy and path helpers read.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuoteDatabase extends SQLiteOpenHelper {

    /**
     * Shared by all instances and replaced by each construction; copyDatabaseFromAssets,
     * getDbFilePath and copyDatabaseIfMissing read it.
     */
    private static Context context;

    private static final int DATABASE_VERSION = 10;


    /**
     * Writes the asset quotes.db over the target file, which FileOutputStream truncates first,
     * copying 1024 bytes at a time. Throws IOException when the asset is missing, the directory
     * can't be made or a write fails.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open the source database from the Assets folder
        InputStream inputStream = context.getAssets().open("quotes.db");

        // Create a directory to store the database
        String outputFileName = getDbFilePath();
        // mkdir makes only the last directory level, so this needs dataDir itself to exist; an
        // existing directory is left alone.
        File outputFile = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!outputFile.exists()) {
            if (!outputFile.mkdir()) {
                throw new IOException("Failed to create directory: " + outputFile.getPath());
            }
        }

        // Create a new file in the package's private storage directory
        try (inputStream; OutputStream outputStream = new FileOutputStream(outputFileName)) {
            // Copy the contents of the source database to the new file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes just read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // The try closes both streams, on success and on failure.
            outputStream.flush();
        }
    }

    /**
     * The copy is written to this path, while the constructor and copyDatabaseIfMissing test
     * existence through context.getDatabasePath; both must name the same file for those checks to
     * see the copy.
     */
    private static String getDbFilePath() {
        return context.getApplicationInfo().dataDir + "/databases/quotes.db";
    }




    /**
     * Version 10: raising it makes this constructor recopy the asset database before the next
     * open. The copy is made here, while no connection holds the old file, and not in onUpgrade.
     * A fresh copy stays at version 0 until the helper first opens it.
     */
    QuoteDatabase(Context context) {
        super(context, "quotes.db", null, DATABASE_VERSION);
        QuoteDatabase.context = context;
        // Checks the file the helper will open; when it is absent nothing is copied here and
        // copyDatabaseIfMissing has to supply it.
        File dbFile = context.getDatabasePath("quotes.db");
        if (dbFile.exists()) {
            int oldVersion;
            // getVersion reads the version number stored in the file itself, and the try closes
            // this read-only handle before any copy.
            try (SQLiteDatabase old = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                oldVersion = old.getVersion();
            }
            // A failed copy is only logged, and the open still proceeds.
            if (oldVersion > 0 && oldVersion < DATABASE_VERSION) {
                // Reached for a stored 9, which is recopied; 10 is current and 0 is a fresh copy,
                // both kept, and on a 0 the helper's first open calls the empty onCreate and
                // stamps it 10.
                Log.w(QuoteDatabase.class.getName(), "Upgrading database from version " + oldVersion + " to " + DATABASE_VERSION + ", which will destroy all old data");
                try {
                    copyDatabaseFromAssets();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.w(QuoteDatabase.class.getName(), "Data base is upgraded  ");
            }
        }
    }

    /**
     * Empty because the tables arrive with the copied asset file; the helper calls this for a file
     * still at version 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty because it runs inside the helper's open while the old file is held open; the
     * constructor has already recopied an older file before that.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Sets every column but file_name from the quote and matches the row by _id; when no row has
     * that id, nothing changes.
     */
    void updateQuote(Quote q) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("_id", q.getId());
        values.put("author_name", q.getAuthorName());
        values.put("qte", q.getQuote());
        values.put("category_name", q.getCategoryName());
        values.put("fav", q.getFav());
        values.put("part_one", q.getPartOne());
        values.put("part_two", q.getPartTwo());

        database.update("quote", values, "_id = ?", new String[]{String.valueOf(q.getId())});

    }


    List<Quote> searchAuthors(CharSequence query) {

        List<Quote> quotes = new ArrayList<>();

        // Returns one row per author whose name contains query. LEFT JOIN keeps authors without
        // quotes, and COUNT(author_name) counts only matched quotes, so those show 0. The alias
        // count names the fourth column, category, which is read into categoryName.
        String sqlQuery = "SELECT name,file_name, COUNT(author_name ), category AS count FROM author LEFT JOIN quote ON name = author_name WHERE name LIKE ?  GROUP BY name ORDER BY  quote._id ASC";

        SQLiteDatabase database = this.getWritableDatabase();

        // The query is bound as a parameter inside % wildcards, so "ab" matches any name
        // containing ab; a % or _ typed in the query acts as a wildcard too.
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{"%" + query + "%"});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Quote quote = new Quote();

                        quote.setAuthorName(cursor.getString(0));
                        quote.setFileName(cursor.getString(1));
                        quote.setCount(cursor.getString(2));

                        quote.setCategoryName(cursor.getString(3));

                        quotes.add(quote);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                // On any error the cursor and database are closed before rethrowing; on success
                // the lines after the block close them.
                cursor.close();
                database.close();
                throw e;
            }
        }
        cursor.close();
        database.close();
        return quotes;
    }

    List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();

        // One row per category, ordered by _id_cat; the LEFT JOIN with COUNT(author_name) gives 0
        // for a category with no quotes.
        String sqlQuery = "SELECT name, file_name, COUNT(author_name ) AS count FROM category LEFT JOIN quote ON name = category_name  GROUP BY name ORDER BY _id_cat ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setName(cursor.getString(0));
                    category.setImage(cursor.getString(1));
                    category.setCount(cursor.getString(2));

                    categories.add(category);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            // Closing here means each call opens the database anew through the helper.
            database.close();
        }
        return categories;
    }

    List<Quote> getAllQuotes() {
        List<Quote> quotes = new ArrayList<>();

        // The inner join drops quotes whose author_name has no author row; at most the first 400
        // quotes by _id come back.
        String sqlQuery = "SELECT quote._id, quote.author_name, quote.qte, quote.category_name,fav, author.file_name,quote.part_one, quote.part_two  FROM quote,author where author.name = quote.author_name ORDER BY quote._id  LIMIT 400";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    Quote quote = new Quote();

                    // _id is read as text and parsed, so a non-numeric value throws
                    // NumberFormatException.
                    quote.setId(Integer.parseInt(cursor.getString(0)));
                    quote.setAuthorName(cursor.getString(1));
                    quote.setQuote(cursor.getString(2));
                    quote.setCategoryName(cursor.getString(3));
                    quote.setFav(cursor.getString(4));
                    quote.setFileName(cursor.getString(5));
                    quote.setPartOne(cursor.getString(6));
                    quote.setPartTwo(cursor.getString(7));

                    quotes.add(quote);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }
        return quotes;
    }

    List<Quote> getFavoriteQuotes() {
        List<Quote> quotes = new ArrayList<>();

        // Only fav = '1' rows, sorted by the author's name, since name comes from the author
        // table.
        String sqlQuery = "SELECT quote._id, quote.author_name, quote.qte, quote.category_name,fav, author.file_name,quote.part_one, quote.part_two  FROM quote,author where author.name = quote.author_name AND fav ='1'  ORDER BY name";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    Quote quote = new Quote();

                    quote.setId(Integer.parseInt(cursor.getString(0)));
                    quote.setAuthorName(cursor.getString(1));
                    quote.setQuote(cursor.getString(2));
                    quote.setCategoryName(cursor.getString(3));
                    quote.setFav(cursor.getString(4));
                    quote.setFileName(cursor.getString(5));
                    quote.setPartOne(cursor.getString(6));
                    quote.setPartTwo(cursor.getString(7));

                    quotes.add(quote);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }
        return quotes;
    }

    Quote getQuoteById(int id) {

        Quote quote = null;
        // The int id is appended as digits. Column 4 here is file_name and 5 is fav, the reverse
        // of the other queries, to match the constructor's parameter order.
        String sqlQuery = "SELECT quote._id, quote.author_name, quote.qte, quote.category_name, author.file_name,fav, quote.part_one, quote.part_two FROM quote,author WHERE author.name = quote.author_name AND _id= "
                + id;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    quote = new Quote(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)
                            , cursor.getString(6), cursor.getString(7));
                }
            } catch (Throwable e) {
                cursor.close();
                database.close();
                throw e;
            }
        }
        cursor.close();
        database.close();
        // Stays null when no quote with that id has a matching author row.
        return quote;
    }

    List<Quote> getQuotesByAuthor(String authorName) {
        List<Quote> quotes = new ArrayList<>();

        String sqlQuery = "SELECT quote._id, quote.author_name, quote.qte, quote.category_name,fav, author.file_name,quote.part_one,quote.part_two  FROM quote,author where author.name = quote.author_name AND name= ? ORDER BY quote._id";

        SQLiteDatabase database = this.getWritableDatabase();
        // String.valueOf turns a null authorName into the text "null", which then only matches an
        // author of that name.
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(authorName)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    Quote quote = new Quote();

                    quote.setId(Integer.parseInt(cursor.getString(0)));
                    quote.setAuthorName(cursor.getString(1));
                    quote.setQuote(cursor.getString(2));
                    quote.setCategoryName(cursor.getString(3));
                    quote.setFav(cursor.getString(4));
                    quote.setFileName(cursor.getString(5));
                    quote.setPartOne(cursor.getString(6));
                    quote.setPartTwo(cursor.getString(7));

                    quotes.add(quote);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }


        return quotes;
    }

    List<Quote> getQuotesByCategory(String categoryName) {
        List<Quote> quotes = new ArrayList<>();

        // Matches category_name exactly and keeps the inner join with author, so quotes without an
        // author row are skipped.
        String sqlQuery = "SELECT quote._id, quote.author_name, quote.qte, quote.category_name,fav, author.file_name, quote.part_one,quote.part_two  FROM quote,author where author.name = quote.author_name AND category_name = ? ORDER BY quote._id ";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(categoryName)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    Quote quote = new Quote();

                    quote.setId(Integer.parseInt(cursor.getString(0)));
                    quote.setAuthorName(cursor.getString(1));
                    quote.setQuote(cursor.getString(2));
                    quote.setCategoryName(cursor.getString(3));
                    quote.setFav(cursor.getString(4));
                    quote.setFileName(cursor.getString(5));
                    quote.setPartOne(cursor.getString(6));
                    quote.setPartTwo(cursor.getString(7));

                    quotes.add(quote);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }

        return quotes;
    }

    /**
     * Copies the asset only when no database file exists yet, so a later call keeps changes
     * written by updateQuote; a failed copy becomes a RuntimeException, unlike the constructor,
     * which only logs it.
     */
    void copyDatabaseIfMissing() {
        String dbname = "quotes.db";
        File dbFile = context.getDatabasePath(dbname);

        if (!dbFile.exists()) {

            try {
                copyDatabaseFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }
    }


}
