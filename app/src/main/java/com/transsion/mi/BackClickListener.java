package com.transsion.mi;

class BackClickListener implements RippleClickListener {
	
    final FindPwByEmail2 owner;

    BackClickListener(FindPwByEmail2 owner){
    	this.owner = owner;
    }
	
	/**
	 * Back action: calls MyUtil.hideSoftInput, then closes FindPwByEmail2.
	 */
	@Override
	public void onClick(RippleView v) {
		MyUtil.hideSoftInput(owner);
		owner.finish();
	}

}
