package com.velbefen.AltbAlnbwyBook;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as Android does from the launcher (MyApplication, then
 * MainActivity), and prints what the home screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTest {

    @Test
    public void launch() {
        MainActivity main = startMain();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.tv_quotes, R.id.tv_author, R.id.tv_notes,
                R.id.tv_favorite, R.id.tv_restore, R.id.tv_library}) {
            System.out.println("Button: " + ((TextView) main.findViewById(id)).getText());
        }
    }
}
