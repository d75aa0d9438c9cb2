/*
 * Drives the live-room viewing screen: a video surface fed by LZFFmpeg, a four-page bottom pager
 * (chat, viewers, rank, other), a three-page panel of 14 gift slots, an emotion grid and a rose
 * button with a refill ring. initMembers looks up the views and builds the tab, fragment and
 * gift-slot arrays that initWidgets and setEventsListeners then dereference, so it must run before
 * them. initWidgets asks LoadHelper for the room named by the intent's room_info; the reply
 * arrives as message 80 or 81, and on 80 RoomDataLoadListener stores roomData, anchorInfo and
 * gifts, fills the slots and starts playback with a URL from buildStreamUrl. Gifts, chat text and
 * roses go out through LZFFmpeg, and gift results come back through onGiftSendResult, which posts
 * to the handler and adds a chat line. The listeners share the visibility of inputBar, giftPanel
 * and emotionGrid plus currentTab, and each sending path and follow first checks the logged
 * preference and otherwise shows a login dialog.
 */
package com.lormedex.feizao.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.EmotionGridAdapter;
import com.lormedex.feizao.adapters.GiftsBottomAdapter;
import com.lormedex.feizao.adapters.PlayingFragPagerAdapter;
import com.lormedex.feizao.common.AppUtils;
import com.lormedex.feizao.common.EmotionTable;
import com.lormedex.feizao.common.LoadHelper;
import com.lormedex.feizao.common.TabAnimator;
import com.lormedex.feizao.fragments.ChatFragment;
import com.lormedex.feizao.fragments.OtherFragment;
import com.lormedex.feizao.fragments.RankFragment;
import com.lormedex.feizao.fragments.ViewersFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytadex.lib.LZActivity;
import com.sytadex.lib.LZFFmpeg;
import com.sytadex.lib.LZFragmentActivity;
import com.sytadex.lib.network.HttpSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: PlayingActivity
 * @Description: 正在播放的界面
 * 
 */
