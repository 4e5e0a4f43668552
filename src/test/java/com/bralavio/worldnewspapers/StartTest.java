/*
 * Checks the cold start: HomeActivity, after five seconds of looper time, starts MainActivity,
 * which on a first run shows the country list with ten entries, the first being Bangladesh with a
 * flag image.
 */
package com.bralavio.worldnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashStartsMainActivityWhichListsTheCountries() {
        HomeActivity home = open(Robolectric.buildActivity(HomeActivity.class));
        // Advancing past the splash delay must come before reading the started intent, which
        // exists only once HomeActivity has started it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, next));
        assertEquals("Select Country", main.getSupportActionBar().getTitle());
        ListView list = main.findViewById(R.id.country_list);
        // populateItems creates the row views so getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(10, list.getCount());
        TextView name = list.getChildAt(0).findViewById(R.id.country_name);
        assertEquals("Bangladesh", name.getText().toString());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.country_flag)).getDrawable());
    }
}
