package com.bralavio.worldnewspapers.ViewHolder;

import android.view.ContextMenu;
import android.view.View;

/**
 * Newspaper and weather rows: a LocalNewsHolder whose context menu carries the titles that
 * NewspaperFragment and WeatherNewsFragment test.
 */
public class NewspaperViewHolder extends LocalNewsHolder {

    public NewspaperViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The order carries the adapter position, as in LocalNewsHolder.
        menu.add(1, 0, getAdapterPosition(), "Bookmark");
        menu.add(1, 1, getAdapterPosition(), "Favorite");
    }
}
