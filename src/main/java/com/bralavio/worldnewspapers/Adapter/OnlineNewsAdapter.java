/*
 * Shows newspaper records delivered by a FirebaseUI query, set up through the options passed in,
 * as cards with a name and logo, and opens a paper's link on click. onCreateViewHolder inflates
 * the card, and onBindViewHolder binds the record, plays a slide-in animation and sets a click
 * listener. On click, a Paper flag decides whether the URL goes to a browser chooser or to the
 * in-app BrowserActivity.
 */
package com.bralavio.worldnewspapers.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.bralavio.worldnewspapers.BrowserActivity;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Interface.ItemClickListener;
import com.bralavio.worldnewspapers.Model.NewspaperModel;
import com.bralavio.worldnewspapers.R;
import com.bralavio.worldnewspapers.ViewHolder.OnlineNewsHolder;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

/**
 * FirebaseRecyclerAdapter with ImageView for {@link NewspaperModel}
 */
public class OnlineNewsAdapter extends FirebaseRecyclerAdapter<NewspaperModel, OnlineNewsHolder> {

    /**
     * Context for the animation, image loading, the toast and starting the browser.
     */
    private Activity activity;
    private Fragment mFragment;

    public OnlineNewsAdapter(Activity activity, FirebaseRecyclerOptions options, Fragment fragment) {
        super(options);
        this.activity=activity;
        this.mFragment=fragment;
    }

    @Override
    protected void onBindViewHolder(@NonNull OnlineNewsHolder holder, int position, @NonNull final NewspaperModel clickItem) {
        // Started on each bind, so every rebound card replays the slide-in.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_from_right);

        holder.itemView.startAnimation(animation);

        holder.textName.setText(clickItem.getName());
        // Picasso downloads the logo in the background and sets it into the holder's image once
        // loaded.
        Picasso.with(activity).load(clickItem.getImgUrl()).into(holder.imageView);

        // Set again on every bind; capturing the final item keeps a recycled holder tied to the
        // record it now displays.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Toast.makeText(activity, "" + clickItem.getName(), Toast.LENGTH_SHORT).show();

                // Reads false when the flag was never saved, so the in-app browser is used by
                // default.
                boolean flag = Paper.book().read(Common.USE_EXTERNAL_BROWSER,false);
                if(flag){
                    Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW);
                    // The link that you want to launch in the browser
                    launchBrowserIntent.setData(Uri.parse(clickItem.getUrl()));
                    // Wrapping the view intent in a chooser lets the user pick a browser app on
                    // each click.
                    activity.startActivity(Intent.createChooser(launchBrowserIntent, "Choose Your Browser"));

                }else{

                    Intent intent = new Intent(activity, BrowserActivity.class);
                    // BrowserActivity must look up the URL under this same key.
                    intent.putExtra("news_orl", clickItem.getUrl());
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public OnlineNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives correct layout params while leaving it to
        // RecyclerView to add the view.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.newspaper_castom_item, parent, false);
        return new OnlineNewsHolder(view);
    }
}
