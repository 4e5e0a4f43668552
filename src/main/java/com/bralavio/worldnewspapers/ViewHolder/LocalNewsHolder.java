/*
 * Holds the name text and image of one newspaper row and turns taps and long-presses into
 * callbacks. A tap goes to the listener set by setItemClickListener. A long-press builds a context
 * menu whose items carry the row's adapter position as their order, which the fragment reads back
 * with getOrder.
 */
package com.bralavio.worldnewspapers.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.worldnewspapers.Interface.ItemClickListener;
import com.bralavio.worldnewspapers.R;

public class LocalNewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

    public TextView textName;
    public ImageView imageView;
    private ItemClickListener itemClickListener;

    public LocalNewsHolder(View itemView) {
        super(itemView);

        textName = itemView.findViewById(R.id.newspaper_name);
        imageView = itemView.findViewById(R.id.newspaper_image);

        itemView.setOnCreateContextMenuListener(this);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

        // The listener must be set before the first tap, because it is called here without a null
        // check.
        itemClickListener.onClick(v,getAdapterPosition(),false);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Uses group 1 with ids 0 and 1. The order slot carries the position instead of
        // controlling the menu's sort.
        menu.add(1,0,getAdapterPosition(),"Add Bookmark's");
        menu.add(1,1,getAdapterPosition(),"Add Favorite's");
    }
}
