/*
 * Handles a username check result for the given focus listener. A code of 1 shows nothing; only
 * 6113 posts UsernameExistErrorRunnable to the UI thread, and every other failure code is ignored.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class UsernameValidateCallback extends UserAccountStore.AccountCallback {
    final RegisterUsernameFocusListener focusListener;

    UsernameValidateCallback(RegisterUsernameFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onResponse() {
        if (getCode() != 1) {
            switch (getCode()) {
                case 6113:
                    focusListener.context.runOnUiThread(new UsernameExistErrorRunnable(this));
                    break;
                default:
                    break;
            }
        }
    }
}
