/*
 * Task run on the UI thread, posted by PhoneValidateCallback on code 6104, that sets the
 * phone-already-exists error on the Register screen's phone field.
 */
package com.transsion.mi;

class PhoneExistErrorRunnable implements Runnable {
    final PhoneValidateCallback callback;

    PhoneExistErrorRunnable(PhoneValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.focusListener.register.phoneInput.setError(callback.focusListener.register.getString(R.string.phone_already_exist));
    }
}
