/*
 * Keeps a one-way static state of init, to use and used, so the interval is handed out only
 * between the two mark calls. Each mark call moves the state only from its expected predecessor,
 * so calls out of order are ignored.
 */
package com.mimetra.ad;

import android.content.Context;

// Holds a 90-second interval for loading 3rd party ads that is meant to be used only once.
public class PopupAdSpecialConfigOld {
	
	private static final long DefaultUseOnlyOnceLoad3rdPartyAdInterval = 90*1000;
	private static int UseOnlyOnceLoad3rdPartyAdInterval = PopupAdSpecialConfigOld.STATE_INIT;

	public static void markUseOnlyOnceLoad3rdPartyAdIntervalToUse() {
		if (UseOnlyOnceLoad3rdPartyAdInterval == STATE_INIT) {
			UseOnlyOnceLoad3rdPartyAdInterval = STATE_TO_USE;
		}
	}
	
	public static void markUseOnlyOnceLoad3rdPartyAdIntervalUsed() {
		if (UseOnlyOnceLoad3rdPartyAdInterval == STATE_TO_USE) {
			UseOnlyOnceLoad3rdPartyAdInterval = STATE_USED;
		}
	}
	
	/**
	 * Returns 90,000 ms while the state is to use, and -1 before marking and after use.
	 */
	public static long getUseOnlyOncelLoadAdInterval(Context context) {
		return UseOnlyOnceLoad3rdPartyAdInterval == STATE_TO_USE ? DefaultUseOnlyOnceLoad3rdPartyAdInterval : -1; 
	}
	
	private static final int STATE_INIT = 0;
	private static final int STATE_TO_USE = 1;
	public static final int STATE_USED = -1;
}
