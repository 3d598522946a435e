/*
 * Lists book titles from the books_titles array and maps a tapped row's position to the same index
 * in books_packages, so the two arrays must stay in the same order and have the same length. The
 * package id is prefixed with com.velbefen. and sent first as a market: link, falling back to the
 * web store link when no app handles that scheme.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * The maker's other books: each title opens its store listing, or the web listing where no store
 * app answers.
 */
public class BooksLibrary extends AppCompatActivity {

    private void openBook(int position) {
        String pkg = "com.velbefen." + getResources().getStringArray(R.array.books_packages)[position];
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        ListView booksList = findViewById(R.id.booksList);
        booksList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.books_titles)));
        booksList.setOnItemClickListener((adapterView, view, i, j) -> openBook(i));
    }
}
