/*
 * Handles the check of the SMS code on FindPwByMessage2, on the UI thread, after dismissing the
 * progress dialog. Success opens FindPwByMessage3 with the response's message and the typed phone;
 * a failure shows a toast chosen by the error code.
 */
package com.transsion.mi;

import android.content.Intent;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 通过短信修改密码下一步回调
 */
class ResetPwValidateCallback extends AccountCallback {
	
	final FindPwByMessage2 owner;

	ResetPwValidateCallback(FindPwByMessage2 owner) {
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

				// 验证成功，跳转到设置新密码页面
				if (getCode() == 0x01) {

					Intent intent = new Intent(owner.context, FindPwByMessage3.class);
					// The response's code is passed on as "Lcode" for setting the new password.
					intent.putExtra("Lcode", getMsg());
					intent.putExtra("phone", owner.phoneView.getText().toString());
					owner.startActivity(intent);

				} else {
					switch (getCode()) {
					case 6107:
						MyUtil.toastShow(owner.context, owner.getString(R.string.message_time_out));
						break;
					case 6108:
					// Two codes share the code-error toast; any code not listed gets the
					// no-response toast.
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
