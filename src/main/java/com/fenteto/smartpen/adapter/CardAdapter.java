/*
 * Lets card-stack code read each page's CardView, the page count and the base elevation.
 */
package com.fenteto.smartpen.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
