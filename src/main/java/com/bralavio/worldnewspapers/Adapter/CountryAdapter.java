/*
 * Fills one row of the custom_country_item_list_for_settings layout per item. ArrayAdapter holds
 * the CountryModel list and supplies each item by position, and getView puts that item's flag
 * drawable and name into the row.
 */
package com.bralavio.worldnewspapers.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.worldnewspapers.Model.CountryModel;
import com.bralavio.worldnewspapers.R;

import java.util.ArrayList;

/**
 * List adapter for the country picker: one row per country with its flag and name.
 */
public class CountryAdapter extends ArrayAdapter<CountryModel> {

    /**
     * Kept for its LayoutInflater, which getView uses to inflate new rows.
     */
    private Activity activity;

    public CountryAdapter(Activity activity, ArrayList<CountryModel> countries) {
        super(activity, R.layout.custom_country_item_list_for_settings, countries);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when the list passes none. A reused row
        // is refilled below, which is why both the flag and the name must be set on every call;
        // otherwise the row would keep the previous country's values.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.custom_country_item_list_for_settings, parent, false);

        CountryModel country = getItem(position);
        ((ImageView) convertView.findViewById(R.id.country_flag)).setImageResource(country.getFlag());
        ((TextView) convertView.findViewById(R.id.country_name)).setText(country.getCountryName());

        return convertView;
    }
}
