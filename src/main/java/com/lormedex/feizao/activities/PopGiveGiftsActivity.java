/*
 * Supplies the layout activity_pop_send_gifts to LZActivity and leaves every other hook empty, so
 * the screen shows that layout with no data or click handling.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

public class PopGiveGiftsActivity extends LZActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_pop_send_gifts;
	}

	@Override
	protected void initMembers() {

	}

	@Override
	protected void registerMsgListeners() {

		
	}

	@Override
	public void initWidgets() {

	}

	@Override
	protected void setEventsListeners() {

	}

}
