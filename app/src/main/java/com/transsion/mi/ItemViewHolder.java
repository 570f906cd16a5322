package com.transsion.mi;

import android.view.View;

/**
 * Holds a list item view together with its position and id.
 */
class ItemViewHolder {
    public View view;
    /**
     * Mutable public fields; nothing here keeps view, position and id consistent.
     */
    public int position;
    public long id;
}
