/*
 * Handles the result of a login request for MainActivity, on the UI thread, after dismissing the
 * progress dialog whatever the outcome. On success it stores the uid and the phone and email
 * activation statuses, then opens phone verification, else email verification, or else closes the
 * login screen. Code 6112 is shown in the form's errorNotice, and any other code gives a toast.
 */
package com.transsion.mi;

import android.content.Intent;

import com.tellelix.misdk.account.AccountInfo;
import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.account.UserAccountStore.AccountCallback;
import com.tellelix.misdk.account.UserInfo;

/**
 * 登录回调
 */
class LoginCallback extends AccountCallback {

	final MainActivity owner;

	LoginCallback(MainActivity owner) {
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

				// 登录成功
				if (getCode() == 0x01) {
					// The login handler has cached the account; the user profile comes in obj.
					UserInfo userInfo = (UserInfo) getObj();
					AccountInfo account = new UserAccountStore(owner.context).getAccount();
					// The verify screens send this uid, and read the statuses as "1" once verified.
					MyUtil.setUid(owner.context, String.valueOf(userInfo.uid));
					MyUtil.setPhoneActiveStatus(owner.context, userInfo.phoneActivateStatus);
					MyUtil.setEmailActivateStatus(owner.context, userInfo.emailActivateStatus);

					Intent intent = null;
					// Phone is checked before email, so an account with both unverified goes to
					// phone verification first. A null account, or one with empty phone and email,
					// skips both and finishes the screen.
					if (account != null && !MyUtil.isEmpty(account.phone) && !"1".equals(userInfo.phoneActivateStatus)) {
						// 手机未验证
						intent = new Intent(owner.context, FindPwByMessage.class);
						intent.putExtra("type", "verifyPhone");
						intent.putExtra("phone", account.phone);
					} else if (account != null && !MyUtil.isEmpty(account.email) && !"1".equals(userInfo.emailActivateStatus)) {
						// 邮箱未验证
						intent = new Intent(owner.context, FindPwByEmail.class);
						intent.putExtra("type", "verifyEmail");
						intent.putExtra("email", account.email);
						intent.putExtra("username", account.name);
					}
					if (intent != null) {
						// The login screen stays below: the verify screens come back to it with
						// CLEAR_TOP, and it closes on resume since an account is cached.
						owner.startActivity(intent);
					} else {
						owner.finish();
					}

					// 用户名或密码错误
				} else if (getCode() == 6112) {
					// This message goes in the notice on the form, not in a toast;
					// PasswordTextWatcher clears it once the password is edited.
					owner.errorNotice.setText(owner.getString(R.string.username_password_error));

					// 其他错误
				} else {
					MyUtil.toastShow(owner.context, owner.getString(R.string.service_no_response));
				}
			}
		});
	}

}
