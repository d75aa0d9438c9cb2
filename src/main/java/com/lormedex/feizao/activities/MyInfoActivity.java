/*
 * Shows the signed-in user's profile screen by filling in the hooks LZActivity calls. Each onStart
 * rereads the stored "user" map, takes its "id", opens a loading dialog and asks LoadHelper to
 * load that user's info. Messages 130 and 131 go to one MyInfoMessageListener built around this
 * activity. The views found in initMembers are used by setEventsListeners, so initMembers must
 * have run first. The edit, recharge, focus and fans areas each open their own screen, and Umeng
 * page tracking is paired in onResume and onPause.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.AppUtils;
import com.lormedex.feizao.common.LoadHelper;
import com.sytadex.lib.LZActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 我的资料界面
 */
public class MyInfoActivity extends LZActivity {
	private RelativeLayout backLayout;
	private LinearLayout editLayout;
	private Button rechargeButton;
	private LinearLayout focusLayout;
	private LinearLayout fansLayout;
	/**
	 * Images are stretched to fill the view exactly, drawn with rounded corners and kept in the
	 * memory cache.
	 */
	DisplayImageOptions imageOptions;
	TextView nameView;
	TextView introView;
	TextView balanceView;
	TextView attentionView;
	TextView fansCountView;
	TextView sexView;
	ImageView avatarView;
	AlertDialog loadingDialog;
	ImageView maleIcon;
	ImageView femaleIcon;
	/**
	 * Reloaded from shared preferences on every onStart, so values saved by other screens show up
	 * when the user comes back here.
	 */
	private Map<String, ?> userInfo;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_my_info;
	}

	@Override
	protected void initMembers() {
		backLayout = (RelativeLayout) findViewById(R.id.my_info_rl_back);
		editLayout = (LinearLayout) findViewById(R.id.my_info_ll_edit);
		rechargeButton = (Button) findViewById(R.id.my_info_bt_recharge);
		focusLayout = (LinearLayout) findViewById(R.id.my_info_ll_focus);
		fansLayout = (LinearLayout) findViewById(R.id.my_info_ll_fans);
		avatarView = (ImageView) findViewById(R.id.my_info_img_user);
		nameView = (TextView) findViewById(R.id.my_info_tv_name);
		introView = (TextView) findViewById(R.id.my_info_tv_introduction);
		balanceView = (TextView) findViewById(R.id.my_info_tv_balance);
		attentionView = (TextView) findViewById(R.id.my_info_tv_attentiones);
		fansCountView = (TextView) findViewById(R.id.my_info_tv_funs);
		sexView = (TextView) findViewById(R.id.my_info_tv_sex);
		maleIcon = (ImageView) findViewById(R.id.my_info_sex_iv_male);
		femaleIcon = (ImageView) findViewById(R.id.my_info_sex_iv_female);
		// The corner radius is 80 dp, converted to pixels for this screen's density by
		// AppUtils.dp2px.
		imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(AppUtils.dp2px(this, 80f))).cacheInMemory(true).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		userInfo = AppUtils.getSharedPrefsValues(this, "user");
		// If the stored map has no "id" entry, toString is called on null and onStart throws.
		String user_id = userInfo.get("id").toString();
		// Kept in a field rather than a local so the dialog can still be reached after onStart
		// returns.
		loadingDialog = AppUtils.showLoadingDialog(MyInfoActivity.this);
		LoadHelper.loadUserInfo(this, user_id);
		initWidgets();
	}

	@Override
	protected void registerMsgListeners() {
		// One listener instance serves both message ids and holds a reference to this activity.
		MyInfoMessageListener listener = new MyInfoMessageListener(this);
		registerMsgListener(130, listener);
		registerMsgListener(131, listener);
	}

	@Override
	public void initWidgets() {
	}

	@Override
	protected void setEventsListeners() {
		backLayout.setOnClickListener(new BackClickListener());
		editLayout.setOnClickListener(new EditProfileClickListener());
		rechargeButton.setOnClickListener(new RechargeClickListener());
		focusLayout.setOnClickListener(new FocusClickListener());
		fansLayout.setOnClickListener(new FansClickListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent needs onResume and onPause paired in each activity to time its page
		// sessions.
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
			// Closes the screen the same way the system back key does.
			onBackPressed();
		}
	}

	private class EditProfileClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the profile editor with no extra passed along; the other click listeners
			// follow the same pattern.
			gotoActivity(EditDataActivity.class, false, null, null);
		}
	}

	private class RechargeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			gotoActivity(RechargeActivity.class, false, null, null);
		}
	}

	private class FocusClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			gotoActivity(MyFocusActivity.class, false, null, null);
		}
	}

	private class FansClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			gotoActivity(MyFansActivity.class, false, null, null);
		}
	}

}
