/*
 * Binds newspaper records from a FirebaseUI query, set up through the options passed in, to cards
 * showing a name and logo, and opens the paper's link when a card is clicked. onCreateViewHolder
 * inflates the card, and onBindViewHolder fills it, slides it in and attaches a click listener.
 * That listener reads a stored Paper setting to choose between an external browser chooser and the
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
import com.bralavio.worldnewspapers.ViewHolder.LocalNewsHolder;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

/**
 * FirebaseRecyclerAdapter with ImageView for {@link NewspaperModel}
 */
public class LocalNewsAdapter extends FirebaseRecyclerAdapter<NewspaperModel, LocalNewsHolder> {

    /**
     * Context for loading the animation and image, showing the toast and starting the next
     * activity.
     */
    private Activity activity;
    private Fragment mFragment;

    public LocalNewsAdapter(Activity activity, FirebaseRecyclerOptions options, Fragment fragment) {
        super(options);
        this.activity=activity;
        this.mFragment=fragment;
    }

    @Override
    protected void onBindViewHolder(@NonNull LocalNewsHolder holder, int position, @NonNull final NewspaperModel clickItem) {
        // Loaded and started on every bind, so a recycled card slides in again each time it is
        // rebound.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_from_right);

        holder.itemView.startAnimation(animation);

        holder.textName.setText(clickItem.getName());
        // Picasso fetches the logo URL in the background and fills the holder's image when it
        // arrives.
        Picasso.with(activity).load(clickItem.getImgUrl()).into(holder.imageView);

        // A listener is set on each bind and captures this bind's final item, so a recycled holder
        // acts on the record it now shows.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Toast.makeText(activity, "" + clickItem.getName(), Toast.LENGTH_SHORT).show();

                // A setting that was never saved reads as false, so the in-app browser is used
                // until the external option is turned on.
                boolean flag = Paper.book().read(Common.USE_EXTERNAL_BROWSER,false);
                if(flag){
                    Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW);
                    // The link that you want to launch in the browser
                    launchBrowserIntent.setData(Uri.parse(clickItem.getUrl()));
                    // The chooser makes the user pick a browser each time instead of going
                    // straight to a saved default.
                    activity.startActivity(Intent.createChooser(launchBrowserIntent, "Choose Your Browser"));

                }else{

                    Intent intent = new Intent(activity, BrowserActivity.class);
                    // BrowserActivity must read the URL under this exact extra key.
                    intent.putExtra("news_orl", clickItem.getUrl());
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public LocalNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView adds
        // the view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.newspaper_castom_item, parent, false);
        return new LocalNewsHolder(view);
    }
}
