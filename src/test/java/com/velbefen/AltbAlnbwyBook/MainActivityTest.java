package com.velbefen.AltbAlnbwyBook;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(main.getDatabasePath("quotes.db").exists());
        assertEquals(6, main.quoteDatabase.getAllQuotes().size());
    }
}
