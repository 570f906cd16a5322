/*
 * Applies a code 1 captcha response to FindPwByEmail; any other code changes nothing.
 */
package com.transsion.mi;

import android.graphics.Bitmap;

class CaptchaImageUpdater implements Runnable {
	
	final CaptchaImageCallback callback;
	
	CaptchaImageUpdater(CaptchaImageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		if (callback.getCode() == 1) {
			Bitmap bitmap = (Bitmap) callback.getObj();
			callback.owner.captchaImage.setImageBitmap(bitmap);
			// The image is set even when the bitmap is null, but only a non-null bitmap sets
			// captchaChecked.
			if (bitmap != null) {
				callback.owner.captchaChecked = true;
			}
			callback.owner.sessionToken = callback.getMsg();
		}

	}

}
