/*
 * Watches layout passes of the login screen to tell when the soft keyboard opens. It records the
 * result in MainActivity's lastVisibleHeight and keyboardShown, and scrolls the form when the
 * keyboard opens.
 */
package com.transsion.mi;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity context;

    LoginLayoutListener(MainActivity context) {
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        context.scrollView.getWindowVisibleDisplayFrame(visible);
        // Only a change of the visible height is acted on.
        if (visible.height() == context.lastVisibleHeight) {
            return;
        }
        // The height is stored before the keyboard test, so each new height is handled once.
        context.lastVisibleHeight = visible.height();
        int rootHeight = context.scrollView.getRootView().getHeight();
        // The soft keyboard is taken as shown when it covers more than a quarter of the window.
        context.keyboardShown = rootHeight - visible.height() > rootHeight / 4;
        if (context.keyboardShown) {
            // Scrolls the form up so that it shows down to the register link, the login button
            // included, above the keyboard.
            context.scrollView.smoothScrollTo(0, context.registerButton.getBottom() - context.scrollView.getHeight());
        }
    }
}
