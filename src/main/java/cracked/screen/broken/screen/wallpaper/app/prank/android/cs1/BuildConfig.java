package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
