/*
 * Supplies a spinner with rows that pair a flag image and a country name, taken by position from
 * two parallel arrays. getView inflates the row layout only when no recycled view is given, keeps
 * its two child views in a ViewHolder stored as the view's tag, and then binds the entry at that
 * position. getDropDownView goes through the same path, so the open list looks like the closed
 * spinner.
 */
package com.bralavio.worldnewspapers.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.worldnewspapers.R;

public class CountryAdapterForSettings extends ArrayAdapter<String> {

    private static class ViewHolder{
        ImageView mFlag;
        TextView mName;
    }

    Integer[] spinnerImages;
    String[] spinnerTitles;
    Context mContext;

    public CountryAdapterForSettings(Context context, String[] titles, Integer[] images) {
        super(context, R.layout.custom_country_item_list_for_settings);
        spinnerTitles = titles;
        spinnerImages = images;
        this.mContext=context;

    }

    @Override
    public int getCount() {
        // The count comes from the titles array, since the constructor passes no list to
        // ArrayAdapter; images must be at least as long as titles, or binding a later position
        // throws.
        return spinnerTitles.length;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_country_item_list_for_settings, parent, false);

            viewHolder.mFlag = convertView.findViewById(R.id.country_flag);
            viewHolder.mName = convertView.findViewById(R.id.country_name);

            convertView.setTag(viewHolder);

        } else {
            // A recycled view already carries the holder that was attached when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mFlag.setImageResource(spinnerImages[position]);
        viewHolder.mName.setText(spinnerTitles[position]);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        return getView(position, convertView, parent);
    }
}
