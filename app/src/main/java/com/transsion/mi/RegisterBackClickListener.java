/*
 * Back button handler for the Register screen that hides the soft keyboard first, then finishes
 * the activity.
 */
package com.transsion.mi;

class RegisterBackClickListener implements RippleClickListener {
    final Register register;

    RegisterBackClickListener(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(RippleView view) {
        MyUtil.hideSoftInput(register);
        register.finish();
    }
}
