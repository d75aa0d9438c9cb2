/*
 * Emotion keys and their drawables, paired by index. EmotionGridAdapter and AppUtils.toEmotionText
 * look up images by key position, so both arrays must keep the same length and order.
 */
package com.lormedex.feizao.common;

import com.lormedex.feizao.R;

import java.util.Arrays;
import java.util.List;

/**
 * 表情的键和对应的图片，下标一一对应
 */
public class EmotionTable
{
	public static final List<String> emotionKeys = Arrays.asList("{花}", "{笑}", "{哭}", "{心}");

	public static final int[] emotionImages = { R.drawable.emotion_flower, R.drawable.emotion_smile,
			R.drawable.emotion_cry, R.drawable.emotion_heart };
}
