/*
 * Clears the login screen's errorNotice whenever the password text changes, so a failed-login
 * message from LoginCallback does not outlive the next edit. The other two callbacks do nothing.
 */
package com.transsion.mi;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {

    final MainActivity context;

    PasswordTextWatcher(MainActivity context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A new password is being typed, so the notice about the last attempt goes.
        if (context.errorNotice.length() > 0) {
            context.errorNotice.setText("");
        }
    }
}
