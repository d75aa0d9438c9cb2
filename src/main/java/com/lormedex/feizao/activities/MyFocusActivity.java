/*
 * Gives LZActivity activity_my_focus as its layout and leaves all other hooks empty, so nothing is
 * loaded or listened for here.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

/**
 * 我的关注界面，只提供布局
 */
public class MyFocusActivity extends LZActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_my_focus;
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