public class PlayingActivity extends LZFragmentActivity implements
		OtherFragment.PlayingHost {
	/** 当前页的键值： 0 */
	public static final int TAB_CHAT = 0;
	/** 当前页的键值： 1 */
	public static final int TAB_VIEWERS = 1;
	public static final int MODE_NORMAL = 0;

	GestureDetector gestureDetector;

	/**
	 * Index into gifts and into the four slot arrays for the chosen gift; -1, set in initMembers,
	 * means none is chosen and makes SendGiftClickListener show a prompt instead of sending.
	 */
	private int selectedGiftIndex;

	/** 禮物的數量 */
	private int[] giftCounts;

	/**
	 * Page index whose tab icon is shown selected; selectTab reads it to reset the old icon before
	 * overwriting it, and GiftPanelToggleListener uses it to decide whether the input bar comes
	 * back when the panel closes.
	 */
	private int currentTab;
	// 找到gridView
	private GridView emotionGrid;
	private EditText msgInput;
	private EmotionGridAdapter emotionAdapter;
	private View rootView;
	private ImageView emotionIcon;
	private Button backButton;
	Button followButton;
	private ViewPager bottomPager;
	private PlayingFragPagerAdapter pagerAdapter;
	Fragment[] fragments;
	private EditText giftCountInput;
	String serverHost;
	protected String streamId;
	protected int streamType;
	protected String streamName;
	
	private ImageView clearMsgIcon;
	private LinearLayout inputBar;
	private Button sendMsgButton;
	ImageView loadingView;


	private Button sendGiftButton;
	/**
	 * 映射tab的id和选中的id
	 */
	private int[] tabIds, tabSelectedIds, tabRevIds, tabSelectedRevIds;
	/** 底部tab的指示圖標 */
	private ImageView[] tabViews;

	/**
	 * Root view height seen at the previous layout pass, compared by KeyboardLayoutListener to
	 * detect growth.
	 */
	private int lastRootHeight;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;
	/** 底部礼物栏 */
	private RelativeLayout giftBar;

	// 自定义的加载方法
	AlertDialog loadingDialog;

	// 关注人数加减显示
	TextView followCountText;
	TextView peopleCountText;

	private Map<String, String> userInfo;
	Map<String, String> anchorInfo;
	Map<String, String> roomInfo;
	private String roomId;

	SurfaceView surfaceView;

	Map<String, Object> roomData;

	/** 礼物信息列表 */
	List<Map<String, String>> gifts;
	// 获取底部礼物的几张图片
	ImageView[] giftIcons;
	// 礼物的下边的几个字提示
	TextView[] giftNames;
	// 礼物的数额
	TextView[] giftPrices;
	private ArrayList<View> dotViews;

	private ViewPager giftsPager;

	private LinearLayout gift188Item;

	/** 底部礼物区的页的数组 */
	private List<View> giftPages;

	private LinearLayout gift10Item;
	private LinearLayout gift30Item;
	private LinearLayout gift66Item;
	private LinearLayout gift520Item;
	private LinearLayout gift1314Item;

	private LinearLayout[] giftItems;

	private PopupWindow giftMenu, giftPopup;

	private RelativeLayout giftPanel;

	private LinearLayout giftNumLayout;

	private ImageView progressView;
	/**
	 * currentDot is the gift page whose dot is highlighted, so DotPageListener can dim it before
	 * highlighting the new one; it starts at 0 because page 0 is shown first, and selectedPage
	 * mirrors it.
	 */
	private int currentDot = 0, selectedPage;
	// 数目框中的显示数量
	TextView roseCountText;

	private ListView giftNumList;

	// 鲜花能否发送
	boolean roseAvailable;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	// 活动是否做着
	boolean alive;
	// 悬浮窗的布局文件
	private View popupView;
	// 显示服务器发回来的礼物消息
	private TextView popupNameText;
	// 显示礼物数量
	private TextView popupCountText;
	// 显示礼物图片
	private ImageView popupGiftImage;

	/**
	 * The divisor in drawProgressRing, so progress values are percentages.
	 */
	private static final int PROGRESS_MAX = 100;
	
	/** ``````````````````````````` Views ```````````````````````` */

	private View extraView;
	private LinearLayout extraLayout;

	/**
	 * Target of the what=0 message and the delayed what=1 message that onGiftSendResult posts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new GiftMessageHandler(this);

	/**
	 * A null interceptor makes both onBackPressed and TabClickListener skip it; onBackPressed
	 * consults it only while page 3 is current, while TabClickListener calls it on every tab tap.
	 */
	public void setBackInterceptor(BackInterceptor backInterceptor) {
		this.backInterceptor = backInterceptor;
	}

	private BackInterceptor backInterceptor;

	/**
	 * Lets a page veto the back key: handleBack returning true lets onBackPressed run the default
	 * back action, false keeps the screen open.
	 */
	public interface BackInterceptor {
		public boolean handleBack(boolean back);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_playing;
	}

	/**
	 * Only the gesture detector is made here; views are looked up later, in initMembers.
	 */
	@Override
	protected void firstInit() {
		gestureDetector = new GestureDetector(this, new GestureListener(this));
	}

	/**
	 * Back closes one layer at a time: on the chat page an open emotion grid closes first, then an
	 * open gift panel, bringing the input bar back; on page 3 the interceptor decides; otherwise
	 * the default action runs. Example: on chat with both grid and panel showing, the first press
	 * hides the grid, the second the panel, the third leaves.
	 */
	@Override
	public void onBackPressed() {
		if (bottomPager.getCurrentItem() == TAB_CHAT
				&& emotionGrid.getVisibility() == View.VISIBLE) {
			emotionGrid.setVisibility(View.GONE);
		} else if (bottomPager.getCurrentItem() == TAB_CHAT
				&& giftPanel.getVisibility() == View.VISIBLE) {
			giftPanel.setVisibility(View.GONE);
			inputBar.setVisibility(View.VISIBLE);
		} else if (bottomPager.getCurrentItem() == 3
				&& backInterceptor != null) {
			// The interceptor's answer is the only gate here; false swallows the press.
			if (backInterceptor.handleBack(true)) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Playback stops before alive is cleared; alive = false is what makes a running
		// FlowerCountdown cancel itself at its next tick.
		LZFFmpeg.stopMainThread();// 停止播放
		alive = false;
		super.onDestroy();
	}



	/**
	 * Besides finding views, sets the starting state: chat tab current, no gift chosen, rose
	 * available and the screen marked alive.
	 */
	@Override
	@SuppressLint("CommitTransaction")
	protected void initMembers() {
		// get root view
		rootView = findViewById(R.id.playing_rl_root);
		// get back button
		backButton = (Button) findViewById(R.id.playing_btn_back);
		// get follow button
		followButton = (Button) findViewById(R.id.playing_btn_follow);

		bottomPager = (ViewPager) findViewById(R.id.playing_vp_bottom);
		inputBar = (LinearLayout) findViewById(R.id.playing_ll_edt_input);
		giftsPager = (ViewPager) findViewById(R.id.playing_gifts_bottom_pager);
		giftNumLayout = (LinearLayout) findViewById(R.id.playing_gifts_bottom_ll_input_num);

		giftNumList = (ListView) findViewById(R.id.send_gifts_num_lv);

		loadingView = (ImageView) findViewById(R.id.playing_iv_loading);

		// tabViews, tabSelectedIds, tabSelectedRevIds, tabIds, tabRevIds and fragments are
		// parallel arrays indexed by page: 0 chat, 1 viewers, 2 rank, 3 other, the same order the
		// pager adapter receives in initWidgets.
		tabViews = new ImageView[] {
				(ImageView) findViewById(R.id.playing_iv_chat_tab),
				(ImageView) findViewById(R.id.playing_iv_viewers_tab),
				(ImageView) findViewById(R.id.playing_iv_rank_tab),
				(ImageView) findViewById(R.id.playing_iv_othe_tab) };
		tabSelectedIds = new int[] { R.drawable.bg_tab_chat_selected,
				R.drawable.bg_tab_viewers_selected,
				R.drawable.bg_tab_rank_selected,
				R.drawable.bg_tab_other_selected };
		tabSelectedRevIds = new int[] { R.drawable.bg_tab_chat_selected_rev,
				R.drawable.bg_tab_viewers_selected_rev,
				R.drawable.bg_tab_rank_selected_rev,
				R.drawable.bg_tab_other_selected_rev };
		tabIds = new int[] { R.drawable.bg_tab_chat,
				R.drawable.bg_tab_viewers, R.drawable.bg_tab_rank,
				R.drawable.bg_tab_other };
		tabRevIds = new int[] { R.drawable.bg_tab_chat_rev,
				R.drawable.bg_tab_viewers_rev, R.drawable.bg_tab_rank_rev,
				R.drawable.bg_tab_other_rev, };
		// This order fixes the casts elsewhere: ChatFragment at TAB_CHAT, ViewersFragment at
		// TAB_VIEWERS, OtherFragment at 3.
		fragments = new Fragment[] { new ChatFragment(), new ViewersFragment(),
				new RankFragment(), new OtherFragment() };

		// Three gift pages are inflated here and handed to the gift pager in setEventsListeners;
		// the slot views below are found inside them, not in the activity layout.
		giftPages = new ArrayList<View>();
		LayoutInflater mLi = getLayoutInflater();
		View gifts_bottom_info = mLi.inflate(
				R.layout.activity_gifts_bottom_info, null);
		View gifts_bottom_info2 = mLi.inflate(
				R.layout.activity_gifts_bottom_info2, null);
		View gifts_bottom_info3 = mLi.inflate(
				R.layout.activity_gifts_bottom_info3, null);
		giftPages.add(gifts_bottom_info);
		giftPages.add(gifts_bottom_info2);
		giftPages.add(gifts_bottom_info3);
		// Slot i in giftIcons, giftNames, giftPrices and giftItems stands for gift i of the room's
		// gift list: slots 0-3 sit on the first page, 4-11 on the second and 12-13 on the third,
		// 14 in all.
		giftIcons = new ImageView[] {
				(ImageView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_img_1),
				(ImageView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_img_2),
				(ImageView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_img_3),
				(ImageView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_img_4),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_5),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_6),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_7),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_8),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_9),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_10),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_11),
				(ImageView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_img_12),
				(ImageView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_img_13),
				(ImageView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_img_14) };

		giftNames = new TextView[] {
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_name_1),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_name_2),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_name_3),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_name_4),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_5),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_6),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_7),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_8),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_9),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_10),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_11),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_name_12),

				(TextView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_name_13),
				(TextView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_name_14) };
		giftPrices = new TextView[] {
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_price_1),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_price_2),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_price_3),
				(TextView) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_price_4),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_5),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_6),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_7),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_8),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_9),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_10),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_11),
				(TextView) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_price_12),

				(TextView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_price_13),
				(TextView) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_price_14) };
		giftItems = new LinearLayout[] {
				(LinearLayout) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_ll_1),
				(LinearLayout) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_ll_2),
				(LinearLayout) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_ll_3),
				(LinearLayout) giftPages.get(0).findViewById(
						R.id.gifts_bottom_info_ll_4),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_5),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_6),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_7),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_8),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_9),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_10),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_11),
				(LinearLayout) giftPages.get(1).findViewById(
						R.id.gifts_bottom_info_ll_12),
				(LinearLayout) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_ll_13),
				(LinearLayout) giftPages.get(2).findViewById(
						R.id.gifts_bottom_info_ll_14) };
		// The rose button and its count text live on the first gift page.
		progressView = (ImageView) giftPages.get(0).findViewById(
				R.id.gifts_bottom_info_iv_progress);

		roseCountText = (TextView) giftPages.get(0).findViewById(
				R.id.gifts_bottom_info_tv_rose_count);
		// Starts true so the first rose can be sent at once; the full ring drawn in initWidgets
		// matches this state.
		roseAvailable = true;
		giftBar = (RelativeLayout) findViewById(R.id.playing_rl_gift);

		clearMsgIcon = (ImageView) findViewById(R.id.playing_iv_clear_msg_content);
		// get msg input
		msgInput = (EditText) findViewById(R.id.playing_et_msg_content);
		// get emotion icon
		emotionIcon = (ImageView) findViewById(R.id.playing_iv_emotion);
		sendMsgButton = (Button) findViewById(R.id.playing_btn_send_msg);
		// get emotion grid view
		emotionGrid = (GridView) findViewById(R.id.playing_gv_eomotions);
		// get surface view
		surfaceView = (SurfaceView) findViewById(R.id.playing_sv);

		giftPanel = (RelativeLayout) findViewById(R.id.SendGifts);

		// get the 3 dots tags
		dotViews = new ArrayList<View>();
		dotViews.add(findViewById(R.id.dot_1));
		dotViews.add(findViewById(R.id.dot_2));
		dotViews.add(findViewById(R.id.dot_3));

		giftCountInput = (EditText) findViewById(R.id.playing_gifts_bottom_edt_input_num);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(giftCountInput.getWindowToken(), 0);
		// The count box takes no typed input and the keyboard is hidden for it; counts arrive only
		// through the option list and GiftNumItemClickListener.
		giftCountInput.setInputType(InputType.TYPE_NULL);

		sendGiftButton = (Button) findViewById(R.id.playing_gifts_bottom_btn_send);

		// Read before the first layout pass this can be 0; KeyboardLayoutListener replaces it on
		// every pass.
		lastRootHeight = rootView.getHeight();

		fragmentManager = getSupportFragmentManager();

		fragmentTransaction = fragmentManager.beginTransaction();

		currentTab = TAB_CHAT;
		// The caller must put a serializable String map under room_info; initWidgets reads its
		// rid.
		roomInfo = (Map<String, String>) getIntent()
				.getSerializableExtra("room_info");
		selectedGiftIndex = -1;
		alive = true;

		followCountText = (TextView) findViewById(R.id.playing_tv_follow_num);
		peopleCountText = (TextView) findViewById(R.id.playing_tv_people_num);
		// Each option row shows one title from buildGiftNumItems in the sen_gifts_num_text view,
		// which GiftNumItemClickListener reads back.
		SimpleAdapter adapter = new SimpleAdapter(this, buildGiftNumItems(),
				R.layout.item_send_gifts_num, new String[] { "title" },
				new int[] { R.id.sen_gifts_num_text });

		giftNumList.setAdapter(adapter);
		// GiftItemClickListener shows the chosen gift here before the first gift popup
		popupGiftImage = (ImageView) View.inflate(this, R.layout.activity_pop_sendgift_info,
				null).findViewById(R.id.pop_sendgift_iv_img);
	}

	/**
	 * One RoomDataLoadListener instance serves both 80 and 81 and branches on msg.what; the follow
	 * listener likewise serves both 90 and 91. Code 12345 is the channel sendCloseMessage posts
	 * to.
	 */
	@Override
	protected void registerMsgListeners() {
		RoomDataLoadListener roomDataLoadListener = new RoomDataLoadListener(this);
		registerMsgListener(80, roomDataLoadListener);
		registerMsgListener(81, roomDataLoadListener);

		FollowResultListener followResultListener = new FollowResultListener(this);
		registerMsgListener(90, followResultListener);
		registerMsgListener(91, followResultListener);
		registerMsgListener(2, new FirstFrameListener(this));

		registerMsgListener(143, new StatusRefreshListener(this));
		// sendCloseMessage: 关闭直播界面
		registerMsgListener(12345, new LZActivity.OnReceiveMsgListener() {
			@Override
			public void onReceiveMsg(Message msg) {
				finish();
			}
		});

	}
 
	/**
	 * 设置各组件的状态和缺省内容
	 */
	@Override
	public void initWidgets() {
		// The pager pages are the fragments array in order, which is why tab ids, selectTab and
		// the fragment casts all share indexes 0-3.
		pagerAdapter = new PlayingFragPagerAdapter(getSupportFragmentManager(),
				fragments);

		bottomPager.setAdapter(pagerAdapter);

		emotionAdapter = new EmotionGridAdapter(this);
		emotionGrid.setAdapter(emotionAdapter);
		AppUtils.setupClearButton(msgInput, clearMsgIcon);
		surfaceView.getHolder().addCallback(new SurfaceCallback(this));

		// The dialog stays up until RoomDataLoadListener handles message 80 or 81 and dismisses
		// it.
		loadingDialog = AppUtils.showLoadingDialog(this);

		// The load is asynchronous: roomData, anchorInfo and gifts stay null until message 80
		// arrives, and SendGiftClickListener does nothing while anchorInfo is null.
		LoadHelper.loadRoomData(this, roomInfo.get("rid"));
		((OtherFragment) fragments[3]).setRoomId(roomInfo.get("rid"));

		// Full ring at start, matching roseAvailable = true.
		drawProgressRing(PROGRESS_MAX);
	}

	/**
	 * @Description: 用Toast显示收到的礼物
	 * @param count
	 * @param img
	 * @param userName
	 * 
	 */
	final void showGiftToast(int count, String img, String userName) {
		// Builds a custom long toast from the gift popup layout with sender name and count;
		// ImageLoader loads the gift image asynchronously, so the picture can fill in after the
		// toast appears.
		View toastView = getLayoutInflater().inflate(
				R.layout.activity_pop_sendgift_info,
				(ViewGroup) findViewById(R.id.show_gift));
		TextView nameText = (TextView) toastView
				.findViewById(R.id.pop_sendgift_tv_username);
		TextView countText = (TextView) toastView
				.findViewById(R.id.pop_sendgift_tv_comunt);
		ImageView giftImage = (ImageView) toastView
				.findViewById(R.id.pop_sendgift_iv_img);
		nameText.setText(userName);
		countText.setText(String.valueOf(count));
		ImageLoader.getInstance().displayImage(img, giftImage);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * The cast requires the surface's parent to be a RelativeLayout; width and height are pixel
	 * sizes as LayoutParams takes them.
	 */
	private void resizeSurface(int width, int height) {
		LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		surfaceView.setLayoutParams(lp);
		Log.v("shit", "updateSurfaceView finished");
	}

	@Override
	protected void setEventsListeners() {
		backButton.setOnClickListener(new BackClickListener());
		emotionIcon.setOnClickListener(new EmotionToggleListener());
		msgInput.setOnClickListener(new EmotionPanelHideListener());
		emotionGrid.setOnItemClickListener(new EmotionItemClickListener());
		emotionGrid
				.setOnItemLongClickListener(new EmotionItemLongClickListener());
		sendMsgButton.setOnClickListener(new SendMessageClickListener());
		followButton.setOnClickListener(new FollowClickListener());
		giftBar.setOnClickListener(new GiftPanelToggleListener());
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener());
		// One listener serves all four tab icons and switches on the clicked view id.
		TabClickListener tcl = new TabClickListener();
		for (ImageView iv : tabViews) {
			iv.setOnClickListener(tcl);
		}
		bottomPager.setOnPageChangeListener(new TabPageChangeListener());
		// 给礼物框也加上适配器，并事先显示第一页
		giftsPager.setAdapter(new GiftsBottomAdapter(giftPages));
		// Page 0 is shown first, so dot 0 is focused by hand here; DotPageListener takes over from
		// the first page change.
		giftsPager.setCurrentItem(0);
		// 然后把第一个黑点加上
		dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
		giftsPager.setOnPageChangeListener(new DotPageListener());
		giftCountInput.setOnClickListener(new GiftInputClickListener());
		// The bound 14 matches the slot arrays; each slot gets its own listener that switches on
		// the view id.
		for (int i = 0; i < 14; i++) {
			giftItems[i].setOnClickListener(new GiftItemClickListener());
		}
		sendGiftButton.setOnClickListener(new SendGiftClickListener());
		progressView.setOnClickListener(new FlowerClickListener());
		surfaceView.setOnTouchListener(new SurfaceTouchListener(this));
		giftNumList.setOnItemClickListener(new GiftNumItemClickListener());
	}

	/**
	 * Picking an option copies the number from its title into the count box and hides the list;
	 * e.g. choosing "188 (要抱抱)" passes that text to AppUtils.extractNumber, and the trimmed result
	 * becomes the count SendGiftClickListener parses.
	 */
	private class GiftNumItemClickListener implements OnItemClickListener {
		private TextView numText;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			numText = (TextView) view.findViewById(R.id.sen_gifts_num_text);
			// 从选项文字中取出礼物数量
			String count = AppUtils.extractNumber((String) numText.getText());
			giftCountInput.setText(count.trim());
			giftNumList.setVisibility(View.GONE);
		}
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

	/**
	 * Seven fixed rows, each a map with the single title key that the SimpleAdapter binds; every
	 * title starts with the gift count, followed by its phrase in parentheses.
	 */
	private List<Map<String, Object>> buildGiftNumItems() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", "1 (一心一意)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "10 (十全十美)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "30 (想你...)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "66 (一切顺利)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "188 (要抱抱)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "520 (我爱你)");
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("title", "1314 (一生一世)");
		list.add(item);

		return list;
	}

	/**
	 * The on-screen back button finishes outright, bypassing the layered handling in
	 * onBackPressed.
	 */
	private class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			PlayingActivity.this.finish();
		}
	}

	private class GiftPanelToggleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// An open panel closes, bringing the input bar back on the chat page. Otherwise the
			// panel opens and hides the input bar and the emotion grid.
			if (giftPanel.getVisibility() == View.VISIBLE) {
				giftPanel.setVisibility(View.GONE);
				inputBar.setVisibility(currentTab == TAB_CHAT ? View.VISIBLE : View.GONE);
			} else {
				inputBar.setVisibility(View.GONE);
				giftPanel.setVisibility(View.VISIBLE);
				emotionGrid.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A tab tap first closes the gift panel and emotion grid and notifies the interceptor,
	 * ignoring its answer; an id outside the four tabs maps to -1 and leaves the page and input
	 * bar as they are.
	 */
	private class TabClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int index = 0;
			giftPanel.setVisibility(View.GONE);
			emotionGrid.setVisibility(View.GONE);
			if (backInterceptor != null) {
				backInterceptor.handleBack(true);
			}
			switch (v.getId()) {
			case R.id.playing_iv_chat_tab:
				index = TAB_CHAT;
				break;
			case R.id.playing_iv_viewers_tab:
				index = TAB_VIEWERS;
				break;
			case R.id.playing_iv_rank_tab:
				index = 2;
				break;
			case R.id.playing_iv_othe_tab:
				index = 3;
				break;
			default:
				index = -1;
			}
			if (index != -1) {
				// The icon swap is not done here; it happens in selectTab when the pager reports
				// the selected page to TabPageChangeListener.
				bottomPager.setCurrentItem(index);
				inputBar.setVisibility(index == TAB_CHAT ? View.VISIBLE
						: View.GONE);
			}
		}
	}

	/**
	 * Page changes, whether by swipe, tab tap or setCurrentPage, all reach selectTab through this
	 * listener.
	 */
	private class TabPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	}

	/**
	 * Keeps exactly one focused dot for the visible gift page; the selected index goes straight
	 * into dotViews, so the gift pager must not have more pages than the three dots.
	 */
	public class DotPageListener implements OnPageChangeListener {
		private int pageBase;


		@Override
		public void onPageSelected(int selected) {
			dotViews.get(currentDot).setBackgroundResource(R.drawable.dot_normal);
			Log.v("shit", "dots size :" + dotViews.size());
			dotViews.get(selected).setBackgroundResource(R.drawable.dot_focused);
			currentDot = selected;
			selectedPage=selected;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		int doubledBase=pageBase*2+0;
		int quadrupledBase=doubledBase*2;

	}

	/**
	 * Tapping the count box opens the count options inside the gift panel instead of a keyboard.
	 */
	private class GiftInputClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			giftPanel.setVisibility(View.VISIBLE);
			giftNumList.setVisibility(View.VISIBLE);
		}
	}

	private class FollowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onFollowClicked();
		}
	}

	/**
	 * Each case marks slot k: the gift's preview loads into popupGiftImage, every other icon gets
	 * the plain background and slot k the selected one, and selectedGiftIndex becomes k. gifts
	 * must already hold the room's list from message 80 with at least 14 entries. After the first
	 * gift popup, popupGiftImage points into that popup, so the preview shows there.
	 */
	@SuppressLint("ResourceAsColor")
	private class GiftItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gifts_bottom_info_ll_1:
				ImageLoader.getInstance().displayImage(gifts.get(0).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 0) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[0]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 0;
				break;
			case R.id.gifts_bottom_info_ll_2:
				ImageLoader.getInstance().displayImage(gifts.get(1).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 1) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[1]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 1;
				break;
			case R.id.gifts_bottom_info_ll_3:
				ImageLoader.getInstance().displayImage(gifts.get(2).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[2]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 2) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[2]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 2;
				break;
			case R.id.gifts_bottom_info_ll_4:
				ImageLoader.getInstance().displayImage(gifts.get(3).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 3) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[3]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 3;
				break;
			case R.id.gifts_bottom_info_ll_5:
				ImageLoader.getInstance().displayImage(gifts.get(4).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 4) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[4]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 4;
				break;
			case R.id.gifts_bottom_info_ll_6:
				ImageLoader.getInstance().displayImage(gifts.get(5).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[5]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 5) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[5]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 5;
				break;
			case R.id.gifts_bottom_info_ll_7:
				ImageLoader.getInstance().displayImage(gifts.get(6).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[6]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 6) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[6]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 6;
				break;
			case R.id.gifts_bottom_info_ll_8:
				ImageLoader.getInstance().displayImage(gifts.get(7).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[7]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 7) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[7]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 7;
				break;
			case R.id.gifts_bottom_info_ll_9:
				ImageLoader.getInstance().displayImage(gifts.get(8).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[8]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 8) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[8]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 8;
				break;
			case R.id.gifts_bottom_info_ll_10:
				ImageLoader.getInstance().displayImage(gifts.get(9).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[9]
						.setBackgroundResource(R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 9) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[9]
							.setBackgroundResource(R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 9;
				break;
			case R.id.gifts_bottom_info_ll_11:
				ImageLoader.getInstance().displayImage(gifts.get(10).get("imgPreview"), popupGiftImage,
						imageOptions);
				giftIcons[10].setBackgroundResource(
						R.drawable.bg_gift_selected);
				for (int i = 0; i < 14; i++) {
					if (i != 10) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[10].setBackgroundResource(
							R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 10;
				break;
			case R.id.gifts_bottom_info_ll_12:
				ImageLoader.getInstance().displayImage(gifts.get(11).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 11) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[11].setBackgroundResource(
							R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 11;
				break;
			case R.id.gifts_bottom_info_ll_13:
				ImageLoader.getInstance().displayImage(gifts.get(12).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 12) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[12].setBackgroundResource(
							R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 12;
				break;
			case R.id.gifts_bottom_info_ll_14:
				ImageLoader.getInstance().displayImage(gifts.get(13).get("imgPreview"), popupGiftImage,
						imageOptions);
				for (int i = 0; i < 14; i++) {
					if (i != 13) {
						giftIcons[i]
								.setBackgroundResource(R.drawable.bg_gift);
					}
					giftIcons[13].setBackgroundResource(
							R.drawable.bg_gift_selected);
				}
				selectedGiftIndex = 13;
				break;
			}
		}
	}

	/**
	 * Sends nothing until room data has set anchorInfo, then requires login, then a chosen gift.
	 * The count text and the anchor and gift id strings must each parse as an int. Example: slot 2
	 * with count 10 calls sendGift with the anchor id, the id of gifts[2] and 10.
	 */
	class SendGiftClickListener implements OnClickListener {

		private SendGiftClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (anchorInfo != null) {
				if (!AppUtils.isTrue(AppUtils.getPreference(PlayingActivity.this,
						"logged"))) {
					AppUtils.showLoginDialog(PlayingActivity.this,
							"赠送礼物需要登录，请登录", "登录", "注册",
							new LoginDialogListener(PlayingActivity.this));
				} else {
					// 如果没选礼物
					if (selectedGiftIndex == -1) {
						showToast("请选择要赠送的礼物", Toast.LENGTH_LONG);
					} else {
						int realgiftID = Integer.parseInt(gifts.get(
								selectedGiftIndex).get("id"));
						int realCount = Integer.parseInt(giftCountInput
								.getText().toString().trim());
						LZFFmpeg.sendGift(
								Integer.parseInt(anchorInfo.get("id")),
								realgiftID, realCount);
					}
				}
			}
		}
	}

	public void onLoadFinished2() {

	}

	/**
	 * 143 is the same code that registerMsgListeners binds to StatusRefreshListener.
	 */
	public void sendStatusRefresh() {
		LZActivity.getHandler().sendEmptyMessage(143);
	}

	/**
	 * @Description: 把用户信息向ViewersFragment传送
	 * @param id
	 * @param type
	 * @param nick
	 * @param photo
	 * @param linkName
	 * @param linkUrl
	 * 
	 */
	public void updateViewer(int id, int type, String nick, String photo,
			String linkName, String linkUrl) {
		((ViewersFragment) fragments[TAB_VIEWERS]).updateViewer(id, type, nick,
				photo, linkName, linkUrl);
	}

	/**
	 * Finishing goes through message 12345, whose listener from registerMsgListeners calls finish.
	 */
	public void sendCloseMessage() {
		LZActivity.getHandler().sendEmptyMessage(12345);
	}

	/** 更新观众数 */
	public void updateViewerCount(int uid, int diff) {
		((ViewersFragment) fragments[TAB_VIEWERS]).updateViewerCount(uid, diff);
	}

	/** 把用户信息传给ChatFragment */
	public void addViewerEntry(int uid, int type, String nick, String photo,
			String linkName, String linkUrl, int credit) {
		((ChatFragment) fragments[TAB_CHAT]).addViewerEntry(uid, type, nick,
				photo, linkName, linkUrl, credit);
	}

	/**
	 * @Description: 处理发送礼物的结果
	 * @param respID
	 * @param userId
	 * @param toId
	 * @param type
	 * @param extra
	 * @param fromUser
	 * @param toUser
	 * @param prop
	 * @param img
	 * @param msg
	 * @param msgError
	 * 
	 */
	public void onGiftSendResult(int respID, int userId, int toId, int type,
			int extra, String fromUser, String toUser, String prop, String img,
			String msg, String msgError) {
		// One map carries either the success fields or err_msg and is posted to handler as message
		// 0 either way; only success also queues message 1 after 3000 ms and adds a gift line to
		// the chat page.
		Map<String, String> msgMap = new HashMap<String, String>();

		if (respID == 0) {// 如果发送成功
			msgMap.put("from_user", fromUser);
			msgMap.put("id", String.valueOf(userId));
			msgMap.put("count", String.valueOf(toId));

			// The gift is looked up by the userId argument; findGiftById returns null when no
			// loaded gift has that id.
			Map<String, String> info = findGiftById(userId);
			msgMap.put("img", info.get("imgPreview"));

			Message msgSucc = new Message();
			msgSucc.what = 0;
			msgSucc.obj = msgMap;
			handler.sendMessage(msgSucc);
			handler.sendEmptyMessageDelayed(1, 3000);

			((ChatFragment) fragments[TAB_CHAT]).addGiftMessage(type, fromUser, prop,
					toId, info.get("imgPreview"));

		} else {
			// Unlisted codes keep the generic text; 203 also opens the recharge screen before the
			// message is posted.
			String errMsg = "发送礼物失败";
			switch (respID) {
			case 200:
				errMsg = "该用户不在聊天室";
				break;
			case 201:
				errMsg = "验证登录失败，请重新登录";
				break;
			case 202:
				errMsg = "获取用户数据失败";
				break;
			case 203:
				gotoActivity(RechargeActivity.class, false, null, null);
				errMsg = "泡泡币不足，请充值";
				break;
			}
			msgMap.put("err_msg", errMsg);
			Message msgFail = new Message();
			msgFail.what = 0;
			msgFail.obj = msgMap;
			handler.sendMessage(msgFail);
		}
	}

	/**
	 * @Description: 控制tab的显示
	 * @param index
	 * 
	 */
	private void selectTab(int index) {
		// The new tab animates to its selected drawables over 200 while the old tab, still
		// currentTab here, gets its plain drawable; currentTab must change only after that reset,
		// or the old icon would keep its selected look. The input bar then shows only on chat, and
		// both panels close.
		tabViews[index].clearAnimation();
		TabAnimator.getInstance().animate(tabViews[index], 200,
				tabSelectedIds[index], tabSelectedRevIds[index], false);

		tabViews[currentTab].setImageResource(tabIds[currentTab]);
		currentTab = index;
		inputBar.setVisibility(index == TAB_CHAT ? View.VISIBLE : View.GONE);
		giftPanel.setVisibility(View.GONE);
		emotionGrid.setVisibility(View.GONE);
	}

	/**
	 * @Description: 获取屏幕的宽和高
	 * @return
	 * 
	 */
	@SuppressLint("NewApi")
	private int[] getScreenSize() {
		// Returns {width, height} in pixels; Display.getSize exists from API 13, so earlier
		// devices fall back to getWidth and getHeight.
		int[] size = new int[2];
		Display display = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 13) {
			Point point = new Point();
			display.getSize(point);
			size[0] = point.x;
			size[1] = point.y;
		} else {
			size[0] = display.getWidth();
			size[1] = display.getHeight();
		}
		return size;
	}

	/**
	 * Each layout pass compares the root height with the previous one: growth over 100 px, e.g.
	 * 1100 to 1800, tells the chat page via onLayoutExpanded, while shrinking or small changes
	 * such as 1800 to 1850 are only recorded.
	 */
	private class KeyboardLayoutListener implements OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			int rootHeight = rootView.getHeight();
			// 根布局变高超过100时通知聊天页
			if (rootHeight - lastRootHeight > 100) {
				((ChatFragment) fragments[TAB_CHAT]).onLayoutExpanded();
			}
			lastRootHeight = rootHeight;
		}

	}

	/**
	 * The rose ring on the first gift page acts as the rose send button.
	 */
	private class FlowerClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			sendFlower();
		}
	}

	/**
	 * Requires login, then shows a new loading dialog and asks LoadHelper to follow the room id,
	 * so roomData must already be loaded; the result returns as message 90 or 91 to
	 * FollowResultListener.
	 */
	public void onFollowClicked() {
		if (!AppUtils.isTrue(
				AppUtils.getPreference(this, "logged"))) {
			AppUtils.showLoginDialog(this, "关注/取消关注主播需要登录，请登录",
					"登录", "注册", new LoginDialogListener(PlayingActivity.this));
		} else {
			loadingDialog = AppUtils.showLoadingDialog(this);
			LoadHelper.followAnchor(this, roomData.get("id")
					.toString());
		}
	}

	/**
	 * The PopupWindow and its name, count and image views are created on the first call only;
	 * later calls reuse them and just refresh the texts and image. Example: realCount 5 shows
	 * "5个". The window appears 300 px below root, centred horizontally, and from then on
	 * popupGiftImage refers to this popup's image.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	public void showGiftPopup(Context context, View root, String fromUser,
			int userId, int realCount, String img) {
		popupView = View.inflate(this,
				R.layout.activity_pop_sendgift_info, null);
		if (giftPopup == null) {
			giftPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 添加动画
			giftPopup.setAnimationStyle(R.style.PopupAnimation);
			popupNameText = (TextView) popupView
					.findViewById(R.id.pop_sendgift_tv_username);

			popupCountText = (TextView) popupView
					.findViewById(R.id.pop_sendgift_tv_comunt);
			popupGiftImage = (ImageView) popupView
					.findViewById(R.id.pop_sendgift_iv_img);
		}
		popupCountText.setText(realCount + "个");
		popupNameText.setText(fromUser);
		ImageLoader.getInstance().displayImage(img, popupGiftImage, imageOptions);
		giftPopup.showAsDropDown(root, 0, 300, Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Does nothing if the popup was never created or is already hidden.
	 */
	protected void dismissGiftPopup() {
		if (giftPopup != null && giftPopup.isShowing()) {
			giftPopup.dismiss();
		}
	}

	/**
	 * Linear scan of the loaded gifts comparing ids numerically, so "007" matches 7; entries
	 * without an id are skipped, null means no match, and every id met before a match must parse
	 * as an int.
	 */
	private Map<String, String> findGiftById(int id) {
		for (Map<String, String> gift : gifts) {
			String sid = gift.get("id");
			if (sid != null && Integer.parseInt(sid) == id) {
				return gift;
			}
		}
		return null;
	}

	/**
	 * Null until message 80 has been handled.
	 */
	@Override
	public Map<String, Object> getRoomData() {
		Log.i("hlk", "data is " + roomData);
		return roomData;
	}

	/**
	 * Switching here still runs selectTab through TabPageChangeListener, so icons and panels
	 * follow.
	 */
	@Override
	public void setCurrentPage(int index) {
		bottomPager.setCurrentItem(index);
	}

	/**
	 * @Description:组织直播和重新推流地址
	 * @param id
	 * @param live
	 * @return
	 * 
	 */
	private String buildStreamUrl(String id, boolean live) {
		String streamUrl = null;
		if (live) {
			streamUrl = new StringBuilder().append("rtmp://").append(serverHost)
					.append("/videochat/room_").append(id)
					.append("/chat live=1 timeout=0 conn=S:xxx conn=N:-1 conn=N:")
					.append(id).toString();
		} else {
			String cookie = HttpSession.getInstance(PlayingActivity.this)
					.getCookie("PHPSESSID");
			String uid = HttpSession.getInstance(PlayingActivity.this)
					.getCookie("uid");
			if (cookie == null) {
				cookie = "xxx";
			}

			if (uid == null) {
				uid = "-1";
			}
			streamUrl = new StringBuilder().append("rtmp://").append(serverHost)
					.append("/videochat/room_").append(id)
					.append("/chat live=1 timeout=0 conn=S:").append(cookie)
					.append(" conn=N:").append(uid).append(" conn=N:")
					.append(id).toString();
		}
		return streamUrl;
	}

	/**
	 * Tapping the message box closes the emotion grid, the reverse of EmotionToggleListener, which
	 * hides the keyboard to show the grid.
	 */
	private class EmotionPanelHideListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			emotionGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * The grid's last cell is the delete key: it dispatches a DEL key-down through the activity to
	 * the focused view. Any other cell's adapter item is an index into EmotionTable.emotionKeys;
	 * AppUtils.toEmotionText converts that key and the result is appended at the end of the
	 * message, not at the cursor.
	 */
	private class EmotionItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == emotionGrid.getCount() - 1) {
				// 如果是删除按钮，则模拟键盘删除键
				KeyEvent deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				dispatchKeyEvent(deleteKey);
			} else {
				int emotionIndex = (Integer) emotionAdapter.getItem(position);
				msgInput.append(AppUtils.toEmotionText(PlayingActivity.this,
						EmotionTable.emotionKeys.get(emotionIndex)));
			}
		}
	}

	/**
	 * Long-pressing the delete cell clears the whole message; returning true consumes every long
	 * press, so no click follows it.
	 */
	private class EmotionItemLongClickListener implements
			OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position == emotionGrid.getCount() - 1) {
				// 如果是删除按钮，则清除消息文本
				msgInput.getText().clear();
			}
			return true;
		}

	}

	/**
	 * Hides the soft keyboard before showing the grid; closing the grid leaves the keyboard alone.
	 */
	private class EmotionToggleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (emotionGrid.getVisibility() == View.VISIBLE) {
				emotionGrid.setVisibility(View.GONE);
			} else {
				InputMethodManager inputMT = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMT.hideSoftInputFromWindow(getWindow().peekDecorView()
						.getApplicationWindowToken(), 0);
				emotionGrid.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requires login; the text goes out as typed and the box is emptied right after sending.
	 */
	class SendMessageClickListener implements OnClickListener {

		private SendMessageClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (!AppUtils.isTrue(AppUtils.getPreference(PlayingActivity.this,
					"logged"))) {
				AppUtils.showLoginDialog(PlayingActivity.this, "在公聊大厅发言需要登录，请登录",
						"登录", "注册", new LoginDialogListener(PlayingActivity.this));
			} else {
				LZFFmpeg.sendMsg("0", msgInput.getText().toString(), false);
				msgInput.setText("");
			}
		}
	}

	/**
	 * Both popups are dismissed, if they exist and are showing, before the window detaches.
	 */
	@Override
	public void onDetachedFromWindow() {
		if (giftMenu != null && giftMenu.isShowing()) {
			giftMenu.dismiss();
		}
		if (giftPopup != null && giftPopup.isShowing()) {
			giftPopup.dismiss();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * @Description: 发送鲜花
	 * 
	 */
	final void sendFlower() {
		// One rose per refill: a send posts the text {花} as a chat message, marks the rose used,
		// shows count 0 and starts a 600 s refill; a tap during the refill only shows a toast.
		// Login is checked first.
		if (!AppUtils.isTrue(AppUtils.getPreference(this,
				"logged"))) {
			AppUtils.showLoginDialog(this, "在公聊大厅发言需要登录，请登录",
					"登录", "注册", new LoginDialogListener(PlayingActivity.this));
		} else {
			if (roseAvailable) {
				// 发送鲜花
				LZFFmpeg.sendMsg("0", "{花}", false);
				roseAvailable = false;
				roseCountText.setText("0");
				startFlowerCountdown(600);
			} else {
				showToast("玫瑰花还未培养完成哦", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * @Description: 发送鲜花之后的倒计时
	 * @param timeout
	 * 
	 */
	private void startFlowerCountdown(int timeout) {
		// Each call starts an independent timer; sendFlower calls it only right after clearing
		// roseAvailable, so one runs per send.
		new FlowerCountdown(this, timeout).start();
	}

	/**
	 * Draws a fresh 60 dp bitmap on each call: a light-blue full ring, then a blue arc starting at
	 * 45° whose sweep is f percent of 360°. Both use a 6 px stroke, and the arc rect is inset 3 px
	 * so it matches the ring's radius width/2 - 3. Example: width 180 px gives centre 90, radius
	 * 87, rect 3..177, and f = 25 sweeps 90°.
	 */
	private void drawProgressRing(float f) {
		int width = AppUtils.dp2px(this, 60f);
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		/** 圆心位置 */
		int centerX = bitmap.getWidth() / 2;
		int centerY = bitmap.getHeight() / 2;
		/** 圆环半径 */
		int radius = bitmap.getWidth() / 2 - 3;
		canvas.drawColor(Color.TRANSPARENT);
		// 设置空心
		paint.setColor(getResources().getColor(R.color.light_blue));
		paint.setStyle(Paint.Style.STROKE);
		// 宽度
		paint.setStrokeWidth(6);
		paint.setAntiAlias(true);
		canvas.drawCircle(centerX, centerY, radius, paint);
		// 设置实心
		paint.setColor(getResources().getColor(R.color.blue));
		// 弧形的矩形区域
		RectF arcRect = new RectF(3, 3, bitmap.getWidth() - 3, bitmap.getHeight() - 3);// 矩形区域
		// 绘制圆弧
		canvas.drawArc(arcRect, 45, 360.0F * f / PROGRESS_MAX, false, paint);
		progressView.setImageBitmap(bitmap);
	}

	/**
	 * @Description: 展示礼物的菜单
	 * @param context
	 * @param root
	 * 
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	public void showGiftMenu(Context context, View root) {
		// Builds a new focusable menu popup on every call and shows it 50 px below root; the six
		// count rows are looked up after showing and kept in fields.
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View giftView = li.inflate(R.layout.activity_pop_send_gifts, null, true);
		giftMenu = new PopupWindow(giftView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 0x000000 has zero alpha, so the background is fully transparent; having a background
		// drawable is what lets outside touches dismiss a PopupWindow on older Android releases.
		ColorDrawable cd = new ColorDrawable(0x000000);
		giftMenu.setBackgroundDrawable(cd);
		giftMenu.setOutsideTouchable(true);
		giftMenu.showAsDropDown(root, 0, 50, Gravity.TOP);
		gift10Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_10);
		gift30Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_30);
		gift66Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_66);
		gift188Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_188);
		gift520Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_520);
		gift1314Item = (LinearLayout) giftView
				.findViewById(R.id.pop_gifts_ll_1314);
	}

	/**
	 * 80: the room data arrived: anchor, gifts in their slots, counts, follow state, then the
	 * player starts. 81: the error is shown. Both close the loading dialog.
	 */
	static class RoomDataLoadListener implements LZActivity.OnReceiveMsgListener {
		private PlayingActivity activity;

		RoomDataLoadListener(PlayingActivity activity) {
			this.activity = activity;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onReceiveMsg(Message msg) {
			// roomData must hold moderator as a String map, gifts as at least 14 String maps with
			// imgPreview, name and price, and String values for fans, viewers, followed, server
			// and id.
			if (msg.what == 80) {
				activity.roomData = (Map<String, Object>) msg.obj;
				activity.anchorInfo = (Map<String, String>) activity.roomData.get("moderator");
				activity.gifts = (List<Map<String, String>>) activity.roomData.get("gifts");
				// Slot i shows gifts[i]; gifts past the fourteenth are not displayed.
				for (int i = 0; i < 14; i++) {
					Map<String, String> gift = activity.gifts.get(i);
					ImageLoader.getInstance().displayImage(gift.get("imgPreview"),
							activity.giftIcons[i]);
					activity.giftNames[i].setText(gift.get("name"));
					activity.giftPrices[i].setText(gift.get("price"));
				}
				activity.followCountText.setText((String) activity.roomData.get("fans"));
				activity.peopleCountText.setText((String) activity.roomData.get("viewers"));
				activity.followButton.setText(AppUtils.isTrue((String) activity.roomData
						.get("followed")) ? "已关注" : "关注");
				// serverHost is set before buildStreamUrl reads it; the stream is built with live
				// = false, so the session cookies go into the URL.
				activity.serverHost = (String) activity.roomData.get("server");
				LZFFmpeg.startMainThread(activity.buildStreamUrl(
						(String) activity.roomData.get("id"), false));
			} else {
				activity.showToast((String) msg.obj, Toast.LENGTH_SHORT);
			}
			// Runs for both codes, so the dialog from initWidgets closes on success and on error.
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * Refills the rose ring after a send: each 1 s tick draws the elapsed percentage; at the end
	 * the ring is full and one rose is available. Stops once the screen is gone.
	 */
	static class FlowerCountdown extends CountDownTimer {
		private PlayingActivity activity;
		private long total;

		FlowerCountdown(PlayingActivity activity, int seconds) {
			// seconds * 1000L is computed as long; ticks come every 1000 ms, and total keeps the
			// full span in ms for the percentage.
			super(seconds * 1000L, 1000);
			this.activity = activity;
			total = seconds * 1000L;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// alive is cleared in onDestroy; cancelling stops further ticks from drawing on a
			// destroyed screen.
			if (!activity.alive) {
				cancel();
				return;
			}
			// Example for 600 s: 450000 ms left means 150000 ms elapsed, 25 percent, a 90° arc.
			activity.drawProgressRing((total - millisUntilFinished) * 100f / total);
		}

		@Override
		public void onFinish() {
			// Skipped after destroy, so a closed screen's views and rose state are left untouched.
			if (activity.alive) {
				activity.drawProgressRing(PROGRESS_MAX);
				activity.roseAvailable = true;
				activity.roseCountText.setText("1");
			}
		}
	}

}
