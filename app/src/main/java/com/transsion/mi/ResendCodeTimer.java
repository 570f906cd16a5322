/*
 * Countdown for the resend-code control. Each tick shows the whole seconds left, and finishing
 * restores the resend label and re-enables it.
 */
package com.transsion.mi;

import android.os.CountDownTimer;

class ResendCodeTimer extends CountDownTimer {
    final RegisterByPhoneGetCode page;

    public ResendCodeTimer(RegisterByPhoneGetCode page, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.page = page;
    }

    @Override
    public void onFinish() {
        page.resendText.setText(page.getString(R.string.resend_code));
        page.resendText.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4.
        page.resendText.setText((millisUntilFinished / 1000) + "");
    }

}
