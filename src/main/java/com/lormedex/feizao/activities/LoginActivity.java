/*
 * Supplies activity_login as its layout and leaves every other LZActivity hook empty, so the
 * screen registers no message listeners and attaches no event listeners.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

/**
 * Stand-in for the sign-in service: shows its layout and signs nobody in.
 */
public class LoginActivity extends LZActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_login;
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
