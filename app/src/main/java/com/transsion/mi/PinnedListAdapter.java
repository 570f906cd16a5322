package com.transsion.mi;

import android.widget.ListAdapter;

/**
 * Simple interface for adapters with pinned sections.
 */
public interface PinnedListAdapter extends ListAdapter {

    /**
     * This method should return whether given type is a section type or not.
     *
     * @param viewType int to check if it is a section type.
     * @return true if given viewType is a section type, false if not.
     */
    public boolean isItemViewTypePinned(int viewType);

}
