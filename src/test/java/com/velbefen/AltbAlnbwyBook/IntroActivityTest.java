/*
 * Steps through IntroActivity's five pages with its next, back and skip buttons, checking the
 * current page, the dot row and which buttons are visible after each step. Both ways out, the next
 * press on the last page and skip, must start MainActivity and finish the intro.
 */
package com.velbefen.AltbAlnbwyBook;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTest {

    /** The one highlighted dot, after checking that there are five. */
    private static int highlightedDot(IntroActivity intro) {
        // A dot counts as highlighted when its text colour equals colorPrimaryDark. A second match
        // fails the assertion on found, so at most one dot may match, and -1 is returned when none
        // does.
        LinearLayout dots = intro.findViewById(R.id.dotsLayout);
        assertEquals(5, dots.getChildCount());
        int highlight = ContextCompat.getColor(intro, R.color.colorPrimaryDark);
        int found = -1;
        for (int i = 0; i < 5; i++) {
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == highlight) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void nextAndBackMoveAPageAndTheLastNextClosesTheIntroForHome() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, highlightedDot(intro));
        // Back is hidden on the first page and appears from the second page on, where skip is
        // hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.btnPrev).getVisibility());

        click(intro, R.id.btnNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, highlightedDot(intro));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btnPrev).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.btnSkip).getVisibility());
        click(intro, R.id.btnPrev);
        assertEquals(0, pager.getCurrentItem());

        // Four presses from page 0 reach page 4, the last one; the press after that leaves the
        // intro instead of paging.
        for (int page = 1; page < 5; page++) {
            click(intro, R.id.btnNext);
        }
        assertEquals(4, highlightedDot(intro));
        click(intro, R.id.btnNext);
        next(intro, MainActivity.class);
        assertEquals(true, intro.isFinishing());
    }

    @Test
    public void skipOpensHome() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro, R.id.btnSkip);
        next(intro, MainActivity.class);
        assertEquals(true, intro.isFinishing());
    }
}
