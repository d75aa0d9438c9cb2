/*
 * Base list adapter whose subclasses take their rows as a list of string-keyed maps through
 * setData.
 */
package com.sytadex.lib;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器的基类，数据统一以Map列表给出
 */
public abstract class LZBaseAdapter extends BaseAdapter
{
    public abstract void setData(List<Map<String, Object>> data);
}
