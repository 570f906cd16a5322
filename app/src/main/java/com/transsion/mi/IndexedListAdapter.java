package com.transsion.mi;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter that shows one letter header row per section followed by its item rows.
 * Header rows use a view type that is pinned by the list.
 */
class IndexedListAdapter
        extends ArrayAdapter<CountryItem>
        implements PinnedListAdapter {
    final PinnedSectionListActivity activity;

    /**
     * Constructor for the indexer. Builds the list with one header row per letter from A to Z.
     *
     * @param activity
     * @param context
     * @param layout
     * @param textViewResourceId
     */
    public IndexedListAdapter(PinnedSectionListActivity activity, Context context, int layout, int textViewResourceId) {
        super(context, layout, textViewResourceId);
        // Assigned before buildIndex, which reads activity.initialsMap and calls overridable hooks
        // while a subclass is still unconstructed.
        this.activity = activity;
        buildIndex('A', 'Z', false);
    }

    /**
     * Adds one header row (type 1) per character from startChar to endChar inclusive, each
     * followed by its item rows (type 0), with consecutive list positions. Existing rows are
     * cleared only when clearFirst is true.
     */
    public void buildIndex(final char startChar, final char endChar, boolean clearFirst) {
        if (clearFirst)
            clear();
        // Inclusive range: 'A' to 'Z' gives 26 sections.
        initSectionArray((endChar - startChar) + 1);

        int sectionIndex = 0;
        int position = 0;
        for (char c = startChar; c < endChar + 1; c++) {
            char[] t = new char[1];
            t[0] = c;
            // header row of the section
            CountryItem header = new CountryItem(1, new String(t));
            header.sectionPosition = sectionIndex;
            header.listPosition = position++;
            setSectionAt(header, sectionIndex);
            add(header);
            String countryNames = activity.initialsMap.get(c);
            if (countryNames != null) {
                // Country names are separated by '-', so two names joined by '-' add two rows; a
                // missing entry leaves the header alone in its section.
                String[] names = countryNames.split("-");
                for (int i = 0; i < names.length; i++) {
                    CountryItem item = new CountryItem(0, names[i]);
                    item.sectionPosition = sectionIndex;
                    item.listPosition = position++;
                    add(item);
                }
            }
            sectionIndex++;
        }
    }

    /**
     * Initializes the section array; does nothing by default.
     *
     * @param size
     */
    protected void initSectionArray(int size) {
    }

    /**
     * Sets a section in the section array; does nothing by default.
     *
     * @param section
     * @param position
     */
    protected void setSectionAt(CountryItem section, int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The tag holds the row position as a string.
        view.setTag("" + position);
        if (MyUtil.IsAr(activity))
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        CountryItem item = getItem(position);

        view.setTextColor(Color.DKGRAY);
        // Only header rows get the background and accent text colour; item rows stay dark gray.
        if(item.type == 1) {
            view.setBackgroundColor(parent.getResources().getColor(R.color.country_background));
            // A case-insensitive match of the brand string picks the second colour; any other
            // brand gets the first.
            if ((!"TECNO".equals(Build.BRAND)) && !"tecno".equals(Build.BRAND) && !Build.BRAND.toLowerCase().contains("tecno")) {
                view.setTextColor(parent.getResources().getColor(R.color.itel_red));
            } else {
                view.setTextColor(parent.getResources().getColor(R.color.tecno_blue_old));
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 for items and 1 for headers; every CountryItem type must be one of these, since
        // the list needs getItemViewType below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows (type 1) are the ones the list pins.
        return viewType == 1;
    }
}
