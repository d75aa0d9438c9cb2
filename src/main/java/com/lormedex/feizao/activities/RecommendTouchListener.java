/*
 * Returns false for every touch, so the event is not consumed and the list's own touch handling,
 * pull-to-refresh included, still runs.
 */
package com.lormedex.feizao.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * 推荐列表的触摸监听：不消费事件，列表自己处理下拉刷新
 */
public class RecommendTouchListener implements View.OnTouchListener
{
	public RecommendTouchListener(MainActivity activity)
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
}
