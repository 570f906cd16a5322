/*
 * Back control handler bound to one FindPwByMessage2 page. It uses that page's countdownTimer
 * field directly, so the field must be set before the control can be clicked.
 */
package com.transsion.mi;

class FindPwByMessage2BackListener implements RippleClickListener {
    final FindPwByMessage2 page;

    FindPwByMessage2BackListener(FindPwByMessage2 page) {
        this.page = page;
    }

    @Override
    public void onClick(RippleView view) {
        // Same as the back key: the resend text is reset and the keyboard handled before
        // finish().
        page.countdownTimer.onFinish();
        MyUtil.hideSoftInput(page);
        page.finish();
    }
}
