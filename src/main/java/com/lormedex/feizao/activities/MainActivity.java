/*
 * Home screen showing a pull-to-refresh list of recommended rooms under a banner header, plus a
 * drop-down menu for login, user info, recharge and settings. Results arrive as messages that are
 * dispatched by what-code to the listeners registered in registerMsgListeners.
 * RecommendLoadListener fills the list or shows the no-internet layout, then ends both the refresh
 * spinner and the loading view. The banner can auto-advance on a Timer, which onDestroy cancels.
 * The menu popup is rebuilt on every start so it matches the stored login state.
 */
package com.lormedex.feizao.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.BannerPagerAdapter;
import com.lormedex.feizao.adapters.PlayerListAdapter;
import com.lormedex.feizao.common.AppUtils;
import com.lormedex.feizao.common.LoadHelper;
import com.lormedex.feizao.common.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sytadex.lib.LZActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends LZActivity {

	public static final String MESSAGE_RECEIVED_ACTION = "com.lormedex.feizao.MESSAGE_RECEIVED_ACTION";
	
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";
	
    private RelativeLayout menuLayout;
	private PopupWindow menuPopup;
	LinearLayout headerView;
	ViewPager bannerPager;
	LinearLayout navLayout;
	private XListView recommendList;
	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	
	View[] navPoints;
	BannerPagerAdapter bannerAdapter;
	PlayerListAdapter playerAdapter;
	
	private List<Map<String, String>> players;
	private DisplayImageOptions imageOptions;
	private Timer bannerTimer;
	RelativeLayout noInternetLayout;
	/**
	 * Reset to 220 by RefreshListener before each pull-to-refresh reload.
	 */
	public int recommendPageSize = 220;
	
	
	@Override
	protected void onStart() {
		super.onStart();

		this.initMenuPopup();
	}

	@Override
	protected void onDestroy() {
		// A cancelled Timer cannot schedule tasks again, so the reference is dropped and a later
		// startBannerTimer creates a new one.
		if(bannerTimer!=null)
		{
			bannerTimer.cancel();
			bannerTimer = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_main;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initMembers()
	{
		menuLayout = (RelativeLayout) findViewById(R.id.main_rl_menu);
		menuPopup = null;
		// The header is inflated without a parent and is only attached to the list in initWidgets.
		// Its banner pager and nav strip are therefore looked up on headerView, not on the
		// activity.
		headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.header_main, null);
		bannerPager = (ViewPager)headerView.findViewById(R.id.main_vp_banner);
		navLayout = (LinearLayout)headerView.findViewById(R.id.main_ll_navs);
		recommendList = (XListView) findViewById(R.id.main_lv_recommends);
		loadingLayout = (RelativeLayout) findViewById(R.id.main_rl_loading);
		loadingImage = (ImageView) findViewById(R.id.main_iv_loading);
		// Menu avatar images are stretched to the view, drawn with 80dp rounded corners and cached
		// in memory.
		imageOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(AppUtils.dp2px(this, 80.0F))).cacheInMemory(true)
		.build();
		noInternetLayout = (RelativeLayout)findViewById(R.id.main_rl_no_internet);
	}
	@Override
	protected void registerMsgListeners()
	{
		// What-codes: 1 turns the banner, 20 and 21 carry recommend results, 30 and 31 carry
		// banner results, and 170 and 171 carry network state. Each pair shares one listener
		// instance.
		registerMsgListener(1, new BannerTurnListener(this));
		RecommendLoadListener recommendLoadListener = new RecommendLoadListener(this);
		registerMsgListener(20, recommendLoadListener);
		registerMsgListener(21, recommendLoadListener);
		BannerLoadListener bannerLoadListener = new BannerLoadListener(this);
		registerMsgListener(30, bannerLoadListener);
		registerMsgListener(31, bannerLoadListener);
		NetworkStateListener networkStateListener = new NetworkStateListener(this);
		registerMsgListener(170, networkStateListener);
		registerMsgListener(171, networkStateListener);
	}
	@Override
	public void initWidgets()
	{
		// Only pull-down refresh is used; RefreshListener.onLoadMore does nothing.
		recommendList.setPullLoadEnable(false);
		this.initMenuPopup();
		
		// 横幅高度按屏幕宽度的45/108计算
		int imageWidth = AppUtils.getScreenSize(this)[0];
		// Multiplying before dividing keeps integer precision. Example: a 1080 px wide screen
		// gives 1080*45/108 = 450 px, and the header then adds 30dp below that.
		int imageHeight = imageWidth*45/108;
		
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(imageWidth,
				imageHeight+AppUtils.dp2px(this, 30.0F));
		headerView.setLayoutParams(headerParams);
		// Because the header is added to the list, adapter positions are shifted by
		// getHeaderViewsCount, which RecommendItemClickListener subtracts.
		recommendList.addHeaderView(headerView);
		playerAdapter = new PlayerListAdapter(this);
		recommendList.setAdapter(playerAdapter);
	}
	@Override
	protected View getLoadView()
	{
		return loadingLayout;
	}
	@Override
	protected View getContentView()
	{
		return recommendList;
	}
	@Override
	protected ImageView getLoadAnimIv()
	{
		return loadingImage;
	}
	@Override
	protected int getLoadAnimRes()
	{
		return R.anim.rotate_clockwise;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setEventsListeners()
	{
		// banner横幅ViewPager事件
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
		menuLayout.setOnClickListener(new MenuClickListener());
		recommendList.setOnItemClickListener(new RecommendItemClickListener());
		recommendList.setXListViewListener(new RefreshListener());
		recommendList.setOnTouchListener(new RecommendTouchListener(this));
	}
	@Override
	protected void lastInit()
	{
		LoadHelper.initialize(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@SuppressLint("InflateParams")
	private void initMenuPopup()
	{
		// A new popup view is built on every call, so its rows and listeners follow the "logged"
		// preference as it stands at that moment.
		View popView = LayoutInflater.from(this).inflate(R.layout.menu_main, null);
		
		LinearLayout loginBtn = (LinearLayout) popView.findViewById(R.id.menu_main_ll_login);
		LinearLayout userLayout = (LinearLayout) popView.findViewById(R.id.menu_main_ll_user);
		LinearLayout rechargeBtn = (LinearLayout) popView.findViewById(R.id.menu_main_ll_recharge);
		LinearLayout settingsBtn = (LinearLayout) popView.findViewById(R.id.menu_main_ll_settings);
		
		// When logged in, the login row is hidden and the user row shows the stored nickname and
		// avatar. Otherwise, only the login row is visible and it gets a click listener.
		boolean logged = AppUtils.isTrue(AppUtils.getPreference(this, "logged"));
		if( logged )
		{
			loginBtn.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			// 显示个人信息
			ImageView userPhoto = (ImageView)popView.findViewById(R.id.menu_main_iv_photo);
			TextView nicknameText = (TextView)popView.findViewById(R.id.menu_main_tv_user);
			String nickname = AppUtils.getPreference(this, "user", "nickname");
			String imagePath = AppUtils.getPreference(this, "user", "head_pic");
			nicknameText.setText(nickname);
			ImageLoader.getInstance().displayImage(imagePath, userPhoto, imageOptions);
		} else
		{
			loginBtn.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
			loginBtn.setOnClickListener(new LoginClickListener());
		}
		
		settingsBtn.setOnClickListener(new SettingsClickListener());
		rechargeBtn.setOnClickListener(new RechargeClickListener());
		// The user row gets its listener in both branches, even when it is hidden.
		userLayout.setOnClickListener(new MyInfoClickListener());
		
		menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setTouchable(true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
	}
	private class LoginClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			gotoActivity(LoginActivity.class, false, null, null);
		}
		
	}
	class RechargeClickListener implements View.OnClickListener
	{
		private RechargeClickListener()
		{
		}

		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			// Recharge requires login. Without it, a login dialog is shown instead of opening
			// RechargeActivity.
			if(AppUtils.isTrue(AppUtils.getPreference(MainActivity.this, "logged")))
			{
				gotoActivity(RechargeActivity.class, false, null, null);
			} else
			{
				AppUtils.showLoginDialog(MainActivity.this, "登录后才能充值，请登录", "登录", "注册", new LoginDialogListener(MainActivity.this));
			}
			
		}

		
	}
	private class SettingsClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			gotoActivity(SettingsActivity.class, false, null, null);
		}
		
	}
	private class MyInfoClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			gotoActivity(MyInfoActivity.class, false, null, null);
		}
		
	}
	private class BannerPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 选择当前点
			selectNavPoint(position);
		}
		
	}
	
	private class MenuClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			menuPopup.showAsDropDown(menuLayout, 0, 0);
		}
		
	}
	private class RecommendItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 跳过列表头部和尾部
			if( (position-recommendList.getHeaderViewsCount())<0 || position-recommendList.getHeaderViewsCount()>=playerAdapter.getCount()) return;
			Map<String, String> room = (Map<String, String>) playerAdapter.getItem(position-recommendList.getHeaderViewsCount());
			// The adapter's room map is changed in place, with its "id" copied to "rid", before
			// the map is passed to PlayingActivity as "room_info".
			room.put("rid", room.get("id"));
			MainActivity.this.gotoActivity(PlayingActivity.class, false, "room_info", (Serializable)room);
		}
	}
	
	public class RefreshListener implements XListView.XListViewListener
	{
		@Override
		public void onRefresh() {
			recommendPageSize = 220;
			loadRecommends();
		}

		@Override
		public void onLoadMore() {
		}
		
	}
	/**
	 * Restyles every nav point as a 10dp square, drawing the one at selectedIndex blue and the
	 * rest gray. If navPoints is null or any step throws, the exception is swallowed and no later
	 * point changes.
	 */
	final void selectNavPoint(int selectedIndex)
	{
		try{
			for(int i=0; i<navPoints.length; i++)
			{
				LinearLayout.LayoutParams point = new LinearLayout.LayoutParams(AppUtils.dp2px(this, 10.0F), AppUtils.dp2px(this, 10.0F));
				// These margins are raw pixels, while the point size is converted from dp.
				point.leftMargin = 15;
				point.rightMargin = 15;
				navPoints[i].setLayoutParams(point);
				navPoints[i].setBackgroundDrawable(getResources().getDrawable( (i==selectedIndex) ? R.drawable.shape_nav_point_blue : R.drawable.shape_nav_point_gray ) );
			}
		} catch (Exception e)
		{
			
		}
	}
	/**
	 * 开始轮播banner
	 */
	final void startBannerTimer()
	{
		bannerTimer = new Timer();
		// The first run is 4000 ms after now, and later runs follow every 4000 ms.
		bannerTimer.schedule(new BannerTask(this), new Date(System.currentTimeMillis()+4000L), 4000L);
	}
	/**
	 * 停止播放下拉刷新的spinner
	 */
	final void stopListRefresh()
	{
		// Both spinners are stopped because either one may be showing when a load ends.
		recommendList.stopRefresh();
		recommendList.stopLoadMore();
	}
	/**
	 * 加载推荐的列表
	 */
	final void loadRecommends()
	{
		LoadHelper.requestRecommends(this);
	}
	/**
	 * 20: 推荐列表加载完成；21: 加载失败，显示无网络布局。两者都停止刷新并结束加载视图
	 */
	static class RecommendLoadListener implements LZActivity.OnReceiveMsgListener
	{
		/**
		 * The class is static, so it reaches the activity's fields only through this reference.
		 */
		private MainActivity activity;

		RecommendLoadListener(MainActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceiveMsg(Message msg)
		{
			if (msg.what == 20) {
				// For code 20, msg.obj must be a List of Map values.
				activity.playerAdapter.setData((List<Map<String, Object>>) msg.obj);
			} else {
				// Every code other than 20 lands here, and as registered that can only be 21.
				activity.noInternetLayout.setVisibility(View.VISIBLE);
			}
			// Runs after both outcomes, so the spinner and the loading view end even when loading
			// fails.
			activity.stopListRefresh();
			activity.onLoadFinished();
		}
	}
}
