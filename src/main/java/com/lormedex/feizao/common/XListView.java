/*
 * ListView with a TextView header whose height follows a downward pull at the top of the list.
 * Releasing past the threshold keeps the header open, marks it refreshing and calls onRefresh
 * until stopRefresh collapses it. A short pull collapses it instead, and an upward swipe that ends
 * on the last row calls onLoadMore when that is enabled.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部的ListView：在列表顶部下拉超过刷新高度后松开，通知XListViewListener.onRefresh；
 * 允许上拉加载时，在列表底部上拉后松开通知onLoadMore
 */
public class XListView extends ListView
{
	/** 下拉超过该高度(dp)松开即刷新 */
	private static final int REFRESH_HEIGHT = 60;

	private TextView mHeaderView;
	private XListViewListener mListener;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	/**
	 * Set on every ACTION_DOWN; the move and up cases measure from it.
	 */
	private float mDownY = -1;

	public interface XListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		addHeaderView(mHeaderView);
		// The header starts collapsed and appears only while it is pulled.
		setHeaderHeight(0);
	}

	public void setXListViewListener(XListViewListener listener)
	{
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable)
	{
		mPullLoadEnable = enable;
	}

	/** 停止刷新，收起头部 */
	public void stopRefresh()
	{
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore()
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y, so the distance stays right while the list itself scrolls.
			float pulled = ev.getRawY() - mDownY;
			if (!mRefreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
				// The header grows by half the finger's travel: a 200px pull gives a 100px header.
				setHeaderHeight((int) pulled / 2);
				// At density 2, REFRESH_HEIGHT becomes 120px, so the finger must move more than
				// 240px before the label changes.
				mHeaderView.setText(pulled / 2 > AppUtils.dp2px(getContext(), REFRESH_HEIGHT) ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			float distance = ev.getRawY() - mDownY;
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& distance / 2 > AppUtils.dp2px(getContext(), REFRESH_HEIGHT)) {
				// While mRefreshing is set, pulls are ignored until stopRefresh clears it.
				mRefreshing = true;
				setHeaderHeight(AppUtils.dp2px(getContext(), REFRESH_HEIGHT));
				mHeaderView.setText("正在刷新...");
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
				// A negative distance means an upward swipe, and it triggers only when the last
				// item is visible.
				if (mPullLoadEnable && distance < 0 && getLastVisiblePosition() == getCount() - 1) {
					mListener.onLoadMore();
				}
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height)
	{
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}
}
