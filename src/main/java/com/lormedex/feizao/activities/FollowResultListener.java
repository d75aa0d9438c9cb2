/*
 * Handles the follow result. On 90 the object is a map whose "followed" picks the button label and
 * whose "fans" fills the count. On 91 the object is the error text, shown as a toast.
 */
package com.lormedex.feizao.activities;

import android.os.Message;
import android.widget.Toast;

import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZActivity;

import java.util.Map;

/**
 * 90: follow state and fans count after a follow/unfollow; 91: the error. Both close the loading
 * dialog.
 */
public class FollowResultListener implements LZActivity.OnReceiveMsgListener {
	private PlayingActivity activity;

	public FollowResultListener(PlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReceiveMsg(Message msg) {
		if (msg.what == 90) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// isTrue accepts only "true" or "1", so any other value of "followed", a missing one
			// included, shows 关注.
			activity.followButton.setText(AppUtils.isTrue((String) map
					.get("followed")) ? "已关注" : "关注");
			activity.followCountText.setText((String) map.get("fans"));
		} else {
			activity.showToast((String) msg.obj, Toast.LENGTH_SHORT);
		}
		// This is outside the branch, so every result, good or bad, closes the loading dialog.
		activity.loadingDialog.dismiss();
	}
}
