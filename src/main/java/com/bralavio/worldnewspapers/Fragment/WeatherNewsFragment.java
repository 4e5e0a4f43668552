/*
 * Shows the "WeatherNews" node of Firebase Realtime Database as a list or grid of newspapers and
 * lets the user toggle bookmarks and favorites that are stored locally with Paper. onCreateView
 * picks a layout manager from a stored preference. loadAllNewspaper then creates the adapter and
 * an observer that switches between the list and a status message as rows arrive or leave. The
 * adapter gets data only between startListening in onStart/onResume and stopListening in onStop,
 * and onCreateView must run first because it creates the adapter. Context menu picks go through
 * onContextItemSelected to two toggles that keep parallel JSON lists in Paper.
 */
package com.bralavio.worldnewspapers.Fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralavio.worldnewspapers.Adapter.InternetStatusAdapter;
import com.bralavio.worldnewspapers.Adapter.NewsAdapter;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Model.NewspaperModel;
import com.bralavio.worldnewspapers.R;

import io.paperdb.Paper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WeatherNewsFragment extends Fragment {

    /**
     * Single shared instance returned by getInstance. It is created on the first call and reused
     * after that.
     */
    private static WeatherNewsFragment INSTANCE;

    FirebaseDatabase WDatabase;
    /**
     * Points at the "WeatherNews" node. It is set in onCreateView and used as the adapter's query.
     */
    DatabaseReference WReference;

    RecyclerView WListView;
    LinearLayoutManager layoutManager;
    /**
     * Status text shown in place of the list: loading, no connection, or no data.
     */
    TextView emptyMessage;

    /**
     * Created in loadAllNewspaper. The lifecycle methods use it, and the bookmark and favorite
     * toggles use it to look rows up by adapter position.
     */
    NewsAdapter newsAdapter;

    public static WeatherNewsFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WeatherNewsFragment();
        }
        return INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View wView = inflater.inflate(R.layout.fragment_wather_news, container, false);

        // Paper must be initialised with a context before any Paper.book() call below, including
        // the read of the grid preference.
        Paper.init(getContext());

        emptyMessage = wView.findViewById(R.id.emptyMessage);

        //firebase
        WDatabase = FirebaseDatabase.getInstance();
        WReference = WDatabase.getReference("WeatherNews");

        //recycler
        WListView = wView.findViewById(R.id.weather_recycler);
        WListView.setHasFixedSize(true);

        // Paper returns the given default when the key has never been written, so the grid is the
        // default layout.
        if (Paper.book().read(Common.LIST_GRID_VIEW,true)) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            // one column per 144dp of screen width
            int width = size.x;
            int columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144.0F, getResources().getDisplayMetrics());
            // Integer division drops the remainder. For example, a 1080px-wide screen at density 3
            // gives a 432px column, and 1080 / 432 = 2 columns.
            int newSpanCount = width / columnWidth;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),newSpanCount);

            WListView.setLayoutManager(gridLayoutManager);

        }else {
            layoutManager = new LinearLayoutManager(getActivity());
            // Reverse layout together with stack-from-end puts the query's last item at the top
            // and fills downward toward the first.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            WListView.setLayoutManager(layoutManager);
        }

        // Runs after the layout manager is set, so the adapter attaches to a RecyclerView that is
        // already configured.
        loadAllNewspaper();

        return wView;
    }

    /**
     * Builds an adapter from FirebaseRecyclerOptions that maps each child of WReference to a
     * NewspaperModel. It then adds an observer that keeps the list and emptyMessage from being
     * visible at the same time. No rows arrive until startListening is called in onStart.
     */
    private void loadAllNewspaper() {

        FirebaseRecyclerOptions<NewspaperModel> options =
                new FirebaseRecyclerOptions.Builder<NewspaperModel>()
                        .setQuery(WReference,NewspaperModel.class)
                        .build();

        newsAdapter = new NewsAdapter(getActivity(),options,WeatherNewsFragment.this);

        RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                // Any non-empty insert means at least one row exists, so the list replaces the
                // status message.
                if (itemCount > 0){

                    emptyMessage.setVisibility(View.GONE);
                    WListView.setVisibility(View.VISIBLE);

                    // The flag reads true when unset and is written false right after the
                    // tutorial. Paper persists it, so the swipe hint appears only on the first
                    // non-empty load.
                    boolean isFirstTime = Paper.book().read("newspaper_first_time",true);

                    if (isFirstTime){

                        // show the swipe tutorial once
                        TutoShowcase.from(getActivity())
                                .setContentView(R.layout.fragment_home)
                                .on(WListView)
                                .displaySwipableLeft()
                                .show();
                        Paper.book().write("newspaper_first_time",false);

                    }

                }else {

                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("No data found");
                    WListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                // Uses the adapter's total count rather than itemCount, because a removal can
                // leave other rows behind. Removing the last row brings back "No data found".
                if (newsAdapter.getItemCount() > 0) {
                    emptyMessage.setVisibility(View.GONE);
                    WListView.setVisibility(View.VISIBLE);
                }else {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("No data found");
                    WListView.setVisibility(View.GONE);
                }
            }
        };

        // Registered before listening starts in onStart, so the first batch of inserts reaches the
        // observer.
        newsAdapter.registerAdapterDataObserver(adapterDataObserver);
        WListView.setAdapter(newsAdapter);

        // This text is seen only while emptyMessage is visible, that is, until the first rows
        // arrive. The connectivity check runs once here and is not repeated.
        if (InternetStatusAdapter.getInstance(getActivity()).isOnline()) {
            emptyMessage.setText("Loading...");
        }else {
            emptyMessage.setText("Check your data connection");
        }

        Log.d ("List Adapter","Success set commentAdapter");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu item's order carries the adapter position of the pressed row. Only titles equal
        // to "Bookmark" or "Favorite" change stored data.
        // Every tab's fragment is asked in turn; only the tab on screen owns the pressed row.
        if (!getUserVisibleHint())
            return super.onContextItemSelected(item);
        if (item.getTitle().equals("Bookmark"))
            addNewNewspaperBookmark(item.getOrder());
        else if (item.getTitle().equals("Favorite"))
            addNewNewspaperFavorite(item.getOrder());

        // The item is passed on to the base class on every path, so the return value is Fragment's
        // default.
        return super.onContextItemSelected(item);
    }

    /**
     * Toggles the row at adapter position order in the favorites. They are kept as three parallel
     * JSON arrays of links, titles and image URLs, and entries at the same index belong together.
     * Each call reads all three lists, edits them in memory and writes all three back.
     */
    private void addNewNewspaperFavorite(int order) {

        String web_links = Paper.book().read("favorite_web_links",null);
        String web_title = Paper.book().read("favorite_web_title",null);
        String web_img_link = Paper.book().read("favorite_img_links",null);

        String newspaper_link = newsAdapter.getItem(order).getUrl();
        String newspaper_title = newsAdapter.getItem(order).getName();
        String newspaper_img_link = newsAdapter.getItem(order).getImgUrl();

        String message = "Favorite";

        // If any of the three keys is missing, the else branch overwrites all three with one-item
        // lists that hold only this row.
        if (web_links != null && web_title != null && web_img_link != null) {

            Gson gson = new Gson();

            Type listOfWebsiteLinks = new TypeToken<ArrayList<String>>() {
            }.getType();
            Type listOfWebTitle = new TypeToken<ArrayList<String>>() {
            }.getType();
            Type listOfWebImg = new TypeToken<ArrayList<String>>() {
            }.getType();

            ArrayList websiteLinks = gson.fromJson(web_links, listOfWebsiteLinks);
            ArrayList websiteTitle = gson.fromJson(web_title, listOfWebTitle);
            ArrayList websiteImg = gson.fromJson(web_img_link,listOfWebImg);

            // Membership is decided by link alone. Title and image are removed at the link's
            // index.
            if (websiteLinks.contains(newspaper_link)) {
                int index = websiteLinks.indexOf(newspaper_link);
                // Example: with links [a, b, c], pressing b gives index 1, which leaves [a, c] and
                // removes the matching title and image, so the three lists stay aligned.
                websiteLinks.remove(index);
                websiteTitle.remove(index);
                websiteImg.remove(index);
                Paper.book().write("favorite_web_links", new Gson().toJson(websiteLinks));
                Paper.book().write("favorite_web_title", new Gson().toJson(websiteTitle));
                Paper.book().write("favorite_img_links", new Gson().toJson(websiteImg));
                message = "Favorite Removed";
            }else {

                // Appending puts the new row at the same last index in all three lists.
                websiteLinks.add(newspaper_link);
                websiteTitle.add(newspaper_title);
                websiteImg.add(newspaper_img_link);

                Paper.book().write("favorite_web_links", new Gson().toJson(websiteLinks));
                Paper.book().write("favorite_web_title", new Gson().toJson(websiteTitle));
                Paper.book().write("favorite_img_links", new Gson().toJson(websiteImg));
            }
        }else {

            ArrayList websiteLinks = new ArrayList<>();
            ArrayList websiteTitle = new ArrayList<>();
            ArrayList webImageLinks = new ArrayList<>();

            websiteLinks.add(newspaper_link);
            websiteTitle.add(newspaper_title);
            webImageLinks.add(newspaper_img_link);

            Paper.book().write("favorite_web_links", new Gson().toJson(websiteLinks));
            Paper.book().write("favorite_web_title", new Gson().toJson(websiteTitle));
            Paper.book().write("favorite_img_links", new Gson().toJson(webImageLinks));
        }

        // The message stays "Favorite" after an add and becomes "Favorite Removed" only on the
        // removal path.
        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Works like addNewNewspaperFavorite but with two parallel lists, links and titles, stored
     * under "web_links" and "web_title". Membership is decided by link alone.
     */
    private void addNewNewspaperBookmark(int order) {

        String web_links = Paper.book().read("web_links",null);
        String web_title = Paper.book().read("web_title",null);

        String newspaper_link = newsAdapter.getItem(order).getUrl();
        String newspaper_title = newsAdapter.getItem(order).getName();

        String message = "Bookmarked";

        // If either key is missing, both are overwritten with single-entry lists.
        if (web_links != null && web_title != null) {

            Gson gson = new Gson();

            Type listOfWebsiteLinks = new TypeToken<ArrayList<String>>() {
            }.getType();
            Type listOfWebTitle = new TypeToken<ArrayList<String>>() {
            }.getType();

            ArrayList websiteLinks = gson.fromJson(web_links, listOfWebsiteLinks);
            ArrayList websiteTitle = gson.fromJson(web_title, listOfWebTitle);

            if (websiteLinks.contains(newspaper_link)) {
                // indexOf finds the first match, so each call removes only one copy of a
                // duplicated link.
                int index = websiteLinks.indexOf(newspaper_link);
                websiteLinks.remove(index);
                websiteTitle.remove(index);
                Paper.book().write("web_links", new Gson().toJson(websiteLinks));
                Paper.book().write("web_title", new Gson().toJson(websiteTitle));
                message = "Bookmark Removed";
            }else {

                websiteLinks.add(newspaper_link);
                websiteTitle.add(newspaper_title);
                Paper.book().write("web_links", new Gson().toJson(websiteLinks));
                Paper.book().write("web_title", new Gson().toJson(websiteTitle));
            }
        }else {

            ArrayList websiteLinks = new ArrayList();
            ArrayList websiteTitle = new ArrayList();

            websiteLinks.add(newspaper_link);
            websiteTitle.add(newspaper_title);
            Paper.book().write("web_links", new Gson().toJson(websiteLinks));
            Paper.book().write("web_title", new Gson().toJson(websiteTitle));
        }

        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts sending query data to the adapter. newsAdapter already exists here because
        // onCreateView runs before onStart.
        newsAdapter.startListening();
    }

    @Override
    public void onResume() {
        super.onResume();

        newsAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the database listener while the fragment is stopped. onStart starts it again.
        newsAdapter.stopListening();
    }
}
