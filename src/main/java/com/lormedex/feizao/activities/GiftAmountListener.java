/*
 * Click handler for one preset gift amount. It writes that amount into numberInput and then
 * dismisses giftPopup, so PopupDismissListener sees a non-empty field.
 */
package com.lormedex.feizao.activities;

import android.view.View;

/**
 * 选择礼物数量：填入数量并关闭弹出层
 */
public class GiftAmountListener implements View.OnClickListener {
	private GiftsActivity activity;
	private String amount;

	public GiftAmountListener(GiftsActivity activity, String amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onClick(View v) {
		activity.numberInput.setText(amount);
		activity.giftPopup.dismiss();
	}
}
