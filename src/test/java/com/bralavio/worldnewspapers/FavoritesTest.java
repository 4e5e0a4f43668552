/*
 * Checks bookmarks and favorites: long-press menus on news rows write lists of links, titles and
 * images into Paper as JSON strings, and FavoriteActivity reads those lists back into a grid. The
 * row tests drive MainActivity's tabs over the seeded sample data; the screen tests write the
 * three favorite keys directly, then open, click, delete from and refresh the grid. choose is the
 * shared step: it opens a row's context menu, records its titles and clicks one of them.
 */
package com.bralavio.worldnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import io.paperdb.Paper;

public class FavoritesTest extends AppTest {

    /** Long-presses the row and picks the entry of its context menu; returns the menu's titles. */
    private static List<String> choose(RecyclerView list, int position, String title) {
        // performLongClick returns true only when a listener consumed the press, so this proves
        // the row has a long-press handler.
        assertTrue(row(list, position).performLongClick());
        // The menu is taken to be the newest platform AlertDialog shown.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++)
            titles.add(items.getItem(i).toString());
        // indexOf gives -1 for a title the menu lacks, so the title must match exactly.
        shadowOf(menu).clickOnItem(titles.indexOf(title));
        idle();
        return titles;
    }

    private static String read(String key) {
        // The keys these tests read hold JSON strings, so comparisons are on exact text.
        return Paper.book().read(key);
    }

    @Test
    public void rowMenusToggleBookmarksAndFavorites() throws Exception {
        seedSample();
        MainActivity main = openNews();
        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);

        // A newspaper row offers two entries; a first Bookmark adds the row's link and title, and
        // a second Bookmark on the same row removes them, leaving "[]".
        assertEquals(Arrays.asList("Bookmark", "Favorite"), choose(newspapers, 1, "Bookmark"));
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"https://www.dhakatribune.com\"]", read("web_links"));
        assertEquals("[\"Dhaka Tribune\"]", read("web_title"));
        choose(newspapers, 1, "Bookmark");
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", read("web_links"));

        // This favorite stays, so it is the first entry in the favorites checked after the local
        // tab.
        choose(newspapers, 1, "Favorite");
        assertEquals("Favorite", ShadowToast.getTextOfLatestToast());

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        RecyclerView local = main.findViewById(R.id.local_news_recycler);
        // Local rows use other menu titles; the new favorite is appended after the one already
        // stored, and a second press removes only that row's entries from each list.
        assertEquals(Arrays.asList("Add Bookmark's", "Add Favorite's"), choose(local, 0, "Add Favorite's"));
        assertEquals("[\"https://www.dhakatribune.com\",\"https://example.org/chittagong\"]", read("favorite_web_links"));
        assertEquals("[\"Dhaka Tribune\",\"Chittagong News\"]", read("favorite_web_title"));
        choose(local, 0, "Add Favorite's");
        assertEquals("Favorite Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"https://www.dhakatribune.com\"]", read("favorite_web_links"));
        // The image list is only counted, since its entries are not plain links.
        assertEquals(1, new Gson().fromJson(read("favorite_img_links"), List.class).size());
    }

    @Test
    public void onlyThePressedTabsRowChanges() throws Exception {
        seedSample();
        MainActivity main = openNews();

        // The weather tab beside it holds only two rows.
        choose((RecyclerView) main.findViewById(R.id.newspaper_recycler), 2, "Favorite");
        // Only the newspaper row's link is stored, so the press did not also reach a row in the
        // neighbouring weather list.
        assertEquals("[\"https://thefinancialexpress.com.bd\"]", read("favorite_web_links"));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // Likewise a weather row's bookmark stores only the weather link.
        choose((RecyclerView) main.findViewById(R.id.weather_recycler), 0, "Bookmark");
        assertEquals("[\"https://example.org/weather\"]", read("web_links"));
    }

    /**
     * The three keys are parallel lists: entry i of each describes the same favorite.
     */
    private static void writeFavorites(String links, String titles, String images) {
        Paper.book().write("favorite_web_links", links);
        Paper.book().write("favorite_web_title", titles);
        Paper.book().write("favorite_img_links", images);
    }

    @Test
    public void favoritesScreenOpensDeletesAndReloads() throws Exception {
        // The screen's AsyncTask runs at once, so that each reload is done before the checks.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs each task on the calling thread instead of a background pool.
                command.run();
            }
        });
        // An android.resource URI to a drawable inside the app, so loading the images needs no
        // network.
        String image = "android.resource://com.bralavio.worldnewspapers/drawable/flag_india";
        // The second title is left empty to exercise the fallback name.
        writeFavorites("[\"https://a.example\",\"https://b.example\"]", "[\"A News\",\"\"]",
                "[\"" + image + "\",\"" + image + "\"]");
        FavoriteActivity favorites = open(Robolectric.buildActivity(FavoriteActivity.class));
        GridView grid = favorites.findViewById(R.id.favorite_listView);
        // Two stored links give two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // The cell is built straight from the adapter, so no grid layout pass is needed.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Favorite 2", ((TextView) cell.findViewById(R.id.newspaper_name)).getText().toString());
        assertEquals(View.GONE, favorites.findViewById(R.id.emptyList).getVisibility());

        // A click on cell 1 opens the in-app browser with that cell's link in news_orl.
        grid.performItemClick(cell, 1, 1);
        Intent browser = shadowOf(favorites).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://b.example", browser.getStringExtra("news_orl"));

        // The second row's empty title shows as "Favorite 2"; its own entries go with it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 1, 1);
        // The cast shows the confirmation is the support-library AlertDialog, which is why it is
        // fetched through ShadowDialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm that you want to delete this favorite?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms; idle lets the deletion and reload finish.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only index 1 is removed, from the links and titles alike, and the grid shrinks to one
        // cell.
        assertEquals("[\"https://a.example\"]", read("favorite_web_links"));
        assertEquals("[\"A News\"]", read("favorite_web_title"));
        assertEquals(1, grid.getAdapter().getCount());

        // Empty lists are written behind the open screen, so only a refresh can show them.
        writeFavorites("[]", "[]", "[]");
        SwipeRefreshLayout refresh = favorites.findViewById(R.id.swipeToRefresh);
        // The refresh listener is read from the private mListener field; calling onRefresh
        // directly takes the same path as a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        // After the reload with no favorites the grid is empty and the empty view shows again.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.emptyList).getVisibility());
    }

    @Test
    public void favoritesScreenWithNoneShowsTheEmptyView() {
        // With no favorite keys stored at all, the screen sets no adapter and shows only the empty
        // view.
        FavoriteActivity favorites = open(Robolectric.buildActivity(FavoriteActivity.class));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.emptyList).getVisibility());
        assertEquals(null, ((GridView) favorites.findViewById(R.id.favorite_listView)).getAdapter());
    }
}
