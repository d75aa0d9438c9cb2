/*
 * Screen for choosing a gift from a grid and handing it back to the calling activity. The gift
 * list arrives as a serializable intent extra and is bound to a GiftsListAdapter. Tapping a grid
 * cell or the quantity field opens a popup of preset quantities. Pressing send stores the quantity
 * text in the selected gift's map under "amount", returns that map through setResult and finishes.
 * If no gift is selected, it only shows a toast.
 */
package com.lormedex.feizao.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.GiftsListAdapter;
import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftsActivity extends LZActivity
{
	/**
	 * This value is passed to setResult as the result code, not used as a request code.
	 */
	public static final int REQUEST_GIFT = 102;
	
	PopupWindow giftPopup;
	EditText numberInput;
	private GridView giftGrid;
	private Button sendButton;
	private LinearLayout numNewsLayout;
	
	private TextView giftName, giftMoney;
	private ImageView giftPic;
	
	private List<Map<String, Object>> gifts;
	private Map<String, ?> roomInfo;
	private GiftsListAdapter giftsAdapter;
	private LinearLayout layout10,layout30,layout66,layout188,layout520,layout1314;
	/**
	 * Stays null until a grid item is tapped. SendClickListener relies on that to refuse sending.
	 */
	private Map<String, Object> selectedGift;

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_send_gifts;
	}

	@Override
	protected void initMembers() {
		giftGrid = (GridView)this.findViewById(R.id.gifts_gridview);
		sendButton = (Button)this.findViewById(R.id.gifts_btn_send);
		numberInput = (EditText)this.findViewById(R.id.gifts_edt_input_num);
		numNewsLayout = (LinearLayout)this.findViewById(R.id.pop_gifts_ll_num_news);
		giftName = (TextView)this.findViewById(R.id.item_gifts_tv_gift_name);
		giftMoney = (TextView)this.findViewById(R.id.item_gifts_tv_gift_money);
		giftPic = (ImageView)this.findViewById(R.id.item_gifts_iv_gift_pic);
		// 隐藏软键盘，输入框不弹出输入法
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The quantity field is meant to be filled only through the popup, so the keyboard is
		// hidden and the input type is set to none.
		imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
		numberInput.setInputType(InputType.TYPE_NULL);
		// The caller must put a List of Map values under "gifts". If that extra is missing,
		// getSerializableExtra returns null and gifts stays null.
		gifts = (List<Map<String, Object>>) this.getIntent().getSerializableExtra("gifts");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Room info is reread from shared preferences on every start. initWidgets is called here
		// too, so a new grid adapter is built on every start.
		roomInfo = AppUtils.getSharedPrefsValues(this, "room");
		
		this.initWidgets();
	}

	@Override
	protected void registerMsgListeners()
	{
		
	}
	
	@Override
	public void initWidgets() {
		giftsAdapter = new GiftsListAdapter(this);
		giftsAdapter.setData(gifts);
		
		giftGrid.setAdapter(giftsAdapter);
		
	}

	@Override
	protected void setEventsListeners() {
		sendButton.setOnClickListener(new SendClickListener());
		numberInput.setOnClickListener(new InputClickListener());
		
		giftGrid.setOnItemClickListener(new GiftsItemClickListener());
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
	 * Builds a new 500 by 1000 pixel popup on each call and shows it at the bottom of parent's
	 * parent, so parent must have a View as its parent. Each quantity row gets a
	 * GiftAmountListener with a fixed string; for example, the pop_gifts_ll_66 row carries "66".
	 */
	@SuppressLint("InflateParams")
	public void showGiftPopup(final Context mContext, View parent)
	{
		LayoutInflater layoutInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = layoutInflater.inflate(R.layout.activity_pop_send_gifts, null,
                true);
		giftPopup = new PopupWindow(popView,500,1000, true);
        // A fully transparent background drawable is set alongside setOutsideTouchable so that
        // touches outside the popup can reach it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        giftPopup.setBackgroundDrawable(dw);
        giftPopup.setOutsideTouchable(true);
        giftPopup.showAtLocation(((View)parent.getParent()), Gravity.BOTTOM, 0, 0);
        giftPopup.setFocusable(true);
        giftPopup.update();
        giftPopup.setOnDismissListener(new PopupDismissListener(this));
        layout10 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_10);
        layout30 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_30);
        layout66 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_66);
        layout188 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_188);
        layout520 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_520);
        layout1314 = (LinearLayout) popView.findViewById(R.id.pop_gifts_ll_1314);
        layout10.setOnClickListener(new GiftAmountListener(this, "10"));
        layout30.setOnClickListener(new GiftAmountListener(this, "30"));
        layout66.setOnClickListener(new GiftAmountListener(this, "66"));
        layout188.setOnClickListener(new GiftAmountListener(this, "188"));
        layout520.setOnClickListener(new GiftAmountListener(this, "520"));
        layout1314.setOnClickListener(new GiftAmountListener(this, "1314"));
	}
	private class GiftsItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Adapter items are the maps from the gifts extra, and this cast assumes each one is a
			// HashMap. The tapped map becomes selectedGift even if the popup is later dismissed.
			selectedGift = (HashMap<String, Object>) parent.getItemAtPosition(position);
			String giftType, giftMoney; 
			giftType = (String) selectedGift.get("name");
			selectedGift.get("imgPreview"); // 图片先不用显示
			giftMoney = (String) selectedGift.get("price");
			// 弹出popwindow
			GiftsActivity.this.showGiftPopup(GiftsActivity.this, GiftsActivity.this.findViewById(R.id.gifts_edt_input_num));
			// 更新显示
			giftsAdapter.setSeclection(position);
			// Redraws the grid after setSeclection so it reflects the tapped position.
			giftsAdapter.notifyDataSetChanged();
			
		}
		
	}
	private class InputClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			GiftsActivity.this.showGiftPopup(GiftsActivity.this, GiftsActivity.this.findViewById(R.id.gifts_edt_input_num));
		}
		
	}
	
	
	private class SendClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(selectedGift!=null)
			{
				Intent giftIntent = new Intent();
				// The amount is the raw text of the field. It is written into the selectedGift map
				// itself, which is the same map the adapter holds.
				selectedGift.put("amount", numberInput.getText().toString());
				giftIntent.putExtra("gift", (Serializable)selectedGift);
				GiftsActivity.this.setResult(REQUEST_GIFT, giftIntent);
				GiftsActivity.this.finish();
			} else {
				showToast("请选择礼物", Toast.LENGTH_SHORT);
			}
		}
	}
}
