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
				callback.listener.owner.phoneInput.setError(callback.listener.owner.getString(R.string.phone_not_exist));
			} else {
				Drawable tickIcon = callback.listener.owner.getResources().getDrawable(R.mipmap.gou1);
				// setError with an icon needs bounds set first, or the icon is not drawn.
				tickIcon.setBounds(0, 0, tickIcon.getIntrinsicWidth(), tickIcon.getIntrinsicHeight());
				callback.listener.owner.phoneInput.setError(callback.listener.owner.getString(R.string.correct), tickIcon);
			}
		}

	}

}
