/*
 * Checks the login password's length when the field loses focus, and marks the field with an error
 * for 1 to 5 characters.
 */
package com.transsion.mi;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final MainActivity context;

    PasswordFocusListener(MainActivity context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (!isFocus) {
            // Only the length is checked at sign-in; the strength rules are for new passwords.
            String password = context.passwordInput.getText().toString();
            // An empty field is left unmarked. Example: "abc12" has 5 characters and is marked;
            // "abc123" passes.
            if (!"".equals(password) && password.length() < 6) {
                context.passwordInput.setError(context.getString(R.string.pwdlength_info_error));
            }
        }
    }
}
