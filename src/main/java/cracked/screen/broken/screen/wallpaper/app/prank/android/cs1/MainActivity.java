package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1;

import cracked.screen.broken.screen.prank.MainActivityBase;

/**
 * The launcher activity; TriggerService and AlarmReceiver open it as getPackageName() +
 * ".MainActivity".
 */
public class MainActivity extends MainActivityBase {
}
