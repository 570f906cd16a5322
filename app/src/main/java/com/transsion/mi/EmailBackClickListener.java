/*
 * Ripple click handler that hides the soft keyboard and leaves the FindPwByEmail3 screen.
 */
package com.transsion.mi;

class EmailBackClickListener implements RippleClickListener {
	
    /**
     * Screen to close, fixed at construction.
     */
    final FindPwByEmail3 owner;

    EmailBackClickListener(FindPwByEmail3 owner){
    	this.owner = owner;
    }
	
	/**
	 * Back action: calls MyUtil.hideSoftInput, then closes FindPwByEmail3.
	 */
	@Override
	public void onClick(RippleView v) {
		MyUtil.hideSoftInput(owner);
		owner.finish();
	}

}
