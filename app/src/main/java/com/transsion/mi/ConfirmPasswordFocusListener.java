/*
 * Validates the confirm-password field when it loses focus. Its text is copied into the Register's
 * shared pendingConfirmPassword, then checked locally in a fixed order: length, letters and
 * digits, then match with pendingPassword. Only the first failing check sets an error.
 */
package com.transsion.mi;

import android.view.View;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final Register context;

    ConfirmPasswordFocusListener(Register context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (!isFocus) {
            context.pendingConfirmPassword = context.confirmPassword.getText().toString();
            // Empty text skips every check, so an empty field shows no error.
            if (!"".equals(context.pendingConfirmPassword) && context.pendingConfirmPassword!=null) {
                Boolean hasDigitAndLetter;
                // Same rules as RegisterPasswordFocusListener: at least 6 characters, one a–z letter and
                // one digit.
                hasDigitAndLetter = context.pendingConfirmPassword.matches(".*?[a-z]+.*?") && context.pendingConfirmPassword.matches(".*?[\\d]+.*?");
                // Length is checked first, so "ab1" gets the length error rather than the
                // weak-password one.
                if (context.pendingConfirmPassword.length() < 6) {
                    context.confirmPassword.setError(context.getString(R.string.pwdlength_info_error));
                } else if (!hasDigitAndLetter) {
                    // Only lowercase letters count, so "ABC123" reaches this error.
                    context.confirmPassword.setError(context.getString(R.string.password_too_weak));
                } else if (!context.pendingConfirmPassword.equals(context.pendingPassword)) {
                    // Compared with pendingPassword, which RegisterPasswordFocusListener sets from the
                    // password field when that field loses focus.
                    context.confirmPassword.setError(context.getString(R.string.comfirmPassword_password_unequal));
                }
            }
        }
    }
}
