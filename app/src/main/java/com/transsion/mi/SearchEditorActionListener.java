/*
 * Handles the search box's keyboard action key on PinnedSectionListActivity the same way for every
 * action id.
 */
package com.transsion.mi;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final PinnedSectionListActivity activity;

    SearchEditorActionListener(PinnedSectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The list already follows the typed text, so the keyboard's action key only hides the
        // keyboard to show the list.
        MyUtil.hideSoftInput(activity);
        // Returning true marks the action as consumed, so the editor's own default for that key
        // does not run.
        return true;
    }
}
