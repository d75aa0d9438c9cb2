/*
 * Handles gift results for the playing activity. For what 0 the object is a string map: an
 * "err_msg" key makes it a toast, otherwise it opens the gift popup with the sender, id, count and
 * image. For what 1 it closes the popup.
 */
package com.lormedex.feizao.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lormedex.feizao.R;

import java.util.Map;

/**
 * Gift results: 0 shows the error toast or the gift popup, 1 closes the popup.
 */
public class GiftMessageHandler extends Handler {
	private PlayingActivity activity;

	public GiftMessageHandler(PlayingActivity activity) {
		// Bound to the main looper, so handleMessage always runs on the UI thread, which the toast
		// and popup calls need, whatever thread posts the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Map<String, String> map = (Map<String, String>) msg.obj;
			if (map.containsKey("err_msg")) {
				activity.showToast(map.get("err_msg"), Toast.LENGTH_SHORT);
			} else {
				// "id" and "count" go through Integer.parseInt, so they must be decimal strings; a
				// value such as "3x" throws NumberFormatException.
				activity.showGiftPopup(activity,
						activity.findViewById(R.id.playing_rl_root),
						map.get("from_user"), Integer.parseInt(map.get("id")),
						Integer.parseInt(map.get("count")), map.get("img"));
			}
		} else if (msg.what == 1) {
			activity.dismissGiftPopup();
		}
	}
}
