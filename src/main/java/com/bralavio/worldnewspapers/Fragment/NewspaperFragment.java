/*
 * Lists the newspapers of the chosen country from Firebase Realtime Database and lets a menu
 * action on a row toggle it in the bookmark or favorite lists kept in Paper storage. It follows
 * the same path as LocalNewsFragment: onCreateView resolves the country and the layout,
 * loadAllNewspaper wires a FirebaseUI adapter and an empty-state observer, and the lifecycle
 * callbacks start and stop listening. It differs in reading the Newspapers node, using
 * NewsAdapter, showing a swipe-left tutorial, and acting on menu items only while its tab is
 * visible. Bookmarks and favorites use the same Paper keys as LocalNewsFragment, so both fragments
 * edit one shared set of lists.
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
import com.bralavio.worldnewspapers.Common.Countrys;
import com.bralavio.worldnewspapers.Model.NewspaperModel;
import com.bralavio.worldnewspapers.R;

import io.paperdb.Paper;

import java.util.ArrayList;

public class NewspaperFragment extends Fragment {

    FirebaseDatabase database;
    DatabaseReference reference;
    String country;
    TextView emptyMessage;
    RecyclerView myListView;
    LinearLayoutManager layoutManager;
    NewsAdapter newsAdapter;

    /**
     * Created lazily and cached in a static field; every call after the first returns the same
     * fragment object.
     */
    private static NewspaperFragment INSTANCE;

    public static NewspaperFragment getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new NewspaperFragment();
        }
        return INSTANCE;
    }


    public NewspaperFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_newspaper, container, false);

        // Paper must be initialised before the country position and the layout preference are read
        // below.
        Paper.init(getContext());

        emptyMessage = view.findViewById(R.id.emptyMessage);

        // A country picked after first run comes from Common's static fields; otherwise the stored
        // first-run position is used, or 0 if none was saved. The value indexes
        // ALL_COUNTRYS_REFERENCE to name the child under CountryNews.
        if (Common.CUSTOM_SELECT_COUNTRY)
            country = Countrys.ALL_COUNTRYS_REFERENCE[Common.COUNTRY_POSITION];
        else
            country = Countrys.ALL_COUNTRYS_REFERENCE[Paper.book().read(Common.SELECTED_COUNTRY_POSITION, 0)];

        database = FirebaseDatabase.getInstance();

        // Rows are read from the node CountryNews/<country>/Newspapers.
        reference = database.getReference("CountryNews").child(country).child("Newspapers");

        myListView = view.findViewById(R.id.newspaper_recycler);

        myListView.setHasFixedSize(true);

        // LIST_GRID_VIEW reads as true when unset, so the grid is used unless false was saved.
        if (Paper.book().read(Common.LIST_GRID_VIEW, true)) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // one column per 144dp of screen width
            int columns = size.x / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, getResources().getDisplayMetrics());

            // Example: a screen 720 px wide at density 2 makes 144dp equal 288 px, and 720 / 288
            // gives 2 columns, since integer division drops the remainder.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns);
            myListView.setLayoutManager(gridLayoutManager);
        }
        else {
            // With reverseLayout, adapter position 0 sits at the bottom and the last item at the
            // top; stackFromEnd sets the edge the items are anchored to.
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            myListView.setLayoutManager(layoutManager);
        }

        loadAllNewspaper();

        return view;
    }

    /**
     * The options map each child under the Newspapers node to a NewspaperModel; the adapter also
     * gets this fragment.
     */
    private void loadAllNewspaper() {

        FirebaseRecyclerOptions<NewspaperModel> options = new FirebaseRecyclerOptions.Builder<NewspaperModel>()
                                .setQuery(reference, NewspaperModel.class)
                                .build();

        newsAdapter = new NewsAdapter(getActivity(), options, NewspaperFragment.this);

        RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                // Added children arrive as insertions, so the first non-empty batch hides the
                // empty text and reveals the list.
                if (itemCount > 0)
                {
                    emptyMessage.setVisibility(View.GONE);
                    myListView.setVisibility(View.VISIBLE);

                    // The swipe-left tutorial overlay appears once per install, under its own flag
                    // separate from the local-news one.
                    if ( Paper.book().read("newspaper_first_time", true))
                    {
                        TutoShowcase.from(getActivity())
                                .setContentView(R.layout.fragment_home)
                                .on(myListView)
                                .displaySwipableLeft()
                                .show();

                        Paper.book().write("newspaper_first_time", false);
                    }
                }
                else
                {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("No data found");
                    myListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                // Visibility here depends on how many items remain.
                if (newsAdapter.getItemCount() > 0)
                {
                    emptyMessage.setVisibility(View.GONE);
                    myListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("No data found");
                    myListView.setVisibility(View.GONE);
                }
            }
        };

        // Registering before setAdapter and before onStart starts listening means no insertion is
        // missed by the empty-state logic.
        newsAdapter.registerAdapterDataObserver(adapterDataObserver);

        myListView.setAdapter(newsAdapter);

        // The text is set after the adapter is attached, but listening only begins in onStart, so
        // it is in place before any data arrives.
        if (InternetStatusAdapter.getInstance(getActivity()).isOnline())
            emptyMessage.setText("Loading...");
        else
            emptyMessage.setText("Check your data connection");

        Log.d("List Adapter", "Success set commentAdapter");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu items are told apart by their title text, which differs from the titles
        // LocalNewsFragment checks. The item order carries the adapter position.
        // Every tab's fragment is asked in turn; only the tab on screen owns the pressed row.
        if (!getUserVisibleHint())
            return super.onContextItemSelected(item);
        if (item.getTitle().equals("Bookmark"))
            addNewNewspaperBookmark(item.getOrder());
        else if (item.getTitle().equals("Favorite"))
            addNewNewspaperFavorite(item.getOrder());
        return super.onContextItemSelected(item);
    }

    /**
     * Toggles the row in the favorites, three JSON arrays kept parallel by index under
     * favorite_web_links, favorite_web_title and favorite_img_links. A link already present is
     * removed with its title and image link; otherwise all three are appended exactly as read,
     * without trimming. Example: links [a, b]; toggling c gives [a, b, c].
     */
    private void addNewNewspaperFavorite(int position) {

        String statusMessage = "Favorite";

        String newWebLink, linkTitle, linkPhoto;

        String webLinks = Paper.book().read("favorite_web_links", null);
        String webTitles = Paper.book().read("favorite_web_title", null);
        String webPhotos = Paper.book().read("favorite_img_links", null);

        newWebLink = newsAdapter.getItem(position).getUrl();
        linkTitle = newsAdapter.getItem(position).getName();
        linkPhoto = newsAdapter.getItem(position).getImgUrl();

        // All three keys must exist for the stored lists to be reused; if any is missing, all
        // three are overwritten with one-entry lists.
        if (webLinks != null && webTitles != null && webPhotos != null)
        {
            Gson gson = new Gson();
            ArrayList<String> webLinksArrayList = gson.fromJson(webLinks, new TypeToken<ArrayList<String>>(){}.getType());
            ArrayList<String> webTitlesArrayList = gson.fromJson(webTitles, new TypeToken<ArrayList<String>>(){}.getType());
            ArrayList<String> webPhotoArrayList = gson.fromJson(webPhotos, new TypeToken<ArrayList<String>>(){}.getType());

            if (webLinksArrayList.contains(newWebLink))
            {
                // The lists are parallel, so the entry at the link's index goes from each.
                int index = webLinksArrayList.indexOf(newWebLink);
                webLinksArrayList.remove(index);
                webTitlesArrayList.remove(index);
                webPhotoArrayList.remove(index);

                String newWebLinkString = new Gson().toJson(webLinksArrayList);
                String newWebTitleString = new Gson().toJson(webTitlesArrayList);
                String newWebPhotoString = new Gson().toJson(webPhotoArrayList);

                Paper.book().write("favorite_web_links", newWebLinkString);
                Paper.book().write("favorite_web_title", newWebTitleString);
                Paper.book().write("favorite_img_links", newWebPhotoString);

                statusMessage = "Favorite Removed";
            }
            else
            {
                webLinksArrayList.add(newWebLink);
                webTitlesArrayList.add(linkTitle);
                webPhotoArrayList.add(linkPhoto);

                String newWebLinkString = new Gson().toJson(webLinksArrayList);
                String newWebTitleString = new Gson().toJson(webTitlesArrayList);
                String newWebPhotoString = new Gson().toJson(webPhotoArrayList);

                Paper.book().write("favorite_web_links", newWebLinkString);
                Paper.book().write("favorite_web_title", newWebTitleString);
                Paper.book().write("favorite_img_links", newWebPhotoString);
            }
        }
        else
        {
            ArrayList<String> webLinksArrayList = new ArrayList<>();
            ArrayList<String> webTitlesArrayList = new ArrayList<>();
            ArrayList<String> webPhotoArrayList = new ArrayList<>();

            webLinksArrayList.add(newWebLink);
            webTitlesArrayList.add(linkTitle);
            webPhotoArrayList.add(linkPhoto);

            String newWebLinkString = new Gson().toJson(webLinksArrayList);
            String newWebTitleString = new Gson().toJson(webTitlesArrayList);
            String newWebPhotoString = new Gson().toJson(webPhotoArrayList);

            Paper.book().write("favorite_web_links", newWebLinkString);
            Paper.book().write("favorite_web_title", newWebTitleString);
            Paper.book().write("favorite_img_links", newWebPhotoString);
        }

        Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Toggles the row's link in the bookmarks, parallel JSON arrays under web_links and web_title.
     * A link already present is removed with the title at the same index; otherwise the link and
     * title are appended.
     */
    private void addNewNewspaperBookmark(int position) {

        String statusMessage = "Bookmarked";

        String newWebLink, linkTitle;

        String webLinks = Paper.book().read("web_links", null);
        String webTitles = Paper.book().read("web_title", null);

        newWebLink = newsAdapter.getItem(position).getUrl();
        linkTitle = newsAdapter.getItem(position).getName();

        // Both keys must be present; if either is missing, new one-entry lists replace both.
        if (webLinks != null && webTitles != null)
        {
            Gson gson = new Gson();
            ArrayList<String> webLinksArrayList = gson.fromJson(webLinks, new TypeToken<ArrayList<String>>(){}.getType());
            ArrayList<String> webTitlesArrayList = gson.fromJson(webTitles, new TypeToken<ArrayList<String>>(){}.getType());

            if (webLinksArrayList.contains(newWebLink))
            {
                // Example: links [a, b, c] and titles [A, B, C]; toggling b finds index 1 and
                // leaves [a, c] and [A, C], keeping the pairs aligned.
                int index = webLinksArrayList.indexOf(newWebLink);
                webLinksArrayList.remove(index);
                webTitlesArrayList.remove(index);

                String newWebLinkString = new Gson().toJson(webLinksArrayList);
                String newWebTitleString = new Gson().toJson(webTitlesArrayList);

                Paper.book().write("web_links", newWebLinkString);
                Paper.book().write("web_title", newWebTitleString);

                statusMessage = "Bookmark Removed";
            }
            else
            {
                webLinksArrayList.add(newWebLink);
                webTitlesArrayList.add(linkTitle);

                String newWebLinkString = new Gson().toJson(webLinksArrayList);
                String newWebTitleString = new Gson().toJson(webTitlesArrayList);

                Paper.book().write("web_links", newWebLinkString);
                Paper.book().write("web_title", newWebTitleString);
            }
        }
        else
        {
            ArrayList<String> webLinksArrayList = new ArrayList<>();
            ArrayList<String> webTitlesArrayList = new ArrayList<>();

            webLinksArrayList.add(newWebLink);
            webTitlesArrayList.add(linkTitle);

            String newWebLinkString = new Gson().toJson(webLinksArrayList);
            String newWebTitleString = new Gson().toJson(webTitlesArrayList);

            Paper.book().write("web_links", newWebLinkString);
            Paper.book().write("web_title", newWebTitleString);
        }

        Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // startListening attaches the query listener that fills the adapter; onResume calls it
        // too.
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
        // Detaches the query listener; it is attached again at the next onStart.
        newsAdapter.stopListening();
    }
}
