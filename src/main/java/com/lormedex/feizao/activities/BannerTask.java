/*
 * Each run posts empty message 1 to the shared LZActivity handler, the message that
 * BannerTurnListener answers by turning the banner.
 */
package com.lormedex.feizao.activities;

import com.sytadex.lib.LZActivity;

import java.util.TimerTask;

/**
 * 横幅轮播的定时任务：每次运行发出消息1
 */
public class BannerTask extends TimerTask
{
	public BannerTask(MainActivity activity)
	{
	}

	@Override
	public void run()
	{
		LZActivity.getHandler().sendEmptyMessage(1);
	}
}
