/*
 * Handles the result of setting a new password on FindPwByMessage3, on the UI thread, after
 * dismissing the progress dialog. Success toasts and returns to MainActivity; a failure shows a
 * toast chosen by the error code.
 */
package com.transsion.mi;

import android.content.Intent;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 短信修改密码回调
 */
class ResetPasswordCallback extends AccountCallback {
	
	final FindPwByMessage3 owner;

	ResetPasswordCallback(FindPwByMessage3 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		// Result handling touches views, so it runs on the UI thread.
		owner.runOnUiThread(new Runnable() {
			public void run() {

				// 取消进度条
				owner.progressDialog.dismiss();

				// 找回密码成功，跳转到主页面
				if (getCode() == 0x01) {

					MyUtil.toastShow(owner.context, owner.getString(R.string.retrieve_success));

					Intent intent = new Intent();
					intent.setClass(owner.context, MainActivity.class);
					// CLEAR_TOP closes the screens above MainActivity if it is still in the task
					// and brings it forward, so the reset screens leave the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					owner.startActivity(intent);

				} else {

					switch (getCode()) {
					case 6106:
						MyUtil.toastShow(owner.context, owner.getString(R.string.password_too_weak));
						break;
					case 0x0D:
						MyUtil.toastShow(owner.context, owner.getString(R.string.service_error));
						break;
					default:
						MyUtil.toastShow(owner.context, owner.getString(R.string.service_no_response));
						break;
					}
				}
			}
		});
	}

}
