/*
 * Whenever the amount popup closes, by any path, an empty numberInput is set to "1", so the field
 * is never left blank.
 */
package com.lormedex.feizao.activities;

import android.widget.PopupWindow;

/**
 * 数量弹出层关闭时，数量为空则填1
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private GiftsActivity activity;

	public PopupDismissListener(GiftsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (activity.numberInput.getText().length() == 0) {
			activity.numberInput.setText("1");
		}
	}
}
