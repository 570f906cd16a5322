/*
 * Shows a screen with two password-recovery choices and a back button. It uses a mirrored layout
 * when the language code is "ar", "ur" or "fa", and registers this activity as the ripple listener
 * on all three views. onClick then routes each tap by view id.
 */
package com.transsion.mi;

import android.content.Intent;
import android.os.Bundle;

public class ForgetPassword extends BaseActivity implements RippleClickListener {
    private RippleView byMessageButton;
    private RippleView byEmailButton;
    private RippleView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLanguageCode is called once per compared code. Any of the three matches selects the
        // _ar layout. That layout must define the same three ids, or the listener calls below fail
        // on null views.
        if ("ar".equals(LanguageUtil.getLanguageCode(this)) || "ur".equals(LanguageUtil.getLanguageCode(this)) || "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.forget_password_ar);
        } else {
            setContentView(R.layout.forget_password);
        }
        byMessageButton = (RippleView) findViewById(R.id.findPw_byMessage);
        byEmailButton = (RippleView) findViewById(R.id.findPw_byEmail);
        backButton = (RippleView) findViewById(R.id.forget_password_back);
        byMessageButton.setOnRippleCompleteListener(this);
        byEmailButton.setOnRippleCompleteListener(this);
        backButton.setOnRippleCompleteListener(this);
    }

    @Override
    public void onClick(RippleView rippleView) {
        // The ids differ, so at most one branch runs per tap. Both recovery choices leave this
        // screen on the back stack, and only the back button finishes it.
        Intent intent = new Intent();
        int id = rippleView.getId();
        if (id == R.id.findPw_byMessage) {
            intent.setClass(this, FindPwByMessage.class);
            startActivity(intent);
        }
        if (id == R.id.findPw_byEmail) {
            intent.setClass(this, FindPwByEmail.class);
            startActivity(intent);
        }
        if (id == R.id.forget_password_back) {
            finish();
        }
    }
}
