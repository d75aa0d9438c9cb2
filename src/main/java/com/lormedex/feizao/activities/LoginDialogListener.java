/*
 * Dialog button listener that starts LoginActivity from the stored context for whichever button
 * was pressed, since onClick never reads which.
 */
package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 登录提示框的按钮监听：登录和注册都打开登录界面
 */
public class LoginDialogListener implements DialogInterface.OnClickListener
{
	private Context context;

	public LoginDialogListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
