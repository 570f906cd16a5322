/*
 * Posts every phone registration result, whatever its code, to the code page's UI thread as a
 * PhoneRegisterRunnable.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class PhoneRegisterCallback extends UserAccountStore.AccountCallback {
    final RegisterByPhoneGetCode page;

    PhoneRegisterCallback(RegisterByPhoneGetCode page) {
        this.page = page;
    }

    @Override
    public void onResponse() {
        page.runOnUiThread(new PhoneRegisterRunnable(this));
    }
}
