/*
 * Runnable that makes the ripple view redraw by invalidating it when run.
 */
package com.transsion.mi;

class RippleInvalidateRunnable implements Runnable {
    final RippleView view;

    RippleInvalidateRunnable(RippleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
