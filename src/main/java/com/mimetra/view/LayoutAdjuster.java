/*
 * Scales the size of every TextView in a view tree by one factor computed from the display
 * metrics, walking ViewGroups recursively.
 */
package com.mimetra.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetra.util.ALog;

/**
 * Fits a filled layout to the screen: the layouts are drawn for a 320 dp wide screen, so text
 * sizes are scaled by the screen's shorter side over 320 dp.
 */
public class LayoutAdjuster {
	static final String TAG = "LayoutAdjuster";

	static final float Designed_Width_Dp = 320f;

	public static void adjustAll(Activity act, View root) {
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// Example: a 720 by 1280 pixel screen at density 2 has a shorter side of 360 dp, so the
		// scale is 360 / 320 = 1.125. Using the shorter side keeps the scale the same in either
		// orientation.
		float scale = Math.min(dm.widthPixels, dm.heightPixels) / dm.density / Designed_Width_Dp;
		ALog.i(TAG, "adjustAll(), scale - " + scale);
		adjust(root, scale);
	}

	private static void adjust(View view, float scale) {
		// Subclasses such as Button and EditText are TextViews, so they are scaled too.
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize is in pixels, so the new size is set in pixels as well; 16 px at a scale
			// of 1.125 becomes 18 px. A second call on the same tree multiplies again, so call it
			// once per filled layout.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		} else if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				adjust(vg.getChildAt(i), scale);
			}
		}
	}
}
