/*
 * Click handler that empties the activity's shared searchBox field by setting its text to an empty
 * string on every click.
 */
package com.transsion.mi;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final PinnedSectionListActivity activity;

    ClearTextClickListener(PinnedSectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchBox.setText("");
    }
}
