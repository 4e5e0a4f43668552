package com.bralavio.worldnewspapers.ViewHolder;

import android.view.View;

/**
 * Row holder for OnlineNewsAdapter, shaped as LocalNewsHolder.
 */
public class OnlineNewsHolder extends LocalNewsHolder {

    public OnlineNewsHolder(View itemView) {
        super(itemView);
    }
}
