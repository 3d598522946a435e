/*
 * Keeps one list of author rows that the adapter reads directly, so each search refills that same
 * list in place and notifies the adapter rather than replacing it. Every keystroke in the search
 * field queries QuoteDatabase again with the field's full current text. A tap passes the tapped
 * row's author name to QuotesActivity in author mode. onCreate must create the database and the
 * adapter before the first showAuthors call, because that call uses both.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lists the authors with their quote counts; the search field narrows the list as it is typed,
 * and a tap lists that author's quotes.
 */
public class AboutAuthor extends AppCompatActivity {

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private final ArrayList<Quote> authors = new ArrayList<>();
    private QuoteDatabase quoteDatabase;
    private AuthorAdapter adapter;

    /**
     * Clears before adding, so the rows are only those of the latest query; without
     * notifyDataSetChanged the list view would keep drawing the old rows.
     */
    private void showAuthors(CharSequence query) {
        authors.clear();
        authors.addAll(quoteDatabase.searchAuthors(query));
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes authors, which matches the list view's rows because the adapter is built on
     * that list.
     */
    private void openAuthor(int position) {
        Intent intent = new Intent(this, QuotesActivity.class);
        intent.putExtra("mode", "isAuthor");
        intent.putExtra("name", authors.get(position).getAuthorName());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authors);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        quoteDatabase = new QuoteDatabase(this);
        adapter = new AuthorAdapter(this, R.layout.author_items, authors);
        ListView authorList = findViewById(R.id.authorList);
        authorList.setAdapter(adapter);
        authorList.setOnItemClickListener((adapterView, view, i, j) -> openAuthor(i));

        EditText searchAuthor = findViewById(R.id.searchAuthor);
        searchAuthor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged is given the whole current text, not only the changed part, so
                // each query is the full contents of the field.
                showAuthors(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // An empty query lists every author.
        showAuthors("");
    }
}
