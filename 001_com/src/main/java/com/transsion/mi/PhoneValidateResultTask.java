package com.transsion.mi;

import android.graphics.drawable.Drawable;

class PhoneValidateResultTask implements Runnable {
	
	final FindPwPhoneValidateCallback callback;
	
	PhoneValidateResultTask(FindPwPhoneValidateCallback callback) {
		this.callback = callback;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		// Success marks the field correct and 6105 (no such phone) marks it with an error; other
		// codes leave it as it was.
		if (callback.getCode() == 0x01 || callback.getCode() == 6105) {
			if (callback.getCode() == 6105) {
				callback.callback.owner.phoneInput.setError(callback.callback.owner.getString(R.string.phone_not_exist));
			} else {
				Drawable nav = callback.callback.owner.getResources().getDrawable(R.mipmap.gou1);
				// setError with an icon needs bounds set first, or the icon is not drawn.
				nav.setBounds(0, 0, nav.getIntrinsicWidth(), nav.getIntrinsicHeight());
				callback.callback.owner.phoneInput.setError(callback.callback.owner.getString(R.string.correct), nav);
			}
		}

	}

}
