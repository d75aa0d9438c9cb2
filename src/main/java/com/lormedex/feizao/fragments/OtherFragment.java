/*
 * Fragment showing the room's page from server_url plus "room_page?rid=" and the room id. It
 * registers a back interceptor with PlayingActivity that steps back through the page's history
 * first.
 */
package com.lormedex.feizao.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.PlayingActivity;
import com.sytadex.lib.LZFragment;

import java.util.Map;

/**
 * The room's web page. Back goes back in the page while it can.
 */
public class OtherFragment extends LZFragment {

	/** 宿主界面提供的方法 */
	public interface PlayingHost {
		Map<String, Object> getRoomData();

		void setCurrentPage(int index);
	}

	/**
	 * Must be set before initWidgets builds the URL; otherwise the URL ends in "null".
	 */
	private String roomId;
	private WebView webView;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_other;
	}

	@Override
	protected void initMembers() {
		webView = (WebView) findViewById(R.id.other_wv);
	}

	@Override
	protected void registerMsgListeners() {
	}

	@Override
	public void initWidgets() {
		// links open in this page, so that it can go back
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.server_url) + "room_page?rid="
				+ roomId);
	}

	@Override
	protected void setEventsListeners() {
		((PlayingActivity) getActivity())
				.setBackInterceptor(new PlayingActivity.BackInterceptor() {
					@Override
					public boolean handleBack(boolean back) {
						// Returns false after going back one page, and true only when the page has
						// no history left.
						if (webView.canGoBack()) {
							webView.goBack();
							return false;
						}
						return true;
					}
				});
	}
}
