/*
 * Validates the Register screen's phone field when it loses focus. The text is saved to
 * pendingPhone; a short number gets a local error, and a long enough one is checked by the account
 * store with the device country code, through PhoneValidateCallback.
 */
package com.transsion.mi;

import android.view.View;
import com.tellelix.misdk.config.Logger;

class PhoneFocusListener implements View.OnFocusChangeListener {

    final Register register;

    PhoneFocusListener(Register register) {
        this.register = register;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            register.pendingPhone = register.phoneInput.getText().toString();
            if (!"".equals(register.pendingPhone)) {
                // Length is read from the field, so 12345 (five characters) fails here while
                // 123456 is sent to the server.
                if (register.phoneInput.length() < 6) {
                    register.phoneInput.setError(register.getString(R.string.length_info_error));
                } else {
                    Logger.debug("yzd", "phone  " + register.pendingPhone);
                    register.accountStore.validatePhone(register.pendingPhone, MyUtil.getCountryCode(register.context), new PhoneValidateCallback(this));
                }
            }
        }
    }
}
