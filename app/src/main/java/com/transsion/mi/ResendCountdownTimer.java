/*
 * Counts down the resend wait on FindPwByMessage2. It shows the seconds left in resendView on each
 * tick, then restores the view's label and enables it when the time runs out.
 */
package com.transsion.mi;

import android.os.CountDownTimer;

class ResendCountdownTimer extends CountDownTimer {
    final FindPwByMessage2 page;

    public ResendCountdownTimer(FindPwByMessage2 page, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.page = page;
    }

    @Override
    public void onFinish() {
        // When the countdown ends, resending is enabled again.
        page.resendView.setText(page.getString(R.string.resend_code));
        page.resendView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, truncated: 59999 ms shows "59".
        page.resendView.setText((millisUntilFinished / 1000) + "");
    }

}
