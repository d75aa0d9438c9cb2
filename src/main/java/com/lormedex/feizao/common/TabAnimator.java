/*
 * A single shared animator that flips a tab icon in two timed halves, swapping the image between
 * them.
 */
package com.lormedex.feizao.common;

import android.widget.ImageView;

/**
 * Flips a tab icon around its Y axis: the first half shows the current image, the second half
 * the mirrored (_rev) image, and the icon ends on the selected image.
 */
public class TabAnimator {
	private static TabAnimator instance;

	public static TabAnimator getInstance() {
		if (instance == null) {
			instance = new TabAnimator();
		}
		return instance;
	}

	/** reverse flips the other way */
	public void animate(final ImageView view, final int duration,
			final int resId, final int revResId, boolean reverse) {
		// reverse only negates the angles, so the same two steps turn the icon the other way.
		final int sign = reverse ? -1 : 1;
		// Reset first, so every run starts flat even if a previous flip was cut short.
		view.setRotationY(0);
		// Each half lasts duration / 2 in integer division. For example, 300 gives two 150 ms
		// steps, and 301 also gives 150.
		view.animate().rotationY(90 * sign).setDuration(duration / 2)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						view.setImageResource(revResId);
						view.animate().rotationY(180 * sign)
								.setDuration(duration / 2)
								.withEndAction(new Runnable() {
									@Override
									public void run() {
										// Rotation returns to 0 together with the final image, so
										// the icon ends unrotated.
										view.setRotationY(0);
										view.setImageResource(resId);
									}
								});
					}
				});
	}
}
