/*
 * Hands the settings layout id to the LZActivity base and overrides its four setup hooks with
 * empty bodies, so no members, listeners, widgets or event handlers are prepared here.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

/**
 * 设置界面，只提供布局
 */
public class SettingsActivity extends LZActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_settings;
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
