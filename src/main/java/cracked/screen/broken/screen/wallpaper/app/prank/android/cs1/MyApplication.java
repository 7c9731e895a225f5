/*
 * On app start, runs the base application setup first, then the no-award global settings, the ad
 * interval settings and the startup tasks, in that order, all using the application context.
 */
package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1;

import com.mimetra.tasks.StartupTask;

import cracked.screen.broken.screen.prank.MyApplicationBase;
import cracked.screen.broken.screen.prank.util.GameUtil;
import cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.util.InitTask;

public class MyApplication extends MyApplicationBase {
    static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        GameUtil.initGlobalSettingsNoAward(this);
        InitTask.init(getApplicationContext());
        StartupTask.init(getApplicationContext());
    }
}
