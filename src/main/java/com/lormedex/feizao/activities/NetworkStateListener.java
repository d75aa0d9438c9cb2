/*
 * Shows or hides the no-network layout from the 170 and 171 messages that LoadHelper.initialize
 * sends after its connectivity check.
 */
package com.lormedex.feizao.activities;

import android.os.Message;
import android.view.View;

import com.sytadex.lib.LZActivity;

/**
 * 170: 有网络，隐藏无网络布局；171: 无网络，显示无网络布局
 */
public class NetworkStateListener implements LZActivity.OnReceiveMsgListener
{
	private MainActivity activity;

	public NetworkStateListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg)
	{
		// Only 171 shows the layout. Message 170, or any other what value, hides it.
		activity.noInternetLayout.setVisibility(msg.what == 171 ? View.VISIBLE : View.GONE);
	}
}
