/*
 * Returns the rank layout as this fragment's layout resource and leaves every other setup hook
 * empty, so nothing is bound or listened for here.
 */
package com.lormedex.feizao.fragments;

import com.lormedex.feizao.R;
import com.sytadex.lib.LZFragment;

/**
 * The rank page: its layout only.
 */
public class RankFragment extends LZFragment {

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_rank;
	}

	@Override
	protected void initMembers() {
	}

	@Override
	protected void registerMsgListeners() {
	}

	@Override
	public void initWidgets() {
	}

	@Override
	protected void setEventsListeners() {
	}
}
