/*
 * On message 2 it sets the playing activity's loading view to GONE, so the view also drops its
 * layout space and the video shows.
 */
package com.lormedex.feizao.activities;

import android.os.Message;
import android.view.View;

import com.sytadex.lib.LZActivity;

/**
 * 2: the player shows its first frame, so the loading image goes.
 */
public class FirstFrameListener implements LZActivity.OnReceiveMsgListener {
	private PlayingActivity activity;

	public FirstFrameListener(PlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg) {
		activity.loadingView.setVisibility(View.GONE);
	}
}
