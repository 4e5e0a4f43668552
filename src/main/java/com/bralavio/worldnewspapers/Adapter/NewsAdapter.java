/*
 * Binds newspaper records from a FirebaseUI query, set up through the options passed in, to cards
 * with a name and logo, and opens each paper's link on click. onCreateViewHolder inflates the
 * card, and onBindViewHolder fills it, animates it in from the right and sets a click listener.
 * That listener checks a Paper setting to send the URL either to a browser chooser or to the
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
import com.bralavio.worldnewspapers.ViewHolder.NewspaperViewHolder;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

/**
 FirebaseRecyclerAdapter with ImageView for {@link NewspaperModel}
 */
public class NewsAdapter extends FirebaseRecyclerAdapter<NewspaperModel, NewspaperViewHolder> {

    /**
     * Context used for the animation, Picasso, the toast and for starting activities.
     */
    private Activity activity;
    private Fragment mFragment;

    public NewsAdapter(Activity activity, FirebaseRecyclerOptions options, Fragment fragment) {
        super(options);
        this.activity=activity;
        this.mFragment=fragment;
    }

    @Override
    protected void onBindViewHolder(@NonNull NewspaperViewHolder holder, int position, @NonNull final NewspaperModel clickItem) {
        // Runs on every bind, so rows scrolled back into view animate again.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_from_right);

        holder.itemView.startAnimation(animation);

        holder.textName.setText(clickItem.getName());
        // The logo loads in the background; the holder's image is filled when the download
        // finishes.
        Picasso.with(activity).load(clickItem.getImgUrl()).into(holder.imageView);

        // The listener captures the final item of this bind, so after recycling a click opens the
        // record now shown rather than an earlier one.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Toast.makeText(activity, "" + clickItem.getName(), Toast.LENGTH_SHORT).show();

                // Defaults to false when nothing is stored, so the in-app browser is the default.
                boolean flag = Paper.book().read(Common.USE_EXTERNAL_BROWSER,false);
                if(flag){
                    Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW);
                    // The link that you want to launch in the browser
                    launchBrowserIntent.setData(Uri.parse(clickItem.getUrl()));
                    // A chooser asks which browser to use on every click rather than using a
                    // remembered default.
                    activity.startActivity(Intent.createChooser(launchBrowserIntent, "Choose Your Browser"));

                }else{

                    Intent intent = new Intent(activity, BrowserActivity.class);
                    // The key must match the one BrowserActivity reads, or it receives no URL.
                    intent.putExtra("news_orl", clickItem.getUrl());
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public NewspaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView attaches the returned view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.newspaper_castom_item, parent, false);
        return new NewspaperViewHolder(view);
    }

}
