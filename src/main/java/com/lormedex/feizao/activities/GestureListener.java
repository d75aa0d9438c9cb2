/*
 * Gesture callbacks for the video: a double tap calls sendFlower on the playing activity.
 */
package com.lormedex.feizao.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the video sends a rose.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private PlayingActivity activity;

	public GestureListener(PlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here lets GestureDetector keep following the gesture, which it needs in
		// order to report the double tap.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		activity.sendFlower();
		return true;
	}
}
