/*
 * Focuses an EditText and asks for the soft keyboard when a java.util.Timer fires, passing the
 * work to the field's UI thread.
 */
package com.transsion.mi;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

    final EditText editText;

    ShowKeyboardTask(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        // The timer runs this on its own thread, so the focus and the keyboard are handled on the
        // field's UI thread.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The input method service can come back null, and then no keyboard is requested.
                if (imm != null) {
                    // SHOW_IMPLICIT marks the request as not made directly by the user, so the
                    // system may leave the keyboard hidden.
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
