/*
 * Shows the user's saved favorite pages in a swipe-to-refresh grid. The grid is built from three
 * parallel JSON string lists (links, titles, image links) stored in Paper. LoadFavorite decodes
 * those lists into one map per row and binds them through FavoriteAdapter; it runs on create, on
 * each swipe and after a delete. A tap opens the row's link in BrowserActivity, and a long press
 * asks for confirmation before removing the same index from all three stored lists. The Paper keys
 * and the TAG_ row keys are shared by the loader, the adapter and the click handlers, so they must
 * stay in step.
 */
package com.bralavio.worldnewspapers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralavio.worldnewspapers.Adapter.FavoriteAdapter;
import com.bralavio.worldnewspapers.Common.Common;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FavoriteActivity extends AppCompatActivity {
    GridView favoriteList;
    LinearLayout linearLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows of the grid, rebuilt from storage on each load; each map holds TAG_TITLE, TAG_LINK and
     * TAG_IMAGE.
     */
    ArrayList<HashMap<String, String>> listRowData;
    ListAdapter adapter;
    /**
     * Keys of each row map: the loader writes them, the adapter binds TAG_TITLE and TAG_IMAGE to
     * views, and the click handlers read them back.
     */
    public static String TAG_TITLE = "title";
    public static String TAG_LINK = "link";
    public static String TAG_IMAGE = "image";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font when layouts
        // inflate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paper must be initialised before the saved font choice is read; when no choice was
        // saved, the courgette font path is used.
        Paper.init(getApplicationContext());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(Paper.book().read(Common.SELECTED_FONT, "fonts/courgette.ttf"))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // Inflated after the font config is set, so the views in this layout pick up the chosen
        // font.
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Favorite");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        favoriteList = findViewById(R.id.favorite_listView);
        linearLayout = findViewById(R.id.emptyList);

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe reloads from storage; onPostExecute stops the spinner afterwards.
                new LoadFavorite().execute();
            }
        });

        new LoadFavorite().execute();
        // The listeners look up the grid's adapter at click time, so they keep working after a
        // reload replaces the adapter.
        loadAllFavorite();

    }

    private void loadAllFavorite() {

        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the row's HashMap from listRowData; the instanceof check
                // ignores anything else.
                Object object = favoriteList.getAdapter().getItem(position);
                if(object instanceof Map){
                    Map<String, Object> map = (Map)object;

                    // String.valueOf turns a missing link into the text "null" instead of
                    // throwing.
                    String link = String.valueOf(map.get(TAG_LINK));
                    Intent intent = new Intent(FavoriteActivity.this, BrowserActivity.class);
                    // The link travels under the "news_orl" extra key, which BrowserActivity must
                    // read under the same name.
                    intent.putExtra("news_orl", link);
                    startActivity(intent);
                }
            }
        });

        favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = favoriteList.getAdapter().getItem(position);
                if(object instanceof Map){
                    Map<String, Object> map = (Map)object;
                    String title = String.valueOf(map.get(TAG_TITLE));
                    String link = String.valueOf(map.get(TAG_LINK));
                    String imgLink = String.valueOf(map.get(TAG_IMAGE));

                    // Title and image link are passed along, but only the link is used to find the
                    // entry to remove.
                    deleteFavorite(title, link, imgLink);
                }
                // Returning true consumes the long press, so the normal click that opens the page
                // does not also fire.
                return true;
            }
        });

    }

    /**
     * Asks for confirmation. YES rewrites the stored lists without the chosen entry and reloads
     * the grid; NO only closes the dialog.
     */
    private void deleteFavorite(final String title, final String link, final String imgLink) {

        new AlertDialog.Builder(this)
                .setTitle("DELETE")
                .setMessage("Confirm that you want to delete this favorite?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        String web_links = Paper.book().read("favorite_web_links");
                        String web_titles = Paper.book().read("favorite_web_title");
                        String img_links = Paper.book().read("favorite_img_links");

                        // With no saved links or titles there is nothing to delete, and the dialog
                        // just closes.
                        if(web_links != null && web_titles != null) {
                            Gson gson = new Gson();
                            ArrayList<String> allLinks = gson.fromJson(web_links, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            ArrayList<String> allTitles = gson.fromJson(web_titles, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            ArrayList<String> allImgLinks = gson.fromJson(img_links, new TypeToken<ArrayList<String>>() {
                            }.getType());

                            // The three lists are parallel, so the link's index is removed from each.
                            int index = allLinks.indexOf(link);
                            // indexOf finds only the first match, so with duplicate links each
                            // delete removes one entry. An unknown link leaves the lists as they
                            // were, and they are still written back.
                            if (index >= 0) {
                                allLinks.remove(index);
                                allTitles.remove(index);
                                allImgLinks.remove(index);
                            }


                            // The lists are written back as JSON under the same keys LoadFavorite
                            // reads.
                            Paper.book().write("favorite_web_links", new Gson().toJson(allLinks));
                            Paper.book().write("favorite_web_title", new Gson().toJson(allTitles));
                            Paper.book().write("favorite_img_links", new Gson().toJson(allImgLinks));

                            new LoadFavorite().execute();
                        }

                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Loads favorites from Paper into the grid. doInBackground only posts the work to the UI
     * thread, and onPostExecute ends the refresh animation.
     */
    private class LoadFavorite extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // The list is built and bound on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String web_links = Paper.book().read("favorite_web_links");
                    String web_titles = Paper.book().read("favorite_web_title");
                    String img_links = Paper.book().read("favorite_img_links");

                    // A fresh list is built on each run, so a reload never appends to the previous
                    // rows.
                    listRowData = new ArrayList<HashMap<String, String>>();

                    // All three keys must exist; otherwise no adapter is set and the grid keeps
                    // whatever it showed before.
                    if(web_links != null && web_titles != null && img_links != null) {
                        Gson gson = new Gson();
                        ArrayList<String> allLinks = gson.fromJson(web_links, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        ArrayList<String> allTitles = gson.fromJson(web_titles, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        ArrayList<String> allImgLinks = gson.fromJson(img_links, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        // The links list sets the row count, and titles and image links are read
                        // at the same index, so all three lists must be the same length.
                        for (int i = 0; i < allLinks.size(); i++) {

                            HashMap<String, String> map = new HashMap<String, String>();
                            // Blank titles get a numbered placeholder: the first row (i = 0) with
                            // an empty title shows "Favorite 1".
                            if (allTitles.get(i).length() == 0) {
                                map.put(TAG_TITLE, "Favorite " + (i + 1));
                            } else {
                                map.put(TAG_TITLE, allTitles.get(i));
                            }

                            map.put(TAG_LINK, allLinks.get(i));
                            map.put(TAG_IMAGE, allImgLinks.get(i));

                            listRowData.add(map);
                        }

                        // The from-keys and view ids pair up by position, so TAG_TITLE goes to
                        // newspaper_name and TAG_IMAGE to newspaper_image.
                        adapter = new FavoriteAdapter(FavoriteActivity.this, listRowData,
                                R.layout.newspaper_castom_item,
                                new String[]{TAG_TITLE, TAG_IMAGE},
                                new int[]{R.id.newspaper_name, R.id.newspaper_image});

                        favoriteList.setAdapter(adapter);

                        // The empty layout is made visible and registered as the grid's empty
                        // view, so the grid shows it only when there are no rows.
                        linearLayout.setVisibility(View.VISIBLE);
                        favoriteList.setEmptyView(linearLayout);
                    }

                }
            });

            return null;
        }

        protected void onPostExecute(String file_url) {
            // Ends the pull-to-refresh spinner, whether the load came from a swipe, from onCreate
            // or from a delete.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }
}
