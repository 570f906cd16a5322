/*
 * Checks FindPwByMessage's phone field when it loses focus. Short input is flagged at once, while
 * longer input goes to accountStore.validatePhone, whose answer comes back through
 * FindPwPhoneValidateCallback. For example, "12345" gets the length error and "123456" starts a
 * remote check.
 */
package com.transsion.mi;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class FindPwPhoneFocusListener implements OnFocusChangeListener {

    final FindPwByMessage owner;

    FindPwPhoneFocusListener(FindPwByMessage owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // pendingPhone keeps the text present when focus left, even when it is empty.
            owner.pendingPhone = owner.phoneInput.getText().toString();
            if (!"".equals(owner.pendingPhone)) {
                // Numbers under 6 characters get a length error; longer ones are checked remotely
                // with MyUtil's country code.
                if (owner.phoneInput.length() < 6) {
                    owner.phoneInput.setError(owner.getString(R.string.length_info_error));
                } else {
                    // Each focus loss with six or more characters starts a new request, so several
                    // requests can be in flight for one field.
                    owner.accountStore.validatePhone(owner.pendingPhone,
                            MyUtil.getCountryCode(owner.context),
                            new FindPwPhoneValidateCallback(this));
                }
            }
        }
    }
}
