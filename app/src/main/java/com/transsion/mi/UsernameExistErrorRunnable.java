/*
 * Task run on the UI thread, posted by UsernameValidateCallback on code 6113, that sets the
 * username-already-exists error on the username field of the focus listener's context.
 */
package com.transsion.mi;

class UsernameExistErrorRunnable implements Runnable {
    final UsernameValidateCallback callback;

    UsernameExistErrorRunnable(UsernameValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.focusListener.context.username.setError(callback.focusListener.context.getString(R.string.username_already_exist));
    }
}
