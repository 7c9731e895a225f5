/*
 * Keeps one GameUtil per process for all activities, created lazily by whichever activity asks
 * first.
 */
package cracked.screen.broken.screen.prank;

import android.app.Activity;
import android.app.Application;

import cracked.screen.broken.screen.prank.util.GameUtil;

public class MyApplicationBase extends Application {
  static final String TAG = "MyApplicationBase";
  
  public GameUtil mGameUtil;

  @Override
  public void onCreate() {
      super.onCreate();
  }
  
  /**
   * @param act An activity used for initialization.
   * 
   * @return GameUtil
   */
  public GameUtil initGameUtil(Activity act) {
    // Later calls return the existing instance and ignore their activity argument.
    if (mGameUtil == null) {
      mGameUtil = new GameUtil(act, false);
    }
    
    return mGameUtil;
  }
}
