/*
 * Backs the gift grid with a list of gift maps. setData replaces the list and redraws.
 * setSeclection records one highlighted position. getView fills name, price and preview image, and
 * sets the selected or normal background.
 */
package com.lormedex.feizao.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.LoadHelper;
import com.sytadex.lib.LZBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 礼物网格的适配器，选中的礼物高亮
 */
public class GiftsListAdapter extends LZBaseAdapter
{
    private Context moContext;

    private List<Map<String, Object>> mlGifts;

    /**
     * -1 matches no position, since positions start at 0, so no gift is highlighted until a
     * selection is made.
     */
    private int miSelection = -1;

    public GiftsListAdapter(Context context)
    {
        // Kept for inflating rows in getView.
        moContext = context;
        // 直接打开本界面时ImageLoader可能还未初始化
        LoadHelper.initImageLoader(context);
    }

    @Override
    public void setData(List<Map<String, Object>> data)
    {
        // The list is kept by reference, so later changes to it show after the next
        // notifyDataSetChanged.
        mlGifts = data;
        notifyDataSetChanged();
    }

    public void setSeclection(int position)
    {
        // This does not notify the adapter, so the caller must trigger a redraw for the highlight
        // to move.
        miSelection = position;
    }

    @Override
    public int getCount()
    {
        // mlGifts stays null until setData, so setData must come before the grid asks for its
        // count.
        return mlGifts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mlGifts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated only when no recycled row is supplied; otherwise the recycled row is
            // refilled.
            convertView = LayoutInflater.from(moContext).inflate(R.layout.item_gifts, null);
        }
        Map<String, Object> map = mlGifts.get(position);
        ((TextView) convertView.findViewById(R.id.item_gifts_tv_gift_name)).setText((String) map.get("name"));
        ((TextView) convertView.findViewById(R.id.item_gifts_tv_gift_money)).setText((String) map.get("price"));
        ImageLoader.getInstance().displayImage((String) map.get("imgPreview"),
                (ImageView) convertView.findViewById(R.id.item_gifts_iv_gift_pic));
        // Set on both branches because a recycled row may still carry the selected background of
        // another position.
        convertView.setBackgroundResource(position == miSelection ? R.drawable.bg_gift_selected : R.drawable.bg_gift);
        return convertView;
    }
}
