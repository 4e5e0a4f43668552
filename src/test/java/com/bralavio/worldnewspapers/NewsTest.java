/*
 * Checks MainActivity's news flow: the first-run country pick, the three tabs filled from the
 * Firebase database, their layout and empty messages, row taps, and BrowserActivity's use of
 * stored settings. Most tests seed the sample data and open MainActivity on a later start through
 * openNews. name and pickCountry are the shared steps for reading a row's title and tapping an
 * entry of the country list. Settings are written to Paper before the activity under test opens.
 */
package com.bralavio.worldnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavio.worldnewspapers.Adapter.OnlineNewsAdapter;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Fragment.HomeFragment;
import com.bralavio.worldnewspapers.Model.NewspaperModel;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

public class NewsTest extends AppTest {

    private static String name(RecyclerView list, int position) {
        // Lays the list out first, then reads the bound row's title text.
        return ((TextView) row(list, position).findViewById(R.id.newspaper_name)).getText().toString();
    }

    private static void pickCountry(MainActivity main, int position) {
        ListView countries = main.findViewById(R.id.country_list);
        // populateItems makes the ListView create its child views so getChildAt returns the row;
        // the position also serves as the item id.
        shadowOf(countries).populateItems();
        countries.performItemClick(countries.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void firstPickSavesTheCountryAddsTheShortcutAndOpensTheTabs() {
        // No FIRST_TIME key is stored, so MainActivity opens on the country list.
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        assertEquals("Select Country", main.getSupportActionBar().getTitle());

        // Country position 1 is India, as the subtitle check shows.
        pickCountry(main, 1);

        assertEquals("News for", main.getSupportActionBar().getTitle());
        assertEquals("India", main.getSupportActionBar().getSubtitle());
        // The first pick stores its position and FIRST_TIME false; reading with a default of true
        // proves false was written.
        assertEquals(1, (int) Paper.book().read(Common.SELECTED_COUNTRY_POSITION));
        assertFalse(Paper.book().read(Common.FIRST_TIME, true));
        // The first broadcast is a launcher shortcut whose target intent starts HomeActivity.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(HomeActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // After the pick a HomeFragment with three tabs fills the fragment container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_for_fragment) instanceof HomeFragment);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Newspapers", tabs.getTabAt(0).getText());
        TextView message = main.findViewById(R.id.emptyMessage);
        // No data is seeded here, so the list still shows its loading message.
        assertEquals("Loading...", message.getText().toString());
    }

    @Test
    public void aLaterPickShowsTheNewCountrysNews() throws Exception {
        seedSample();
        MainActivity main = openNews();
        // With no saved position the default, 0, shows the first country's newspapers.
        assertEquals("The Daily Star", name((RecyclerView) main.findViewById(R.id.newspaper_recycler), 0));

        // The menu item reopens the country list over the news.
        shadowOf(main).clickMenuItem(R.id.menu_select_country);
        idle();
        pickCountry(main, 1);

        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);
        // India's newspaper node holds two entries in the sample data.
        assertEquals(2, newspapers.getAdapter().getItemCount());
        assertEquals("The Hindu", name(newspapers, 0));
        // Only the first pick is saved; a later one lasts for the session.
        assertEquals(0, (int) Paper.book().read(Common.SELECTED_COUNTRY_POSITION, 0));
    }

    @Test
    public void eachTabListsItsNodeAsAGridAndShowsTheTutorialOnce() throws Exception {
        seedSample();
        MainActivity main = openNews();
        // Tutorial overlays are added as children of the decor view, so counting its children
        // counts the overlays shown.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The content, and one tutorial: the weather tab shares the newspaper tab's key.
        assertEquals(2, decor.getChildCount());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 is the local tab; idle lets its list and tutorial appear.
        idle();

        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);
        RecyclerView weather = main.findViewById(R.id.weather_recycler);
        RecyclerView local = main.findViewById(R.id.local_news_recycler);
        // The sample's first country has three newspapers.
        assertEquals(3, newspapers.getAdapter().getItemCount());
        assertEquals("World Weather", name(weather, 0));
        assertEquals("Chittagong News", name(local, 0));
        // A grid is used when LIST_GRID_VIEW is unset.
        assertTrue(newspapers.getLayoutManager() instanceof GridLayoutManager);
        // Once rows arrive the tab's empty message is hidden.
        assertEquals(View.GONE, ((View) newspapers.getParent()).findViewById(R.id.emptyMessage).getVisibility());

        // The local tab has its own tutorial key; a tap closes a tutorial.
        assertEquals(3, decor.getChildCount());
        // Both tutorial keys are stored as false once their overlays have shown.
        assertFalse(Paper.book().read("newspaper_first_time", true));
        assertFalse(Paper.book().read("local_newspaper_first_time", true));
        // Child 2 is the newest overlay, the local tab's; a tap on it removes it.
        decor.getChildAt(2).performClick();
        assertEquals(2, decor.getChildCount());
    }

