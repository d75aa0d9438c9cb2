/*
 * Grid adapter that draws one image cell per entry of EmotionTable, in table order, and then one
 * delete cell at the end.
 */
package com.lormedex.feizao.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.EmotionTable;

/**
 * One cell per emotion in EmotionTable, then a delete cell.
 */
public class EmotionGridAdapter extends BaseAdapter {
	private Context context;

	public EmotionGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The extra cell is the delete button. With 4 keys the count is 5: positions 0 to 3 are
		// emotions and position 4 is delete.
		return EmotionTable.emotionKeys.size() + 1;
	}

	/** The position, an index into EmotionTable.emotionKeys except for the last cell */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is not reused.
		ImageView cell = new ImageView(context);
		// Positions below the key count index emotionImages directly, which relies on both arrays
		// of EmotionTable staying aligned.
		cell.setImageResource(position < EmotionTable.emotionKeys.size()
				? EmotionTable.emotionImages[position] : R.drawable.emotion_delete);
		return cell;
	}
}
