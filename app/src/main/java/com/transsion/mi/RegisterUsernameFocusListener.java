/*
 * Validates the registration username when the field loses focus. The text is stored in
 * pendingUsername, short names are marked locally, and longer ones go to
 * accountStore.validateUsername, whose answer goes to UsernameValidateCallback.
 */
package com.transsion.mi;

import android.view.View;

class RegisterUsernameFocusListener implements View.OnFocusChangeListener {

    final Register context;

    RegisterUsernameFocusListener(Register context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (!isFocus) {
            // OnFocusLost
            context.pendingUsername = context.username.getText().toString();
            if (!"".equals(context.pendingUsername)) {
                // Usernames under 3 characters fail locally; longer ones are checked by the server
                // with language "en". Empty fields are skipped.
                if (context.username.length() < 3) {
                    context.username.setError(context.getString(R.string.username_length_info_error));
                } else {
                    context.accountStore.validateUsername(context.pendingUsername, "en", new UsernameValidateCallback(this));
                }
            }
        }
    }
}
