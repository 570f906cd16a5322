/*
 * Runnable wrapper that makes the list view refresh its pinned section when run.
 */
package com.transsion.mi;

class PinnedSectionRefreshTask
    implements Runnable
{
	final PinnedSectionListView listView;
    PinnedSectionRefreshTask(PinnedSectionListView listView)
    {
        this.listView = listView;
    }

    public void run()
    {
        listView.refreshPinnedSection();
    }
}
