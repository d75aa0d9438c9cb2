/*
 * Keeps the room's viewer list and head count, and shows them in a plain text list once the view
 * exists. Callers push changes through updateViewer and updateViewerCount. ids and nicks stay
 * index-aligned, and the adapter is built over nicks itself, so each change only needs
 * notifyDataSetChanged. Until initWidgets creates the adapter, refresh does nothing, but the data
 * is kept and appears when initWidgets calls refresh.
 */
package com.lormedex.feizao.fragments;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's viewers and their count.
 */
public class ViewersFragment extends LZFragment {
	/** Viewer ids and nicknames at the same index; kept before the view exists too. */
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> nicks = new ArrayList<String>();
	private int count;
	private ListView viewerList;
	private TextView countText;
	private ArrayAdapter<String> adapter;

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_viewers;
	}

	@Override
	protected void initMembers() {
		viewerList = (ListView) findViewById(R.id.viewers_lv);
		countText = (TextView) findViewById(R.id.viewers_tv_count);
	}

	@Override
	protected void registerMsgListeners() {
	}

	@Override
	public void initWidgets() {
		// The adapter is backed by the nicks list, so later adds, sets and removes show up after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, nicks);
		viewerList.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void setEventsListeners() {
	}

	/** Adds the viewer, or replaces the one with the same id. */
	public void updateViewer(int id, int type, String nick, String photo,
			String linkName, String linkUrl) {
		int i = ids.indexOf(id);
		if (i < 0) {
			ids.add(id);
			nicks.add(nick);
		} else {
			nicks.set(i, nick);
		}
		refresh();
	}

	/** Adds diff to the count; a negative diff means uid left. */
	public void updateViewerCount(int uid, int diff) {
		// The count moves by diff even for an unknown uid; only a known uid loses its row. E.g.
		// count 1, then diff -1 for id 7 gives count 0 and removes the row for 7.
		count += diff;
		int i = ids.indexOf(uid);
		if (diff < 0 && i >= 0) {
			// i is a primitive int, so this removes by position, not the Integer value.
			ids.remove(i);
			nicks.remove(i);
		}
		refresh();
	}

	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			countText.setText("观众 " + count + " 人");
		}
	}
}
