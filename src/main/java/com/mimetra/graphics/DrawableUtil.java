/*
 * Walks a view tree depth-first, detaching each background drawable and each ImageView image from
 * its view. It can request a garbage collection at the end.
 */
package com.mimetra.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DrawableUtil {
	static final String TAG = "DrawableUtil";

	/**
	 * Detaches the background and image drawables of the view and of all views below it, so
	 * their bitmaps can be freed; a null view does nothing.
	 */
	public static void releaseViewDrawables(View view, boolean runGc) {
		if (view == null)
			return;
		release(view);
		// System.gc is only a request, and the runtime may ignore it.
		if (runGc)
			System.gc();
	}

	private static void release(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			// Clearing the callback stops the drawable from holding a reference back to the view,
			// which would otherwise keep the view reachable.
			bg.setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable d = iv.getDrawable();
			if (d != null)
				d.setCallback(null);
			// This runs even when the drawable is null, so every ImageView ends up with no image.
			iv.setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				release(vg.getChildAt(i));
			}
		}
	}
}
