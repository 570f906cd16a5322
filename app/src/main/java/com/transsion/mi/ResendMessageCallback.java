/*
 * Runs the second half of a code resend on FindPwByMessage2. When the first request succeeds, its
 * message becomes the key for a getCode request with the page's phone, country code and brand;
 * only a success of that request gives feedback. This outer callback touches no views, so it stays
 * on the thread it is called on.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class ResendMessageCallback extends AccountCallback {
    final FindPwByMessage2 page;

    ResendMessageCallback(FindPwByMessage2 page) {
        this.page = page;
    }

    @Override
    public void onResponse() {
        // Only success continues: the key from the response stands in for the captcha, and the
        // code is asked for again with the first step's code type. Other codes stop here.
        if (getCode() == 1) {
            String key = getMsg();
            // A null message becomes empty text, so getCode is never given a null key.
            if (key == null) {
                key = "";
            }
            // A page opened with "verifyPhone" requests type "4"; any other type, null included,
            // requests "1".
            String codeType = "verifyPhone".equals(page.type) ? "4" : "1";
            page.accountStore.getCode(page.phoneView.getText().toString(), MyUtil.getCountryCode(page.context),
                    codeType, "", "", MyUtil.getBrand(page.context), "", key, key, null, null, "", "0",
                    new AccountCallback() {
                        @Override
                        public void onResponse() {
                            // Only success gives feedback, a toast on the UI thread.
                            if (getCode() == 1) {
                                page.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyUtil.toastShow(page.context, page.getString(R.string.SMS_has_been_sent));
                                    }
                                });
                            }
                        }
                    });
        }
    }
}
