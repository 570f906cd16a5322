/*
 * Finishes an email activation request on the UI thread. The progress dialog is dismissed on every
 * outcome, code 1 records the activation and returns to MainActivity, and 6117 and all other codes
 * only show a toast.
 */
package com.transsion.mi;

import android.content.Intent;

class EmailActivateResultTask implements Runnable {
	
	final EmailActivateCallback callback;
	
	EmailActivateResultTask(EmailActivateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 激活成功，跳转到主页面
		if (callback.getCode() == 0x01) {

			MyUtil.setEmailActivateStatus(callback.owner.context, "1");
			Intent intent = new Intent(callback.owner.context, MainActivity.class);
			// With CLEAR_TOP, activities above an existing MainActivity in the task are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			callback.owner.startActivity(intent);

			// 验证码错误
		} else if (callback.getCode() == 6117){
			MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.message_code_error));

			// 其他错误
		} else {
			MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.service_no_response));
		}

	}

}
