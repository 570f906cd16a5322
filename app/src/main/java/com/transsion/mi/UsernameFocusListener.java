/*
 * Checks the login username's length when the field loses focus, and marks the field with an error
 * for 1 or 2 characters after trimming.
 */
package com.transsion.mi;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

    final MainActivity context;

    UsernameFocusListener(MainActivity context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (!isFocus) {
            // OnFocusLost: a trimmed username under 3 characters is marked on the field; an empty
            // one is left to the login button.
            String username = context.usernameInput.getText().toString().trim();
            // Example: "  ab " trims to "ab" and is marked; "   " trims to empty and is not
            // marked.
            if (!"".equals(username) && username.length() < 3) {
                context.usernameInput.setError(context.getString(R.string.username_length_info_error));
            }
        }
    }
}
