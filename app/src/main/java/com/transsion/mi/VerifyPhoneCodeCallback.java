/*
 * Handles the answer to a phone-code check started from FindPwByMessage2. onResponse moves to the
 * UI thread and closes the owner's progress dialog first, so it closes on every outcome. Code 1
 * stores "1" with MyUtil.setPhoneActiveStatus and returns to MainActivity with CLEAR_TOP; any
 * other code shows a toast chosen by that code.
 */
package com.transsion.mi;

import android.content.Intent;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 验证手机回调
 */
class VerifyPhoneCodeCallback extends AccountCallback {
	
	final FindPwByMessage2 owner;

	VerifyPhoneCodeCallback(FindPwByMessage2 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		// Result handling touches views, so it runs on the UI thread.
		owner.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// 取消进度条
				owner.progressDialog.dismiss();

				// 验证成功，跳转到主页面
				if (getCode() == 0x01) {

					// The status is saved as the string "1" before leaving, as for the email.
					MyUtil.setPhoneActiveStatus(owner.context, "1");
					Intent intent = new Intent(owner.context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					owner.startActivity(intent);

				} else {
					// 6108 and 6117 share the code-error message, and every code not listed, 0
					// included, falls to the no-response message.
					switch (getCode()) {
					case 6107:
						MyUtil.toastShow(owner.context, owner.getString(R.string.message_time_out));
						break;
					case 6108:
					case 6117:
						MyUtil.toastShow(owner.context, owner.getString(R.string.message_code_error));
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
