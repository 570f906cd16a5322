/*
 * Ripple click handler that hides the soft keyboard and leaves the FindPwByMessage screen.
 */
package com.transsion.mi;

class MessageBackClickListener implements RippleClickListener {
	
    /**
     * Screen to close, fixed at construction.
     */
    final FindPwByMessage owner;

    MessageBackClickListener(FindPwByMessage owner){
    	this.owner = owner;
    }
	
	/**
	 * Back action: calls MyUtil.hideSoftInput, then closes FindPwByMessage.
	 */
	@Override
	public void onClick(RippleView v) {
		MyUtil.hideSoftInput(owner);
		owner.finish();
	}

}
