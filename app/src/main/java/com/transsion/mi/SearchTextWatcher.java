/*
 * Filters the list of PinnedSectionListActivity as the search text changes. It rebuilds the
 * adapter's section index and jumps back to the first row.
 */
package com.transsion.mi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final PinnedSectionListActivity activity;

    SearchTextWatcher(PinnedSectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint is only hidden here; it is shown again by the focus listener.
        if (s.length() > 0) {
            activity.searchHint.setVisibility(View.GONE);
        }
        String text = s.toString().trim();
        // The list is rebuilt from scratch: all sections A to Z for an empty box, else the one
        // section of the typed first letter.
        if (text.length() == 0) {
            activity.adapter.buildIndex('A', 'Z', true);
        } else {
            // Only the first letter filters: "ger" and "g" both give the G section alone.
            char initial = Character.toUpperCase(text.charAt(0));
            activity.adapter.buildIndex(initial, initial, true);
        }
        activity.getListView().setSelection(0);
    }
}
