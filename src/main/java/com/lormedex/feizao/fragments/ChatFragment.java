/*
 * Fragment that shows chat lines as plain text. addViewerEntry and addGiftMessage turn events into
 * one line each, and onLayoutExpanded scrolls to the newest line.
 */
package com.lormedex.feizao.fragments;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat lines: viewers entering and gifts sent.
 */
public class ChatFragment extends LZFragment {
	/** Lines may arrive before the view exists; the adapter reads this list. */
	private List<String> lines = new ArrayList<String>();
	private ListView chatList;
	private ArrayAdapter<String> adapter;

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_chat;
	}

	@Override
	protected void initMembers() {
		chatList = (ListView) findViewById(R.id.chat_lv_msgs);
	}

	@Override
	protected void registerMsgListeners() {
	}

	@Override
	public void initWidgets() {
		// The adapter wraps lines itself, so lines added earlier appear at once and later ones
		// appear after notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, lines);
		chatList.setAdapter(adapter);
	}

	@Override
	protected void setEventsListeners() {
	}

	public void addViewerEntry(int uid, int type, String nick, String photo,
			String linkName, String linkUrl, int credit) {
		// Only nick is used in the line; the other arguments do not change the text.
		addLine(nick + " 进入了直播间");
	}

	public void addGiftMessage(int type, String fromUser, String prop,
			int count, String img) {
		// For example, "A", "玫瑰" and 3 give "A 送出 3个玫瑰".
		addLine(fromUser + " 送出 " + count + "个" + prop);
	}

	/** 滚动到最后一行 */
	public void onLayoutExpanded() {
		// Skipped while the view is not built yet.
		if (chatList != null) {
			chatList.setSelection(lines.size() - 1);
		}
	}

	private void addLine(String line) {
		lines.add(line);
		// Before initWidgets the adapter is null, so the line is only stored and shows once the
		// adapter is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
