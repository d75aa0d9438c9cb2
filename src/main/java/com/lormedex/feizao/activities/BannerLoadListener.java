/*
 * Turns the banner load result into the carousel. On 30 the message object is the list of banner
 * maps: it builds a BannerPagerAdapter from them, creates one empty navigation View per banner,
 * marks the first one selected and starts the timer. On 31 the object is the error text, shown as
 * a short toast.
 */
package com.lormedex.feizao.activities;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lormedex.feizao.adapters.BannerPagerAdapter;
import com.sytadex.lib.LZActivity;

import java.util.List;
import java.util.Map;

/**
 * 30: 横幅加载完成，每个横幅一个导航点，开始轮播；31: 加载失败
 */
public class BannerLoadListener implements LZActivity.OnReceiveMsgListener
{
	private MainActivity activity;

	public BannerLoadListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceiveMsg(Message msg)
	{
		if (msg.what == 31) {
			activity.showToast((String) msg.obj, Toast.LENGTH_SHORT);
			return;
		}
		List<Map<String, String>> banners = (List<Map<String, String>>) msg.obj;
		activity.bannerAdapter = new BannerPagerAdapter(activity, banners);
		activity.bannerPager.setAdapter(activity.bannerAdapter);
		// Old dots are removed first, so reloading never stacks new dots after stale ones and the
		// dot count always equals banners.size().
		activity.navLayout.removeAllViews();
		activity.navPoints = new View[banners.size()];
		for (int i = 0; i < banners.size(); i++) {
			activity.navPoints[i] = new View(activity);
			activity.navLayout.addView(activity.navPoints[i]);
		}
		activity.selectNavPoint(0);
		activity.startBannerTimer();
	}
}
