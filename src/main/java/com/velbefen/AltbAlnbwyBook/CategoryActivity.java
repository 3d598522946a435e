/*
 * Reads the categories from QuoteDatabase once, when the screen is created, and lists them through
 * CategoryAdapter. A tapped row opens QuotesActivity in category mode with that category's name.
 * The allQuotes view instead forwards the mode extra that started this screen, with a null
 * category. Both paths build their intent through openQuotes.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lists the categories with their quote counts; a tap lists that category's quotes, and the view
 * above the list opens QuotesActivity in the mode this screen was started with.
 */
public class CategoryActivity extends AppCompatActivity {

    private void openQuotes(String mode, String category) {
        Intent intent = new Intent(this, QuotesActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The click listener captures this local list, so row i in the view is categories.get(i).
        ArrayList<Category> categories = new ArrayList<>(new QuoteDatabase(this).getCategories());
        ListView categoryList = findViewById(R.id.categoryList);
        categoryList.setAdapter(new CategoryAdapter(this, R.layout.category_items, categories));
        categoryList.setOnItemClickListener((adapterView, view, i, j) ->
                openQuotes("isCategory", categories.get(i).getName()));

        // getStringExtra gives null when the starting intent has no mode extra; the value is
        // passed on as it is.
        String mode = getIntent().getStringExtra("mode");
        findViewById(R.id.allQuotes).setOnClickListener(v -> openQuotes(mode, null));
    }
}
