/*
 * Back button handler for PinnedSectionListActivity. RippleView calls it once the ripple ends, so
 * the screen closes only after the animation.
 */
package com.transsion.mi;

class SearchBackRippleListener implements RippleClickListener {

    final PinnedSectionListActivity activity;

    SearchBackRippleListener(PinnedSectionListActivity activity) {
        this.activity = activity;
    }

    /**
     * Back action: hides the keyboard and closes the picker without a result, so the calling
     * screen keeps its country.
     */
    @Override
    public void onClick(RippleView v) {
        MyUtil.hideSoftInput(activity);
        activity.finish();
    }
}
