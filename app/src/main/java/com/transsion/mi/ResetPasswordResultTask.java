/*
 * Applies the password reset result on the UI thread once the progress dialog is dismissed.
 * Success shows a toast and returns to MainActivity, while codes 6106 and 0x0D get their own
 * toasts and any other code gets the no-response toast.
 */
package com.transsion.mi;

import android.content.Intent;

/**
 * 处理修改密码结果
 */
class ResetPasswordResultTask implements Runnable {
	
	final EmailResetPasswordCallback callback;
	
	ResetPasswordResultTask(EmailResetPasswordCallback callback) {
		this.callback = callback;
	}

	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 找回密码成功，跳转到主页面
		if (callback.getCode() == 0x01) {

			MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.retrieve_success));

			Intent intent = new Intent();
			intent.setClass(callback.owner.context, MainActivity.class);
			// With CLEAR_TOP, activities above an existing MainActivity in the task are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			callback.owner.startActivity(intent);

		} else {

			switch (callback.getCode()) {
			case 6106:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.password_too_weak));
				break;
			case 0x0D:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.service_error));
				break;
			default:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.service_no_response));
				break;
			}
		}
	}

}
