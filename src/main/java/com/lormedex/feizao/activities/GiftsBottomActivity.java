/*
 * Two-page swipeable info panel with one indicator dot per page. initMembers collects the two dot
 * views. initWidgets finds the pager and inflates the two page layouts. setEventsListeners binds
 * those pages through GiftsBottomAdapter, starts on page 0 with its dot focused, and installs a
 * listener that moves the focus as pages change. setEventsListeners uses viewPager and infoPages,
 * so initWidgets must run before it.
 */
package com.lormedex.feizao.activities;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.GiftsBottomAdapter;
import com.sytadex.lib.LZActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GiftsBottomActivity extends LZActivity {

    private ViewPager viewPager; // 页卡内容
    List<View> pageViews;

    private List<View> infoPages;
    /**
     * Indexed by page position, so it needs one dot for each page in infoPages.
     */
    private ArrayList<View> dotViews; // 页面指示点

    private int dotSpacing;
    private int pageOffset = 0; // 偏移量
    private int pageStep = 0;
    private int currentPage; // 当前页卡编号
    /**
     * Index of the dot currently drawn as focused. onPageSelected resets this dot to normal before
     * focusing the new one.
     */
    private int selectedPage = 0; // 当前圆圈编号
	private ViewPager unusedPager;
	private GiftsBottomAdapter pagerAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_gifts_bottom;
    }

    @Override
    protected void initMembers() {
    	// 初始化提示点
        dotViews = new ArrayList<View>();
        dotViews.add(findViewById(R.id.dot_1));
        dotViews.add(findViewById(R.id.dot_2));
        // 其他都在initWidget
    }

    @Override
    protected void registerMsgListeners() {

    }

    @Override
    public void initWidgets() {
    	// 初始化pager
        initPages();
    }

    @Override
    protected void setEventsListeners() {
    	// 给pager设置adpter
        viewPager.setAdapter(new GiftsBottomAdapter(infoPages));
        
        // 设置提示点位一页
        viewPager.setCurrentItem(0);
        dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
        
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        int one = pageOffset * 2 + dotSpacing;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: moving from page 0 to page 1 sets dot 0 back to normal, focuses dot 1, and
            // records 1 as both selectedPage and currentPage.
            dotViews.get(selectedPage).setBackgroundResource(
                    R.drawable.dot_normal);
            dotViews.get(arg0).setBackgroundResource(R.drawable.dot_focused);
            selectedPage = arg0;
            currentPage = arg0;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @SuppressLint("InflateParams")
	private void initPages()
    {
    	viewPager = (ViewPager) findViewById(R.id.vPager);
        infoPages = new ArrayList<View>();
        LayoutInflater mLi = getLayoutInflater();
        infoPages.add(mLi.inflate(R.layout.activity_gifts_bottom_info, null));
        infoPages.add(mLi.inflate(R.layout.activity_gifts_bottom_info3, null));
    }
}
