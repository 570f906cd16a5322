/*
 * Acts on the email send result on the UI thread after dismissing the progress dialog. Success
 * shows a toast, stores the returned message as the uid and opens FindPwByEmail2. Failure
 * refreshes the captcha and picks a toast by code, with unknown codes falling back to
 * service_no_response.
 */
package com.transsion.mi;

import android.content.Intent;

class EmailSendResultTask implements Runnable {
	
	final EmailSendCallback callback;
	
	EmailSendResultTask(EmailSendCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 邮件发送成功，跳转到下一步
		if (callback.getCode() == 0x01) {

			MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.retrieve_email_send));

			Intent result = new Intent();
			result.setClass(callback.owner.context, FindPwByEmail2.class);
			// The uid is stored through MyUtil rather than put on the intent.
			MyUtil.setUid(callback.owner.context, callback.getMsg());
			callback.owner.startActivity(result);

			// 失败，刷新验证码
		} else {
			callback.owner.loadCaptcha();
			switch (callback.getCode()) {
			case 6110:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.user_not_exist));
				break;
			case 6101:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.captcha_input_error));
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
