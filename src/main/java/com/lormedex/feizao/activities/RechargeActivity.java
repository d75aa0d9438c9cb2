/*
 * Shows the user's balance. On each start it rereads the stored "user" map, and if that map holds
 * a non-empty "coin" string, it puts that string in moneyView. Otherwise the view keeps whatever
 * text the layout or an earlier start gave it. The back bar closes the screen, and Umeng page
 * tracking is paired in onResume and onPause.
 */
package com.lormedex.feizao.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 充值界面
 *
 * 
 */
public class RechargeActivity extends LZActivity {
	private RelativeLayout backLayout;
	private TextView moneyView;
	private Map<String, ?> userInfo;
	@Override
	protected int getLayoutRes()
	{
        return R.layout.activity_recharge;
	}

	@Override
	protected void initMembers()
	{
        backLayout = (RelativeLayout) findViewById(R.id.recharge_rl_back);
        moneyView = (TextView) findViewById(R.id.recharge_tv_money);
	}

	@Override
	protected void registerMsgListeners()
	{
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		userInfo = AppUtils.getSharedPrefsValues(this, "user");
		// Runs after userInfo is set because initWidgets reads it; if the stored map is null, the
		// guard below skips all updates.
		initWidgets();
	}
	@Override
	public void initWidgets()
	{
		if (userInfo != null) {
			// The value is cast to String, so a stored coin of any other type throws
			// ClassCastException here.
			String coin = (String) userInfo.get("coin");
			if (!AppUtils.isEmpty(coin)) {
				moneyView.setText(coin);
			}
		}
		
	}

	@Override
	protected void setEventsListeners()
	{
		backLayout.setOnClickListener(new BackClickListener());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
}
