/*
 * Checks the Register screen's email field when it loses focus. The text is stored in
 * pendingEmail, a malformed address gets a local error, and a well-formed one goes to the account
 * store, which reports back through EmailValidateCallback.
 */
package com.transsion.mi;

import android.view.View;
import com.tellelix.misdk.config.InputValidator;

class EmailFocusListener implements View.OnFocusChangeListener {

    final Register context;

    EmailFocusListener(Register context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean isfocus) {
        if (!isfocus) {
            // OnFocusLost
            context.pendingEmail = context.email.getText().toString();
            // Empty input skips every check, so clearing the field shows no error.
            if (!"".equals(context.pendingEmail)) {
                if (!InputValidator.isValidEmail(context.pendingEmail)) {
                    context.email.setError(context.getString(R.string.email_error));
                } else {
                    context.accountStore.validateEmail(context.pendingEmail, "en", new EmailValidateCallback(this));
                }
            }
        }
    }
}
