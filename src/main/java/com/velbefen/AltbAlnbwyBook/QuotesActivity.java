/*
 * Shows a list of quotes read from QuoteDatabase and opens the tapped quote in QuoteActivity. The
 * "mode" string extra picks which quotes are loaded. QuoteActivity receives the whole list and the
 * tapped position. onCreate sets up the window and the ads, fills the quotes list inside a
 * database scope, then binds the adapter and the click handler. The interstitial field links the
 * ad load callback to openQuote: it is set when an ad loads and cleared when that ad is shown or a
 * load fails, so each loaded ad is shown at most once.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Objects;

public class QuotesActivity extends AppCompatActivity {
    QuoteAdapter adapter;
    Context context = this;
    ListView quotesList;
    /**
     * Filled once in onCreate and shared with the adapter, so row position i in the list view is
     * also the index into this list that openQuote sends as "id".
     */
    private final ArrayList<Quote> quotes = new ArrayList<>();
    /**
     * Null until the load callback delivers an ad; openQuote reads it to decide whether to show
     * one.
     */
    private InterstitialAd interstitialAd;

    /**
     * The quote screen is started first and the ad shown afterwards; with no ad ready the tap only
     * logs. The list goes through the Serializable overload of putExtra, so its elements must be
     * serializable for the intent to be delivered.
     */
    private void openQuote(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(getApplicationContext(), QuoteActivity.class);
        intent.putExtra("id", i);
        intent.putExtra("array", quotes);
        intent.putExtra("mode", "");
        startActivity(intent);
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.show(this);
            return;
        }
        Log.d("TAG", "The interstitial ad wasn't ready yet.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Window window = getWindow();
        // draw the system bar backgrounds so the status bar color applies
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // Sets right-to-left layout on the decor view, so the whole window is laid out right to
        // left whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The same request object is reused for the interstitial. Its callbacks arrive later,
        // after onCreate has returned, so taps made before the load finishes find the field still
        // null.
        InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(MyApplication.TAG, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i(MyApplication.TAG, "onAdLoaded");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once displayed so the same ad is not shown again; nothing here
                        // loads a replacement, so later taps only log that no ad is ready.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
        // try-with-resources closes the database when this block ends; the results are already
        // copied into quotes by addAll, so the list stays usable after the close.
        try (QuoteDatabase quoteDatabase = new QuoteDatabase(this)) {
            ImageView noQuotesImage = findViewById(R.id.NoQuotes);
            LinearLayout noQuotesLayout = findViewById(R.id.LinearNoQuote);
            adapter = new QuoteAdapter(this, R.layout.quote_items, quotes);
            quotesList = findViewById(R.id.quotesList);

            // requireNonNull throws if the activity is started without extras, and a missing
            // "mode" value makes the equals calls below throw.
            String mode = Objects.requireNonNull(getIntent().getExtras()).getString("mode");
            // The mode checks are independent ifs, but a single string can match only one; an
            // unrecognised mode leaves the list empty and shows no placeholder.
            if (mode.equals("isCategory")) {
              quotes.addAll(quoteDatabase.getQuotesByCategory(getIntent().getExtras().getString("category")));
              }
            if (mode.equals("isAuthor")) {
                quotes.addAll(quoteDatabase.getQuotesByAuthor(getIntent().getExtras().getString("name")));
            }
            if (mode.equals("isFavorite")) {
                actionBar.setTitle(getResources().getText(R.string.title_activity_favorites));
                quotes.addAll(quoteDatabase.getFavoriteQuotes());
                // The empty-state image and layout are revealed only for favorites; other modes
                // just show an empty list.
                if (quotes.isEmpty()) {
                    noQuotesImage.setVisibility(View.VISIBLE);
                    noQuotesLayout.setVisibility(View.VISIBLE);
                }
            }
            if (mode.equals("allQuotes")) {
                quotes.addAll(quoteDatabase.getAllQuotes());
            }

        }
        quotesList.setAdapter(adapter);
        quotesList.setOnItemClickListener((adapterView, view, i, j) -> openQuote(adapterView, view, i, j));

        // Back finishes this screen; the callback is enabled from the start and tied to this
        // activity's lifecycle.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quotes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; true is returned for every item, so the framework's
        // default handling never runs for this menu.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
