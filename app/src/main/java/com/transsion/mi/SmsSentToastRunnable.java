/*
 * Task run on the UI thread, posted by GetCodeResultCallback after a successful getCode call, that
 * shows the SMS-sent toast on the code page's context.
 */
package com.transsion.mi;

class SmsSentToastRunnable implements Runnable {
    final GetCodeResultCallback callback;

    SmsSentToastRunnable(GetCodeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MyUtil.toastShow(callback.getCodeCallback.page.context, callback.getCodeCallback.page.getString(R.string.SMS_has_been_sent));
    }
}
