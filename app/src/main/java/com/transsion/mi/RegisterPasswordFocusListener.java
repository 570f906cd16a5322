/*
 * Checks the registration password when the field loses focus. It stores the text in Register's
 * pendingPassword and marks the field with a length error or a weakness error.
 */
package com.transsion.mi;

import android.view.View;

class RegisterPasswordFocusListener implements View.OnFocusChangeListener {

    final Register context;

    RegisterPasswordFocusListener(Register context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (!isFocus) {
            // pendingPassword is overwritten on every focus loss, with empty text too.
            context.pendingPassword = context.password.getText().toString();
            if (!"".equals(context.pendingPassword) && context.pendingPassword != null) {
                Boolean hasDigitAndLetter;
                // matches() must cover the whole string, so these act as contains checks: at least
                // one a–z letter and one digit. "abc123" passes, "ABC123" is too weak.
                hasDigitAndLetter = context.pendingPassword.matches(".*?[a-z]+.*?") && context.pendingPassword.matches(".*?[\\d]+.*?");
                // Length is checked first, so a short password reports length, not weakness.
                if (context.pendingPassword.length() < 6) {
                    // Example: "ab1" fails on length; "abcdef" passes the length check but has no
                    // digit, so it gets the weakness error.
                    context.password.setError(context.getString(R.string.pwdlength_info_error));
                } else if (!hasDigitAndLetter) {
                    context.password.setError(context.getString(R.string.password_too_weak));
                }
            }
        }
    }
}
