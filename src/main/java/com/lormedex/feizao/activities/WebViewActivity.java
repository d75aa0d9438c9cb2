/*
 * Opens a banner's page in a WebView. It reads the "url" entry of the serializable "banner_info"
 * map from the starting intent.
 */
package com.lormedex.feizao.activities;

import android.webkit.WebView;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZActivity;

import java.util.Map;

/**
 * 横幅的网页界面，加载"banner_info"中的url
 */
public class WebViewActivity extends LZActivity {

	private WebView webView;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void initMembers() {
		// webView is assigned here, so this hook must run before initWidgets, which uses it.
		webView = (WebView) findViewById(R.id.web_view_wv);
	}

	@Override
	protected void registerMsgListeners() {

	}

	@Override
	public void initWidgets() {
		// The intent must carry "banner_info" as a String map that holds "url".
		Map<String, String> banner = (Map<String, String>) getIntent().getSerializableExtra("banner_info");
		webView.loadUrl(banner.get("url"));
	}

	@Override
	protected void setEventsListeners() {

	}

}
