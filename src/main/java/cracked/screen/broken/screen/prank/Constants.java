/*
 * Holds the intent-extra key and values that record who launched an activity, plus the trigger and
 * interval defaults read by the main screen and the service.
 */
package cracked.screen.broken.screen.prank;

import android.content.Context;

import crackedscreen.prank.game.R;

public class Constants {
    public static final String Start_From_Service = "start_from_service";
    public static final String Start_From_Settings = "start_from_settings";

    public static final String Activity_Start_From = "activity_start_from";

    public static String getDefaultTrigger(Context context) {
        return context.getString(R.string.default_trigger);
    }

    public static final int Default_Immediate_Interval = 1;
}
