/*
 * Builds the promo cache folder path by plain string concatenation, with no leading slash, so
 * callers must join it to the external storage root themselves.
 */
package com.mimetra.promotion.filecacher;

public class ResourceCacher {
	static final String TAG = "ResourceCacher";

	/**
	 * The folder, relative to external storage, where the package's promo files are cached.
	 */
	public static String getExternalDirPath(String packageName) {
		return "Android/data/" + packageName + "/files/promo";
	}
}
