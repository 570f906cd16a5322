package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class EmailValidateCallback extends UserAccountStore.AccountCallback {
    final EmailFocusListener focusListener;

    EmailValidateCallback(EmailFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onResponse() {
        // Code 1 shows nothing; only 6111 posts an error on the email field, and other failures are
        // ignored.
        if (getCode() != 1) {
            switch (getCode()) {
                case 6111:
                    focusListener.context.runOnUiThread(new EmailExistErrorRunnable(this));
                    break;
                default:
                    break;
            }
        }
    }
}
