package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class EmailValidateCallback extends com.tellelix.misdk.account.UserAccountStore$AccountCallback {
    final EmailFocusListener focusListener;

    EmailValidateCallback(EmailFocusListener focusListener) {
        super();
        this.focusListener = focusListener;
    }

    @Override
    public void onResponse() {
        // Code 1 shows nothing; only 6104 posts an error to the UI thread, and other failures are
        // ignored.
        if (getCode() != 1) {
            switch (getCode()) {
                case 6104:
                    focusListener.context.runOnUiThread(new EmailExistErrorRunnable(this));
                    break;
                default:
                    break;
            }
        }
    }
}
