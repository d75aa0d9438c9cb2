/*
 * Backs a list of performers. Each row is an item_lv_player view filled from one map: the "logo"
 * image, the "love" count, "moderator_desc", a playing or not-playing badge, and the nested
 * "moderator" map's name and age/height/weight. setData replaces all rows, appendData adds rows at
 * the end, and both refresh the list once. Rows are recycled: the Holder with the row's child
 * views is stored as the view's tag, so a reused row skips the findViewById lookups and is only
 * rebound. Every field used is read as a String or a map, so other types throw ClassCastException
 * while binding.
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
import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主播列表的适配器
 *
 * 
 */
public class PlayerListAdapter extends LZBaseAdapter
{
    private Context moContext;

    /**
     * Created once in the constructor and never replaced, only cleared or added to.
     */
    private List<Map<String, Object>> mlPlayers;

    private class Holder
    {
        private ImageView moIvPhoto; // 主播头像

        private TextView moTvNickname; // 主播昵称

        private TextView moTvFollowerCount; // 粉丝数

        private TextView moTvPlayerIntro; // 主播说明

        private TextView moTvStatus; // 主播状态

        private TextView moTvStat; // 身材
    }

    public PlayerListAdapter(Context context)
    {
        moContext = context;
        mlPlayers = new ArrayList<Map<String, Object>>();
    }

    @Override
    public void setData(List<Map<String, Object>> data)
    {
        mlPlayers.clear();
        // Clears first and then reuses appendData, so a replace triggers one notifyDataSetChanged
        // rather than two.
        appendData(data);
    }

    public void appendData(List<Map<String, Object>> data)
    {
        mlPlayers.addAll(data);
        // Called even when data is empty, so the list redraws anyway; a null data list makes
        // addAll throw NullPointerException.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mlPlayers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mlPlayers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so after setData the same id can refer to a different
        // performer.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(moContext).inflate(R.layout.item_lv_player, null);

            Holder holder = new Holder();

            holder.moIvPhoto = (ImageView) convertView.findViewById(R.id.item_lv_player_iv_photo);
            holder.moTvNickname = (TextView) convertView.findViewById(R.id.item_lv_player_tv_nickname);
            holder.moTvFollowerCount = (TextView) convertView.findViewById(R.id.item_lv_player_tv_follower_count);
            holder.moTvPlayerIntro = (TextView) convertView.findViewById(R.id.item_lv_player_tv_intro);
            holder.moTvStatus = (TextView) convertView.findViewById(R.id.item_lv_player_tv_status);
            holder.moTvStat = (TextView) convertView.findViewById(R.id.item_lv_player_tv_stat);

            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();

        // Every holder view is set again below, so a recycled row shows no data left over from its
        // previous item.
        Map<String, Object> map = (Map<String, Object>) getItem(position);

        ImageLoader.getInstance().displayImage((String) map.get("logo"), holder.moIvPhoto);
        holder.moTvFollowerCount.setText((String) map.get("love"));
        holder.moTvPlayerIntro.setText((String) map.get("moderator_desc"));
        // "isPlaying" drives both the badge color and its text: true gives blue with the playing
        // label, anything else gives light gray with the not-playing label.
        holder.moTvStatus.setBackgroundColor(moContext.getResources().getColor(
                AppUtils.isTrue((String) map.get("isPlaying")) ? R.color.blue : R.color.text_light_gray));
        holder.moTvStatus.setText(moContext.getResources().getString(
                AppUtils.isTrue((String) map.get("isPlaying")) ? R.string.playing : R.string.not_playing));
        // Each item must carry a nested "moderator" map; if it is missing, the next line throws
        // NullPointerException.
        Map<String, String> moMap = (Map<String, String>) map.get("moderator");
        holder.moTvNickname.setText(moMap.get("true_name"));
        // Produces text like "22/165/48" from age 22, height 165 and weight 48; a missing entry
        // shows as "null", e.g. "22/null/48".
        holder.moTvStat.setText(new StringBuilder(String.valueOf(moMap.get("age"))).append("/")
                .append(moMap.get("height")).append("/").append(moMap.get("weight")).toString());

        return convertView;
    }
}
