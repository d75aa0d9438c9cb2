/*
 * Shows the date_picker_dialog layout as an LZActivity screen. Every setup hook is left empty, so
 * it adds no behaviour of its own.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

public class DatePickerDialog extends LZActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.date_picker_dialog;
	}

	@Override
	protected void initMembers() {
	}
	@Override
	protected void registerMsgListeners()
	{
	}

	@Override
	public void initWidgets() {
	}

	@Override
	protected void setEventsListeners()
	{
	}
}
