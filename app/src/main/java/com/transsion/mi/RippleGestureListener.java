/*
 * Gesture callbacks for RippleView. A long press starts the ripple at the touch point and flags
 * the view as long-pressed; single taps are only reported as handled.
 */
package com.transsion.mi;

import android.view.GestureDetector;
import android.view.MotionEvent;

class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

    final RippleView view;

    RippleGestureListener(RippleView view) {
        this.view = view;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        view.animateRipple(event);
        view.setLongPressed(true);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Returning true marks the tap as consumed by the detector.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

}
