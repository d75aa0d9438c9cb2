/*
 * Pages banner images for a ViewPager. Each page is an ImageView built on demand from one map in
 * the list, loaded from its "pic" URL, and removed again in destroyItem. The page view is itself
 * the key object, so isViewFromObject compares by identity. Tapping a page reads "type": 1 opens
 * WebViewActivity with the map as "banner_info", 2 opens PlayingActivity with it as "room_info",
 * and any other value does nothing. For taps to work, the context must be an LZActivity and each
 * map must be Serializable.
 */
package com.lormedex.feizao.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormedex.feizao.activities.PlayingActivity;
import com.lormedex.feizao.activities.WebViewActivity;
import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 广告悬浮移动窗口的适配器类
 *
 */
public class BannerPagerAdapter extends PagerAdapter
{
    /**
     * Holds the caller's list, not a copy; getCount reads its size each time.
     */
    private List<Map<String, String>> mlPages;
    Context moContext;

    public BannerPagerAdapter(Context moContext, List<Map<String, String>> pages)
    {
        this.moContext = moContext;
        mlPages = pages;
    }

    @Override
    public int getCount()
    {
        return mlPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        final ImageView imageView = new ImageView(moContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final Map<String, String> map = mlPages.get(position);

        ImageLoader.getInstance().displayImage(map.get("pic"), imageView);
        int width = AppUtils.getScreenSize(moContext)[0];
        // Keeps a 108:45 aspect with integer division, e.g. a 1080 px wide screen gives 45 * 1080
        // / 108 = 450 px.
        int height = 45 * width / 108;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Resizes the container itself, not the page, to full screen width and that height each
        // time a page is built.
        container.setLayoutParams(lp);

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A missing or non-numeric "type" makes parseInt throw NumberFormatException when
                // the page is tapped.
                int type = Integer.parseInt(map.get("type"));
                switch (type) {
                case 1: // 跳转到Web页面
                    ((LZActivity) moContext).gotoActivity(WebViewActivity.class, false, "banner_info",
                            (Serializable) map);
                    break;

                case 2: // 跳转到直播页面
                    ((LZActivity) moContext).gotoActivity(PlayingActivity.class, false, "room_info",
                            (Serializable) map);
                    break;

                default:
                    break;
                }
            }
        });

        // The same view is added and returned, so destroyItem and isViewFromObject later receive
        // exactly this object.
        container.addView(imageView);

        return imageView;
    }
}
