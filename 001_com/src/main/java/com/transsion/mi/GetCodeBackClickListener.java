package com.transsion.mi;

import android.content.Intent;

class GetCodeBackClickListener implements RippleClickListener {
    final RegisterByPhoneGetCode page;

    GetCodeBackClickListener(RegisterByPhoneGetCode page) {
        this.page = page;
    }

    @Override
    public void onClick(RippleView view) {
        // Calling onFinish() directly only resets the resend text; it does not cancel the
        // countdown.
        page.countDownTimer.onFinish();
        Intent intent = new Intent();
        intent.setClass(page.context, Register.class);
        // Activities above an existing Register in the task, this one included, are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        page.startActivity(intent);
    }
}
