/*
 * Gives LZActivity the layout activity_my_fans_info and leaves every other hook empty, so the
 * popup shows only that static layout with no loading or clicks.
 */
package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

/**
 * 主播的粉丝资料弹出层
 *
 */
public class PopMyFansInfoActivity extends LZActivity {

	@Override
	protected int getLayoutRes()
	{
        return R.layout.activity_my_fans_info;
	}

	@Override
	protected void initMembers()
	{
		
	}

	@Override
	protected void registerMsgListeners()
	{
		
	}

	@Override
	public void initWidgets()
	{

	}

	@Override
	protected void setEventsListeners()
	{
		
	}

}
