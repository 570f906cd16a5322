/*
 * Applies the email verification result on the UI thread. The progress dialog is always dismissed,
 * success opens FindPwByEmail2, and any failure reloads the captcha before showing a toast chosen
 * by code.
 */
package com.transsion.mi;

import android.content.Intent;

class EmailVerifyResultTask implements Runnable {
	
	final EmailVerifyCallback callback;
	
	EmailVerifyResultTask(EmailVerifyCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 验证成功，跳转到下一步
		if (callback.getCode() == 0x01) {

			Intent intent = new Intent();
			// The type extra is set only on this path; EmailSendResultTask opens the same screen
			// without it.
			intent.putExtra("type", "verifyEmail");
			intent.setClass(callback.owner.context, FindPwByEmail2.class);
			callback.owner.startActivity(intent);

			// 失败，刷新验证码
		} else {
			callback.owner.loadCaptcha();
			switch (callback.getCode()) {
			case 6114:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.error_invalid_email));
				break;
			case 6101:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.captcha_input_error));
				break;
			default:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.service_no_response));
				break;
			}
		}
	}

}
