/*
 * Finishes the post-registration login on the UI thread. The login dialog is dismissed first; code
 * 1 opens MainActivity and any other code shows a toast.
 */
package com.transsion.mi;

import android.content.Intent;

class PhoneLoginRunnable implements Runnable {
    final PhoneLoginCallback callback;

    PhoneLoginRunnable(PhoneLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runnable.callback.page.progressDialog.dismiss();
        if (callback.getCode() == 1) {
            Intent intent = new Intent(callback.runnable.callback.page, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and removes the registration
            // screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callback.runnable.callback.page.startActivity(intent);
        } else {
            switch (callback.getCode()) {
                // 6112 shows the wrong-credentials message, and every other failure code shows the
                // generic no-response message.
                case 6112:
                    MyUtil.toastShow(callback.runnable.callback.page, callback.runnable.callback.page.getString(R.string.username_password_error));
                    break;
                default:
                    MyUtil.toastShow(callback.runnable.callback.page, callback.runnable.callback.page.getString(R.string.service_no_response));
                    break;
            }
        }
    }
}
