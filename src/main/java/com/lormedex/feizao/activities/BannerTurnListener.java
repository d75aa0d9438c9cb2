/*
 * On message 1 it advances the banner pager by one page and wraps around at the end.
 */
package com.lormedex.feizao.activities;

import android.os.Message;

import com.sytadex.lib.LZActivity;

/**
 * 1: 横幅翻到下一页，最后一页之后回到第一页
 */
public class BannerTurnListener implements LZActivity.OnReceiveMsgListener
{
	private MainActivity activity;

	public BannerTurnListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg)
	{
		int count = activity.bannerAdapter.getCount();
		// For example, with 3 banners, page 2 + 1 = 3, and 3 % 3 = 0, so the pager returns to the
		// first page.
		activity.bannerPager.setCurrentItem((activity.bannerPager.getCurrentItem() + 1) % count);
	}
}
