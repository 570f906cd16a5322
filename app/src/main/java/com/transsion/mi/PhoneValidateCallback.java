/*
 * Handles the server phone check started by PhoneFocusListener. Code 1 shows nothing; only 6104
 * posts PhoneExistErrorRunnable to the UI thread to mark the field, and other failures are
 * ignored.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class PhoneValidateCallback extends UserAccountStore.AccountCallback {
    final PhoneFocusListener focusListener;

    PhoneValidateCallback(PhoneFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onResponse() {
        if (getCode() != 1) {
            switch (getCode()) {
                case 6104:
                    focusListener.register.runOnUiThread(new PhoneExistErrorRunnable(this));
                    break;
                default:
                    break;
            }
        }
    }
}
