/*
 * Shows the static activity_protocol layout. Its only behavior is the back bar: initMembers finds
 * it, and setEventsListeners wires it to onBackPressed, so it closes the screen like the system
 * back key.
 */
package com.lormedex.feizao.activities;

import android.view.View;
import android.widget.RelativeLayout;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

/**
 * 协议界面
 */
public class ProtocolActivity extends LZActivity {
	
	private RelativeLayout backLayout;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_protocol;
	}

	@Override
	protected void initMembers() {
		// Must run before setEventsListeners, which attaches the click listener to this view.
		backLayout = (RelativeLayout) findViewById(R.id.protocol_rl_back);
	}

	@Override
	protected void registerMsgListeners() {

	}

	@Override
	public void initWidgets() {

	}

	@Override
	protected void setEventsListeners() {
		backLayout.setOnClickListener(new BackClickListener());
	}

	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

}
