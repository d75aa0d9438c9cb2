/*
 * Passes the video surface to LZFFmpeg when it is created or changed, and clears it with null when
 * it is destroyed.
 */
package com.lormedex.feizao.activities;

import android.view.SurfaceHolder;

import com.sytadex.lib.LZFFmpeg;

/**
 * Hands the video surface to the player, and takes it back when it is destroyed.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {

	public SurfaceCallback(PlayingActivity activity) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LZFFmpeg.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Passed again after a format or size change, so the player always holds the holder's
		// current surface.
		LZFFmpeg.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared here, so the player does not keep a surface that is being torn down.
		LZFFmpeg.setSurface(null);
	}
}
