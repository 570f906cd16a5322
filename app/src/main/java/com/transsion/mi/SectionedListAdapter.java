package com.transsion.mi;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * List adapter that also implements the SectionIndexer interface,
 * so the list can show a letter index for fast navigation.
 */
class SectionedListAdapter extends IndexedListAdapter implements SectionIndexer {
    /**
     * Must stay without an initializer: the super constructor fills it through initSectionArray
     * before this class's initializers run, and an initializer would reset it.
     */
    private CountryItem[] sections;

    /**
     * Constructor for the sectioned adapter; the sections are collected while the list is built.
     *
     * @param activity
     * @param context
     * @param layout
     * @param textViewResourceId
     */
    public SectionedListAdapter(PinnedSectionListActivity activity, Context context, int layout, int textViewResourceId) {
        super(activity, context, layout, textViewResourceId);
    }

    @Override
    protected void initSectionArray(int size) {
        sections = new CountryItem[size];
    }

    @Override
    protected void setSectionAt(CountryItem section, int position) {
        sections[position] = section;
    }

    public CountryItem[] getSectionArray() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Indexes past the end clamp to the last section, e.g. 30 with 26 sections gives 25.
        if (section >= sections.length)
            section = sections.length - 1;
        return sections[section].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end clamp to the last row.
        if (position >= getCount())
            position = getCount() - 1;
        return getItem(position).sectionPosition;
    }

    @Override
    public Object[] getSections() {
        return getSectionArray();
    }
}
