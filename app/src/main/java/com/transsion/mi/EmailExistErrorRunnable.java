/*
 * Task run on the UI thread, posted by EmailValidateCallback on code 6111, that marks the Register
 * screen's email field with the email-already-exists error.
 */
package com.transsion.mi;

class EmailExistErrorRunnable implements Runnable {
    final EmailValidateCallback callback;

    EmailExistErrorRunnable(EmailValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.focusListener.context.email.setError(callback.focusListener.context.getString(R.string.email_already_exist));
    }
}
