/*
 * Saves load intervals for house ads and third-party ads, both 6000, to global settings.
 */
package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.util;

import android.content.Context;

import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.content.GlobalSettings;

public class InitTask {
    public static void init(Context context) {
        long houseAdInterval = 6000L;
        long thirdPartAdInterval = 6000L;
        // Debug builds write nothing, so the settings keep any value they already hold.
        if (!ApplicationMetaInfo.isDebug(context)) {
            GlobalSettings.putLongSetting(context, GlobalSettings.TAG_Interval_Load_House_Ad, houseAdInterval);
            GlobalSettings.putLongSetting(context, GlobalSettings.TAG_Interval_Load_3rd_Party, thirdPartAdInterval);
        }
    }
}
