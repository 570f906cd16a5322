/*
 * Switches the search bar of PinnedSectionListActivity between its idle look and its editing look
 * as the box gains or loses focus.
 */
package com.transsion.mi;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    final PinnedSectionListActivity activity;

    SearchFocusListener(PinnedSectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint sits over the empty box until the box takes focus; while it has focus the
        // cancel text, which clears it, is shown.
        activity.searchHint.setVisibility(!hasFocus && activity.searchBox.length() == 0 ? View.VISIBLE : View.GONE);
        activity.cancelText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
