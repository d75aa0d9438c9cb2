/*
 * Fills the profile screen from the user info result. On 130 the object is a map of strings: name,
 * intro, coin balance, attention and fans counts, the sex icons and label, and the avatar. On 131
 * the object is the error text, shown as a toast.
 */
package com.lormedex.feizao.activities;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytadex.lib.LZActivity;

import java.util.Map;

/**
 * 130: 用户资料加载成功，填充界面；131: 加载失败，提示错误
 */
public class MyInfoMessageListener implements LZActivity.OnReceiveMsgListener {
	private MyInfoActivity activity;

	public MyInfoMessageListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg) {
		// Dismissed before the branch, so both outcomes close the loading dialog.
		activity.loadingDialog.dismiss();
		if (msg.what == 131) {
			activity.showToast((String) msg.obj, Toast.LENGTH_SHORT);
			return;
		}
		Map<String, Object> user = (Map<String, Object>) msg.obj;
		activity.nameView.setText((String) user.get("nickname"));
		activity.introView.setText((String) user.get("intro"));
		activity.balanceView.setText((String) user.get("coin"));
		activity.attentionView.setText((String) user.get("attention"));
		activity.fansCountView.setText((String) user.get("fans"));
		// Only "1" counts as male. Any other value, a missing "sex" included, shows the female
		// icon and 女.
		boolean male = "1".equals(user.get("sex"));
		activity.maleIcon.setVisibility(male ? View.VISIBLE : View.GONE);
		activity.femaleIcon.setVisibility(male ? View.GONE : View.VISIBLE);
		activity.sexView.setText(male ? "男" : "女");
		// The avatar loads asynchronously from "head_pic". ImageLoader must already be
		// initialized, which loadUserInfo does before it makes its request.
		ImageLoader.getInstance().displayImage((String) user.get("head_pic"), activity.avatarView,
				activity.imageOptions);
	}
}
