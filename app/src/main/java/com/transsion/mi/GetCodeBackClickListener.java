/*
 * Back button handler for the phone code page that stops the resend countdown and returns to the
 * Register screen.
 */
package com.transsion.mi;

import android.content.Intent;

class GetCodeBackClickListener implements RippleClickListener {
    final RegisterByPhoneGetCode page;

    GetCodeBackClickListener(RegisterByPhoneGetCode page) {
        this.page = page;
    }

    @Override
    public void onClick(RippleView view) {
        // The countdown is cancelled, then onFinish() resets the resend text.
        page.countDownTimer.cancel();
        page.countDownTimer.onFinish();
        Intent intent = new Intent();
        intent.setClass(page.context, Register.class);
        // CLEAR_TOP brings an existing Register in the task forward and removes the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        page.startActivity(intent);
    }
}
