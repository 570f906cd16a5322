/*
 * Checks FindPwByEmail's email field when it loses focus and marks problems with setError; nothing
 * here clears an error. For example, "ab" gets the length error, "a@b" is checked with
 * InputValidator, and "abc" passes with no message.
 */
package com.transsion.mi;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import com.tellelix.misdk.config.InputValidator;

class FindPwEmailFocusListener implements OnFocusChangeListener {

    final FindPwByEmail owner;

    FindPwEmailFocusListener(FindPwByEmail owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Checks run only when focus leaves the field; an empty field never gets an error.
        if (!hasFocus) {
            String str = owner.emailInput.getText().toString();
            if (!"".equals(str)) {
                // Under 3 characters gets a length error; text without "@" is not format-checked
                // here.
                if (owner.emailInput.length() < 3) {
                    owner.emailInput.setError(owner.getString(R.string.length_info_error));
                } else if (str.contains("@")) {
                    // isValidEmail also rejects empty text, but empty input never reaches this
                    // call.
                    if (!InputValidator.isValidEmail(str)) {
                        owner.emailInput.setError(owner.getString(R.string.email_error));
                    }
                }
            }
        }
    }
}
