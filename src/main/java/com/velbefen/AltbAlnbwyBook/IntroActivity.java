/*
 * Shows a five-page onboarding ViewPager with a dot indicator and skip, previous and next buttons,
 * then hands off to MainActivity. onCreate fixes the page layouts, installs an inline adapter that
 * inflates one layout per page, draws the dots for page 0 and wires the buttons. The page-change
 * listener keeps the dots and button states in step with the current page. Next on the last page
 * and skip both start MainActivity and finish this activity, so back does not return here.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IntroActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private ImageButton skipButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    /**
     * Layout resources in page order; its length drives the page count, the dot count and the
     * last-page check.
     */
    private int[] layoutIds;

    /**
     * On each selection, redraws the dots, shows skip only on page 0 and previous on every other
     * page, and swaps next's icon to the done image on the last page, index 4 of 5.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            if (position == 0) {
                prevButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
            }

            if (position == layoutIds.length - 1) {
                nextButton.setImageResource(R.drawable.intro_done);
            } else {
                nextButton.setImageResource(R.drawable.intro_next);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Moves forward one page; on the last page the target equals the page count (4 + 1 = 5), so it
     * launches MainActivity and finishes instead.
     */
    private void onNextClicked(View view) {
        int nextPageIndex = getAdjacentPage(1);
        if (nextPageIndex < layoutIds.length) {
            viewPager.setCurrentItem(nextPageIndex);
        } else {
           startActivity(new Intent(IntroActivity.this, MainActivity.class));
           finish();
        }
    }

    /**
     * On page 0 the target is -1, so the tap does nothing.
     */
    private void onPrevClicked(View view) {
        int prevPageIndex = getAdjacentPage(-1);
        if (prevPageIndex >= 0) {
            viewPager.setCurrentItem(prevPageIndex);
        }
    }

    private void onSkipClicked(View view) {
        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds every dot on each call after clearing the old ones; all dots get the base colour
     * and the one at position gets the highlight. The count check avoids indexing an empty array
     * when there are no pages.
     */
    private void updateDots(int position) {
        int dotsCount = layoutIds.length;

        TextView[] textViewDots = new TextView[dotsCount];

        dotsLayout.removeAllViews();

        for (int i = 0; i < dotsCount; i++) {
            textViewDots[i] = new TextView(this);
            textViewDots[i].setText(Html.fromHtml("&#8226;"));
            textViewDots[i].setTextSize(35);
            textViewDots[i].setTextColor(ContextCompat.getColor(this, R.color.intro_dots));
            dotsLayout.addView(textViewDots[i]);
        }

        if (dotsCount > 0) {
            textViewDots[position].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Plain offset from the pager's current item; callers check the range, this method does not.
     */
    private int getAdjacentPage(int direction) {
        return viewPager.getCurrentItem() + direction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotsLayout);
        nextButton = findViewById(R.id.btnNext);
        prevButton = findViewById(R.id.btnPrev);
        skipButton = findViewById(R.id.btnSkip);

        layoutIds = new int[]{
                R.layout.intro_1,
                R.layout.intro_2,
                R.layout.intro_3,
                R.layout.intro_4,
                R.layout.intro_5
        };

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return layoutIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are keyed by the inflated view itself, so an identity comparison matches a
                // view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflates without attaching, then adds the view to the container itself, because
                // the adapter must add the page and return its key.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(layoutIds[position], container, false);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = (View) object;
                container.removeView(view);
            }
        };

        viewPager.setAdapter(adapter);

        // Draws the indicator for the starting page, since no page selection has been reported
        // yet.
        updateDots(0);

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);


        nextButton.setOnClickListener(this::onNextClicked);
        prevButton.setOnClickListener(this::onPrevClicked);
        skipButton.setOnClickListener(this::onSkipClicked);
    }
}
