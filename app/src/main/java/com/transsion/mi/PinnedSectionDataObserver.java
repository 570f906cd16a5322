/*
 * Watches the adapter's data and asks the list view to refresh its pinned section header whenever
 * the data changes or is invalidated.
 */
package com.transsion.mi;

import android.database.DataSetObserver;

class PinnedSectionDataObserver extends DataSetObserver {
	final PinnedSectionListView listView;
	
    PinnedSectionDataObserver(PinnedSectionListView listView)
    {
        this.listView = listView;
    }

    public void onChanged()
    {
        listView.refreshPinnedSection();
    }

    public void onInvalidated()
    {
        listView.refreshPinnedSection();
    }
}
