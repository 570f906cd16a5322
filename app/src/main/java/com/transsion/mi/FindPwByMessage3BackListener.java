/*
 * Back control handler for FindPwByMessage3. It returns to FindPwByMessage by starting it with
 * FLAG_ACTIVITY_CLEAR_TOP instead of calling finish.
 */
package com.transsion.mi;

import android.content.Intent;

class FindPwByMessage3BackListener implements RippleClickListener {
    final FindPwByMessage3 page;

    FindPwByMessage3BackListener(FindPwByMessage3 page) {
        this.page = page;
    }

    @Override
    public void onClick(RippleView view) {
        // Same as the back key: activities above an existing FindPwByMessage, this one included,
        // are finished.
        Intent intent = new Intent();
        // page.context is the intent's source, while the start itself goes through the page.
        intent.setClass(page.context, FindPwByMessage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        page.startActivity(intent);
    }
}
