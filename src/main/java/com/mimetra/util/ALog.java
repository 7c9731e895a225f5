/*
 * Wraps android.util.Log so each call can be muted: a null message or a tag in forbiddenTags
 * returns DO_NOTHING instead of logging. The verbose calls and the three-argument debug call also
 * require ApplicationMetaInfo.ShowDebugInfo. Otherwise each method returns what the matching Log
 * call returns.
 */
package com.mimetra.util;

import android.content.Context;
import android.util.Log;

import com.mimetra.content.ApplicationMetaInfo;

import java.util.ArrayList;

public class ALog {
    /**
     * Returned instead of a Log result when a call is suppressed, so callers can tell it apart
     * from the non-negative byte count Log returns.
     */
    static final int		DO_NOTHING = -1;

	
	public static boolean 	Debugable  = true;
	public static boolean 	Infoable = true;
	
	static boolean 	isVerbosable;
	static boolean 	isInformable;
	static boolean 	isDebuggable;
	static boolean 	isWarnable;
	static boolean 	isErrorable;
	
	static boolean	isFilterEnable = true;
	
	public static boolean 	PopupAdDebugable = false;
	
	/**
	 * While isFilterEnable is true, calls with these tags return DO_NOTHING without logging,
	 * except d(tag, msg), which has no tag check.
	 */
	static ArrayList<String> forbiddenTags = new ArrayList<String>();
	static {
		forbiddenTags.add("LayoutAdjuster");
	}
	
	/**
	 * Copies ShowDebugInfo into every public and package flag; until this runs, those flags keep
	 * their static defaults.
	 */
	public static void init(Context context) {
		Debugable = ApplicationMetaInfo.ShowDebugInfo;
		isVerbosable = Debugable;
		isInformable = Debugable;
		isDebuggable = Debugable;
		isWarnable = Debugable;
		isErrorable = Debugable;
		PopupAdDebugable = Debugable;
		Infoable = Debugable;
	}
	
	private static boolean forbiddenTag(String tag) {
		// Clearing isFilterEnable turns filtering off, so every tag passes.
		return isFilterEnable && forbiddenTags.contains(tag);
	}
	
	public static int v(String tag, String msg) {
		if(msg == null || !ApplicationMetaInfo.ShowDebugInfo || forbiddenTag(tag))
			return DO_NOTHING;

		return Log.v(tag, msg);
	}
	public static int v(String tag, String msg, Throwable tr) {
		if(msg == null || !ApplicationMetaInfo.ShowDebugInfo || forbiddenTag(tag))
			return DO_NOTHING;
		
		return Log.v(tag, msg, tr);
	}
	/**
	 * Info, warning and error calls ignore ShowDebugInfo and still log when it is false, as long
	 * as the tag passes the filter.
	 */
	public static int i(String tag, String msg) {
		if(msg == null || forbiddenTag(tag))
			return DO_NOTHING;

		return Log.i(tag, msg);
	}
	public static int i(String tag, String msg, Throwable tr) {
		if(msg == null || forbiddenTag(tag))
			return DO_NOTHING;
		
		return Log.i(tag, msg, tr);
	}
	/**
	 * Only the message is checked here, so this overload logs regardless of ShowDebugInfo, unlike
	 * the three-argument d.
	 */
	public static int d(String tag, String msg) {
		if(msg == null)
			return DO_NOTHING;
		return Log.d(tag, msg);
	}
	
	public static int d(String tag, String msg, Throwable tr) {
		if(msg == null || !ApplicationMetaInfo.ShowDebugInfo || forbiddenTag(tag))
			return DO_NOTHING;
		return Log.d(tag, msg, tr);
	}
	public static int w(String tag, String msg) {
		if(msg == null || forbiddenTag(tag))
			return DO_NOTHING;

		return Log.w(tag, msg);
	}
	public static int w(String tag, String msg, Throwable tr) {
		if(msg == null || forbiddenTag(tag))
			return DO_NOTHING;
		
		return Log.w(tag, msg, tr);
	}
	public static int e(String tag, String msg) {
		if(msg == null || forbiddenTag(tag)) 
			return DO_NOTHING;
		
		return Log.e(tag, msg);
	}
	public static int e(String tag, String msg, Throwable tr) {
		if(msg == null || forbiddenTag(tag))
			return DO_NOTHING;
		
		return Log.e(tag, msg, tr);
	}
}
