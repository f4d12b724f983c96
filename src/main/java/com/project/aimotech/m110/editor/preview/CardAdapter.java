/*
 * Lets a pager's scroll listener read each page's card view, the page count and the base shadow
 * elevation.
 */
package com.project.aimotech.m110.editor.preview;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 4;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
