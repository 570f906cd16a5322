/*
 * Scroll listener for the pinned-section list. It forwards every event to an optional delegate
 * listener first, then decides whether the pinned header must be cleared.
 */
package com.transsion.mi;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedSectionScrollListener
    implements AbsListView.OnScrollListener
{
	final PinnedSectionListView listView;
    PinnedSectionScrollListener(PinnedSectionListView listView)
    {
        this.listView = listView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (listView.delegateOnScrollListener != null)
            listView.delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no visible rows there is nothing to inspect, so the pinned state is
        // left as is.
        if ((adapter == null) || (visibleItemCount == 0))
            return;
        if (PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(firstVisibleItem)))
        {
            // When the first visible row is itself a header sitting exactly at the top padding, it
            // already shows in place, so the pinned copy is cleared.
            if (listView.getChildAt(0).getTop() == listView.getPaddingTop())
                listView.clearPinnedSection();
        }
        else if (listView.findSectionPosition(firstVisibleItem) <= -1)
        {
            // A row with no section above it, reported as a position of -1 or less, needs no
            // pinned header.
            listView.clearPinnedSection();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (listView.delegateOnScrollListener != null)
            listView.delegateOnScrollListener.onScrollStateChanged(view, scrollState);
    }
}
