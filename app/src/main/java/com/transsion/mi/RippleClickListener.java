/*
 * Callback for a click on a RippleView, implemented by BackClickListener.
 */
package com.transsion.mi;

public interface RippleClickListener {
	
    void onClick(RippleView rippleView);

}
