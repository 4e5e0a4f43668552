package com.bralavio.worldnewspapers.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bralavio.worldnewspapers.FavoriteActivity;
import com.bralavio.worldnewspapers.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/** SimpleAdapter with ImageView for favorites */
public class FavoriteAdapter extends SimpleAdapter {

    public FavoriteAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // SimpleAdapter has already bound the from/to columns; only the image is filled in here.
        View view = super.getView(position, convertView, parent); // Get view from SimpleAdapter
        // The row's tag is reserved for the cached ImageView; any other tag object would fail this
        // cast.
        ImageView image = (ImageView) view.getTag(); // Try to get ImageView from View Tags
        if (image == null) { // If null, we haven't created it yet
            image = view.findViewById(R.id.newspaper_image); // However, when Views are being recycled
            view.setTag(image); // this Tag will already exists
        }

        Map<String, Object> dataMap = (Map<String, Object>) getItem(position); // Get the Data from our List<Map>
        // Every row map needs a TAG_IMAGE entry; a missing one returns null and toString throws
        // NullPointerException.
        String item = dataMap.get(FavoriteActivity.TAG_IMAGE).toString(); // imageUrl

        // Use Picasso to load the image
        Picasso.with(view.getContext()).load(item)
                                       .into(image);

        return view;
    }
}
