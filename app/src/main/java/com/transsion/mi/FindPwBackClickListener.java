/*
 * Back button handler for the find-password page that hides the soft keyboard, then finishes the
 * page.
 */
package com.transsion.mi;

class FindPwBackClickListener implements RippleClickListener {
    final FindPwByEmail page;

    FindPwBackClickListener(FindPwByEmail page) {
        this.page = page;
    }

    @Override
    public void onClick(RippleView view) {
        MyUtil.hideSoftInput(page);
        page.finish();
    }
}
