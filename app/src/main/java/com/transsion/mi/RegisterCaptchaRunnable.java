/*
 * Applies a captcha response to the Register screen on the UI thread, setting captchaImage from
 * the response's obj and captchaKey from its message.
 */
package com.transsion.mi;

import android.graphics.Bitmap;

class RegisterCaptchaRunnable implements Runnable {
    final RegisterCaptchaCallback callback;

    RegisterCaptchaRunnable(RegisterCaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only code 1 replaces the image and captchaKey; any other code leaves the previous
        // captcha in place.
        if (callback.getCode() == 1) {
            Bitmap bm = (Bitmap) callback.getObj();
            // A null bitmap clears the image, while captchaKey is still replaced.
            callback.register.captchaImage.setImageBitmap(bm);
            callback.register.captchaKey = callback.getMsg();
        }
    }
}
