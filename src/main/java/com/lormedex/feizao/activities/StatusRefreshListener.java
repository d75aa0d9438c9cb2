/*
 * On message 143 it requests the room data again by the "rid" in roomInfo. The new data arrives
 * later as message 80, or 81 on failure, on the shared handler.
 */
package com.lormedex.feizao.activities;

import android.os.Message;

import com.lormedex.feizao.common.LoadHelper;
import com.sytadex.lib.LZActivity;

/**
 * 143: the room's status changed, so its data is loaded again.
 */
public class StatusRefreshListener implements LZActivity.OnReceiveMsgListener {
	private PlayingActivity activity;

	public StatusRefreshListener(PlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg) {
		LoadHelper.loadRoomData(activity, activity.roomInfo.get("rid"));
	}
}