    @Test
    public void listsFollowTheDatabaseOnlyWhileTheScreenIsStarted() throws Exception {
        // Each list listens to its node only while the screen is started: rows deleted while
        // stopped leave the counts as they were, and after a restart each list drops by one.
        seedSample();
        Paper.book().write(Common.FIRST_TIME, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = open(controller);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        int[] lists = {R.id.newspaper_recycler, R.id.weather_recycler, R.id.local_news_recycler};
        // Each path is the first child of the node a tab lists, in the same order as lists and
        // counts.
        String[] nodes = {"CountryNews/Bangladesh/Newspapers/0", "WeatherNews/0", "CountryNews/Bangladesh/Local/0"};
        int[] counts = {3, 2, 2};

        // Stopping the screen before the deletions ends the lists' listening.
        controller.pause().stop();
        for (String node : nodes)
            FirebaseDatabase.getInstance().getReference(node).setValue(null);
        idle();
        for (int i = 0; i < lists.length; i++)
            assertEquals(counts[i], ((RecyclerView) main.findViewById(lists[i])).getAdapter().getItemCount());

        // Starting again lets the lists reload, so each now lacks its deleted row.
        controller.start().resume();
        idle();
        for (int i = 0; i < lists.length; i++)
            assertEquals(counts[i] - 1, ((RecyclerView) main.findViewById(lists[i])).getAdapter().getItemCount());
    }

    @Test
    public void offlineListsSayToCheckTheConnectionAndFollowTheListSetting() {
        // LIST_GRID_VIEW false asks for a one-column list.
        Paper.book().write(Common.LIST_GRID_VIEW, false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app take the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = openNews();

        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);
        TextView message = ((View) newspapers.getParent()).findViewById(R.id.emptyMessage);
        // Offline, the empty message asks to check the connection instead of showing Loading.
        assertEquals("Check your data connection", message.getText().toString());
        assertTrue(newspapers.getLayoutManager() instanceof LinearLayoutManager);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to tell a list
        // from a grid.
        assertFalse(newspapers.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void tappingARowOpensTheInAppBrowserOrTheChooser() throws Exception {
        seedSample();
        MainActivity main = openNews();
        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);

        // A tap toasts the row's title and opens the in-app browser with the row's link in
        // news_orl.
        row(newspapers, 1).performClick();
        assertEquals("Dhaka Tribune", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.dhakatribune.com", browser.getStringExtra("news_orl"));

        // With USE_EXTERNAL_BROWSER true the same tap starts a chooser that wraps a VIEW intent
        // for the link.
        Paper.book().write(Common.USE_EXTERNAL_BROWSER, true);
        row(newspapers, 1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose Your Browser", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.dhakatribune.com", view.getDataString());
    }

    @Test
    public void browserLoadsTheLinkWithTheStoredSettings() {
        // load_with_image true turns automatic image loading off, as the assert below shows.
        Paper.book().write(Common.USE_JAVASCRIPT, true);
        Paper.book().write("load_with_image", true);
        Paper.book().write("zoom_control_enable", true);
        Paper.book().write("brows_fullscreen", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("news_orl", "https://www.thehindu.com");
        BrowserActivity browser = open(Robolectric.buildActivity(BrowserActivity.class, intent));

        WebView webView = browser.findViewById(R.id.webView);
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://www.thehindu.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getLoadsImagesAutomatically());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
        // Fullscreen adds FLAG_FULLSCREEN and hides the action bar; keep-screen-on is set here
        // because PREVENT_SLEEP is left at its default.
        int flags = browser.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(browser.getSupportActionBar().isShowing());

        // Ad block is on by default: requests to listed ad hosts get an empty answer.
        assertNotNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "https://ads.doubleclick.net/x.js"));
        // A null answer lets the WebView load the request normally.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "https://www.thehindu.com/x.js"));

        // With history to go back to, a back press calls goBack once and keeps the screen open.
        shadowOf(webView).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void browserKeepsDefaultsAndLetsAdsThroughWhenAdBlockIsOff() {
        // Every other setting is unset, so the browser shows its defaults.
        Paper.book().write("ad_block", false);
        Paper.book().write(Common.PREVENT_SLEEP, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("news_orl", "https://www.thehindu.com");
        BrowserActivity browser = open(Robolectric.buildActivity(BrowserActivity.class, intent));

        WebView webView = browser.findViewById(R.id.webView);
        // Defaults: JavaScript off, images loaded automatically, action bar shown.
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getLoadsImagesAutomatically());
        assertTrue(browser.getSupportActionBar().isShowing());
        // With PREVENT_SLEEP false no keep-screen-on flag is set.
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With ad block off, requests to ad hosts get null and load normally.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "https://ads.doubleclick.net/x.js"));

        // With no history, back closes the browser.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void onlineNewsAdapterBindsRowsAndOpensTheTappedOne() throws Exception {
        seedSample();
        MainActivity main = openNews();
        // The adapter is built directly over the WeatherNews node, apart from any tab.
        FirebaseRecyclerOptions<NewspaperModel> options = new FirebaseRecyclerOptions.Builder<NewspaperModel>()
                .setQuery(FirebaseDatabase.getInstance().getReference("WeatherNews"), NewspaperModel.class)
                .build();
        OnlineNewsAdapter adapter = new OnlineNewsAdapter(main, options, null);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        ((FrameLayout) main.findViewById(R.id.id_for_fragment)).addView(list);
        // The adapter receives no data until startListening; idle delivers the data.
        adapter.startListening();
        idle();

        assertEquals(2, adapter.getItemCount());
        // Row 1 is the second weather entry, and a tap opens its link.
        assertEquals("Storm Watch", name(list, 1));
        row(list, 1).performClick();
        assertEquals("https://example.org/storms", shadowOf(main).getNextStartedActivity().getStringExtra("news_orl"));
    }
}
