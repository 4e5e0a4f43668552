/*
 * Reports a row click with its view, adapter position and long-press flag.
 */
package com.bralavio.worldnewspapers.Interface;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position, boolean isLongClick);
}
