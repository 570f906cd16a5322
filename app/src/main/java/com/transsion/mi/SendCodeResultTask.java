/*
 * Applies the result of the SMS send request on the UI thread for the screen held by
 * SendCodeCallback. Success opens FindPwByMessage2 with the phone and actionType; a failure
 * reloads the captcha and shows a toast chosen by the error code.
 */
package com.transsion.mi;

import android.content.Intent;

class SendCodeResultTask implements Runnable {
	
	final SendCodeCallback callback;
	
	SendCodeResultTask(SendCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 短信发送成功，跳转到输入验证码页面
		if (callback.getCode() == 0x01) {

			Intent intent = new Intent();
			intent.setClass(callback.owner.context, FindPwByMessage2.class);
			// The phone is shown and sent again by the next screen; the action tells it whether
			// to verify the phone or to reset the password.
			intent.putExtra("phone", callback.owner.phoneInput.getText().toString());
			intent.putExtra("type", callback.owner.actionType);
			callback.owner.startActivity(intent);

			// 失败，刷新验证码
		} else {
			// Any failure reloads the captcha, as the email send step does.
			callback.owner.loadCaptcha();
			// Codes 6101, 6105 and 0x0D each have their own string; any other code gets the
			// no-response toast.
			switch (callback.getCode()) {
			case 6101:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.captcha_input_error));
				break;
			case 6105:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.phone_not_exist));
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
