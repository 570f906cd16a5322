/*
 * Handles the first account-store response on the phone code page. On code 1 it saves the returned
 * message as resendKey and sends a getCode request for the entered phone number, whose result goes
 * to GetCodeResultCallback.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.Logger;

class GetCodeCallback extends UserAccountStore.AccountCallback {
    final RegisterByPhoneGetCode page;

    GetCodeCallback(RegisterByPhoneGetCode page) {
        this.page = page;
    }

    @Override
    public void onResponse() {
        if (getCode() == 1) {
            page.resendKey = getMsg();

            Logger.debug("yzd", "key is " + page.resendKey);
            // A null message becomes an empty string, so the key passed twice to getCode is never
            // null.
            if (page.resendKey == null) {
                page.resendKey = "";
            }
            page.accountStore.getCode(page.phoneText.getText().toString(), MyUtil.getCountryCode(page.context), "3", "",
                    "", MyUtil.getBrand(page.context), "", page.resendKey,
                    page.resendKey, "", "", MyUtil.getDeviceInfo(page.context), "1",
                    new GetCodeResultCallback(this));
        }
    }
}
