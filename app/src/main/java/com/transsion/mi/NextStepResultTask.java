/*
 * Runs on the UI thread after the next step request, dismissing the progress dialog and then
 * either opening FindPwByEmail3 or showing an error toast.
 */
package com.transsion.mi;

import android.content.Intent;

/**
 * 处理通过邮箱修改密码下一步结果
 */
class NextStepResultTask implements Runnable {

	final NextStepCallback callback;
	
	NextStepResultTask(NextStepCallback callback) {
		this.callback = callback;
	}

	public void run() {

		// 取消进度条
		callback.owner.progressDialog.dismiss();

		// 验证成功，跳转到设置新密码页面
		if (callback.getCode() == 0x01) {

			Intent intent = new Intent(callback.owner.context, FindPwByEmail3.class);
			// FindPwByEmail3 receives the response message as the key extra; failures here do not
			// reload any captcha.
			intent.putExtra("key", callback.getMsg());
			callback.owner.startActivity(intent);

		} else {

			switch (callback.getCode()) {
			case 6117:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.message_code_error));
				break;
			default:
				MyUtil.toastShow(callback.owner.context, callback.owner.getString(R.string.service_no_response));
				break;
			}
		}
	}

}
