/*
 * Static helpers used across the app: dp to pixel conversion and screen size, string tests,
 * preference reads and writes, the loading and login dialogs, a clear button for inputs, number
 * extraction, and emotion images placed into text.
 */
package com.lormedex.feizao.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的工具方法
 */
public class AppUtils
{
	public static int dp2px(Context context, float dp)
	{
		// The + 0.5f rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15.5,
		// which becomes 15, and 3dp gives 5.0, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕的宽和高，单位像素 */
	public static int[] getScreenSize(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first: index 0 is width and index 1 is height.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** "true"或"1"为真 */
	public static boolean isTrue(String value)
	{
		// The match is exact and case-sensitive, so "TRUE", "yes" and null are all false.
		return "true".equals(value) || "1".equals(value);
	}

	public static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	/** 读取应用默认配置文件中的值 */
	public static String getPreference(Context context, String key)
	{
		// Returns null when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/** 读取指定配置文件中的值 */
	public static String getPreference(Context context, String file, String key)
	{
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static Map<String, ?> getSharedPrefsValues(Context context, String file)
	{
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}

	/** 把values中的值以字符串保存到指定配置文件 */
	public static void setSharedPrefsValues(Context context, String file, Map<String, ?> values)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			// Every value is stored as text through String.valueOf, so 5 becomes "5" and null
			// becomes "null".
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// commit writes synchronously, so the values are saved before request posts its success
		// message from the worker thread.
		editor.commit();
	}

	/** 显示加载中的对话框 */
	public static AlertDialog showLoadingDialog(Context context)
	{
		// Shown at once and returned, so the caller keeps it and dismisses it when the result
		// arrives.
		AlertDialog dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
		dialog.show();
		return dialog;
	}

	/** 提示登录的对话框，两个按钮共用一个监听器 */
	public static void showLoginDialog(Context context, String message, String positive, String negative,
			DialogInterface.OnClickListener listener)
	{
		// Both buttons share one listener, which can tell them apart only by the which argument.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton(negative, listener).show();
	}

	/** 点击清除图标清空输入框 */
	public static void setupClearButton(final EditText input, ImageView clearIcon)
	{
		clearIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				input.setText("");
			}
		});
	}

	/** 取出文字中的第一个数字，没有则返回空串 */
	public static String extractNumber(String text)
	{
		// Takes the first run of digits, so "共12个3" gives "12".
		Matcher matcher = Pattern.compile("\\d+").matcher(text);
		return matcher.find() ? matcher.group() : "";
	}

	/** 把表情的键转为带图片的文字 */
	public static CharSequence toEmotionText(Context context, String key)
	{
		SpannableString text = new SpannableString(key);
		// The key must be one of emotionKeys. indexOf gives -1 for any other key, and indexing the
		// array with -1 throws.
		int image = EmotionTable.emotionImages[EmotionTable.emotionKeys.indexOf(key)];
		// The span covers the whole key, so the image is drawn in place of the key's text.
		text.setSpan(new ImageSpan(context, image), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
