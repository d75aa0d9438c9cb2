/*
 * Every request runs on its own thread and answers with one Message on the LZActivity handler,
 * using the caller's success or failure what value. The JSON response is converted to HashMap,
 * ArrayList and String values, and may also be saved to a preferences file first. On failure the
 * object is the server's "msg" text when the exception message is JSON, or the raw message
 * otherwise. initialize checks the network first and then loads banners and recommendations.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytadex.lib.LZActivity;
import com.sytadex.lib.network.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 向服务器请求数据，在新线程中请求，结果以Message(what, obj)发给LZActivity的Handler
 */
public class LoadHelper
{
	/** 检查网络，初始化ImageLoader，加载横幅和推荐列表 */
	public static void initialize(MainActivity activity)
	{
		initImageLoader(activity);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and then nothing is
		// requested at all.
		if (info == null || !info.isConnected()) {
			LZActivity.getHandler().sendEmptyMessage(171);
			return;
		}
		// 170 is sent before the requests start, so the no-network layout is hidden before any
		// result arrives.
		LZActivity.getHandler().sendEmptyMessage(170);
		// 30 and 31 are the values BannerLoadListener handles.
		request(activity, "banners", null, null, 30, 31);
		requestRecommends(activity);
	}

	/** 推荐的主播列表：20 成功 / 21 失败 */
	public static void requestRecommends(MainActivity activity)
	{
		request(activity, "recommends?size=" + activity.recommendPageSize, null, null, 20, 21);
	}

	/** 直播间数据：80 成功 / 81 失败 */
	public static void loadRoomData(Context context, String rid)
	{
		initImageLoader(context);
		request(context, "room?rid=" + rid, null, null, 80, 81);
	}

	/** 关注或取消关注主播：90 成功 / 91 失败 */
	public static void followAnchor(Context context, String rid)
	{
		// params is not null, so this is a POST. uid comes from the "user" preferences file that
		// loadUserInfo fills.
		request(context, "follow", "uid=" + AppUtils.getPreference(context, "user", "id") + "&rid=" + rid, null,
				90, 91);
	}

	/** 用户资料，存入"user"配置文件：130 成功 / 131 失败 */
	public static void loadUserInfo(Context context, String id)
	{
		initImageLoader(context);
		// "user" as prefsFile saves the response map to that file before message 130 is sent.
		request(context, "user?id=" + id, null, "user", 130, 131);
	}

	/** ImageLoader只初始化一次 */
	public static void initImageLoader(Context context)
	{
		// Guarded so a second call does not try to initialize the loader again. The application
		// context avoids holding an activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 在新线程中请求path；params不为null时为POST。成功时obj为转换后的数据（prefsFile不为null时先存入该配置文件），
	 * 失败时obj为错误信息
	 */
	private static void request(final Context context, final String path, final String params,
			final String prefsFile, final int okWhat, final int failWhat)
	{
		// The path is appended directly to the server_url string resource, query string included.
		final String url = context.getString(R.string.server_url) + path;
		new Thread()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				try {
					HttpSession session = HttpSession.getInstance(context);
					String body = params == null ? session.get(url) : session.post(url, params);
					// nextValue may yield an object, an array or a plain value, and toJava
					// converts whichever it gets.
					msg.obj = toJava(new JSONTokener(body).nextValue());
					if (prefsFile != null) {
						// The cast needs a JSON object at the top level. Any other shape throws
						// here, the catch turns it into the failure message, and nothing is saved.
						AppUtils.setSharedPrefsValues(context, prefsFile, (Map<String, Object>) msg.obj);
					}
					msg.what = okWhat;
				} catch (Exception e) {
					// String.valueOf turns a null exception message into "null" instead of
					// throwing.
					String err = String.valueOf(e.getMessage());
					try {
						// If the message parses as JSON with "msg", that text replaces it;
						// otherwise the parse throws and the raw message is kept.
						err = new JSONObject(err).getString("msg");
					} catch (Exception notJson) {
					}
					msg.obj = err;
					msg.what = failWhat;
				}
				// Sent from the worker thread; the handler delivers it on its own looper.
				LZActivity.getHandler().sendMessage(msg);
			}
		}.start();
	}

	/** JSON转为HashMap和ArrayList，其他值转为字符串 */
	private static Object toJava(Object json) throws Exception
	{
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// Anything that is not an object or an array becomes a string: 5 becomes "5", true becomes
		// "true", and JSON null becomes "null". This is why listeners cast values to String.
		return String.valueOf(json);
	}
}
