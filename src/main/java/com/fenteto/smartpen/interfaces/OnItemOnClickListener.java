/*
 * Item click and long-click callback that gets the touched view and its list position.
 */
package com.fenteto.smartpen.interfaces;

import android.view.View;

public interface OnItemOnClickListener {

    public void onItemOnClick(View v, int pos);

    public void onItemLongOnClick(View v, int pos);
}
