package com.transsion.mi;

import android.graphics.Bitmap;

class AvatarLoadRunnable implements Runnable {
    final AvatarLoadCallback callback;

    AvatarLoadRunnable(AvatarLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only code 1 replaces the image and captchaCode; any other code leaves the previous
        // captcha in place.
        if (callback.getCode() == 1) {
            Bitmap bm = (Bitmap) callback.getObj();
            callback.register.captchaImage.setImageBitmap(bm);
            callback.register.captchaCode = callback.getMsg();
        }
    }
}
