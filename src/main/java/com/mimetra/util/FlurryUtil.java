/*
 * Picks the analytics API key for the running app. getApiKey looks the package name up in a fixed
 * table, falls back to a table keyed by the project tag that AppConfig reports, and logs an error
 * and returns an empty string when neither matches. Both tables are static, shared by all callers,
 * and filled once in static initializers when the class loads.
 */
package com.mimetra.util;

import android.content.Context;

import com.mimetra.content.AppConfig;

import java.util.HashMap;

public class FlurryUtil {
	static String TAG = "FlurryUtil";

    /**
     * Maps package name to key. Several packages map to the same value, so a key does not identify
     * one app, and a package listed here always wins over any project-tag entry.
     */
    static HashMap<String, String> map = new HashMap<String, String>();
	static {
		map.put("com.mimetra.logoquiz", "YOUR_FLURRY_API_KEY_01");
		map.put("com.mimetra.logoquiz.free", "YOUR_FLURRY_API_KEY_02");
		map.put("logo.quiz.car.game.free", "YOUR_FLURRY_API_KEY_03");
		map.put("com.fesdra.logoquiz.football.plus", "YOUR_FLURRY_API_KEY_04");
		map.put("com.mimetra.fblogoquiz", "YOUR_FLURRY_API_KEY_05");
		map.put("car.logo.quiz.game.free", "YOUR_FLURRY_API_KEY_06");
		map.put("com.fesdra.logoquiz.ussport", "YOUR_FLURRY_API_KEY_07");
        map.put("whats.the.word", "YOUR_FLURRY_API_KEY_08");
        map.put("four.pics.one.word.whats.the.word.g4pics1word", "YOUR_FLURRY_API_KEY_09");
		map.put("four.pics.one.word.whats.the.word.f4pics1word", "YOUR_FLURRY_API_KEY_10");
		map.put("four.pics.one.word.whats.the.word.a4pics1word", "YOUR_FLURRY_API_KEY_11"); 
		map.put("icomania.icon.pop.quiz", "YOUR_FLURRY_API_KEY_12");
		map.put("guess.the.brand.logo.quiz.icomania", "YOUR_FLURRY_API_KEY_13");
		map.put("four.pics.one.word.b4pics1word.logo.quiz", "YOUR_FLURRY_API_KEY_14");
        map.put("com.joidlab.weaponfight.free", "YOUR_FLURRY_API_KEY_15");
        
        map.put("com.mimetra.nationflagquiz", "YOUR_FLURRY_API_KEY_16");
        map.put("riddle.me.that.riddles.logo.quiz.icomania", "YOUR_FLURRY_API_KEY_17");
        map.put("icomania.logoquiz.a4pics1word.b4pics1song.colormania.sudoku", "YOUR_FLURRY_API_KEY_18");
        map.put("logo.quiz.icomania.guess.the.brand.a4pics1song", "YOUR_FLURRY_API_KEY_19");
        map.put("fourpics1song.a4pics1song.logo.quiz.a4pics1movie.icomania.sudoku", "YOUR_FLURRY_API_KEY_20");
        map.put("car.logoquiz.flappybird.logosquiz.icomania.sudoku.car.game", "YOUR_FLURRY_API_KEY_21");
        map.put("app.promo", "YOUR_FLURRY_API_KEY_21");
        map.put("guess.the.shadow.play.shadow.quiz.icomania.logoquiz.sudoku", "YOUR_FLURRY_API_KEY_22");
        map.put("game2048.a2048game.logoquiz.number.puzzle.quiz.twozerofoureight", "YOUR_FLURRY_API_KEY_23");
        map.put("test.zcc.googleplay.service.tq", "YOUR_FLURRY_API_KEY_23");
        map.put("guess.the.brand.logo.quiz.logos.game", "YOUR_FLURRY_API_KEY_24");
        map.put("guess.the.brand.logo.quiz.logos.game.tt", "YOUR_FLURRY_API_KEY_24");
        map.put("game2048.b2048game.twozerofoureight2048.game", "YOUR_FLURRY_API_KEY_25");
        map.put("game2048.c2048game.twozerofoureight2048.c204820482048.c2048score.flappy2048.free", "YOUR_FLURRY_API_KEY_26");
	}
	
	/**
	 * Fallback keyed by integer project tag, consulted only for packages absent from the package
	 * table.
	 */
	static HashMap<Integer, String> mapProjectTag = new HashMap<Integer, String>();
	static {
        mapProjectTag.put(12, "YOUR_FLURRY_API_KEY_25");
        mapProjectTag.put(16, "YOUR_FLURRY_API_KEY_27");
        mapProjectTag.put(18, "YOUR_FLURRY_API_KEY_28");
        mapProjectTag.put(19, "YOUR_FLURRY_API_KEY_29");
	}
	
	public static String getApiKey(Context context) {
		String pkName = context.getPackageName();
		String apiKey = map.get(pkName);
		if(apiKey == null) {
			// A tag with no entry, such as 13, yields null here and reaches the error branch.
			apiKey = mapProjectTag.get(AppConfig.getProjectTagValue(context));
			if(apiKey == null) {
				ALog.e(TAG, "no Flurry API Key for package: " + pkName);
				// Callers get an empty string rather than null, so they need no null check but
				// must treat an empty key as missing.
				apiKey = "";
			}
		}
		return apiKey;
	}

}
