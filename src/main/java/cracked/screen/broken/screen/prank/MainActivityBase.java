/*
 * Builds the launcher screen: styles the title and help text, starts the crack service and closes
 * on Start, and opens the preference screen on Settings. Each onStart rereads the trigger
 * preference to refresh the help text, fetches the shared GameUtil from the application along with
 * its popup ad handler, then loads and shows an interstitial ad. Pressing Back finishes the
 * activity and then kills its own process.
 */
package cracked.screen.broken.screen.prank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.ad.PopupAdHandler;
import com.mimetra.util.ALog;

import cracked.screen.broken.screen.prank.util.GameUtil;

import crackedscreen.prank.game.R;

public class MainActivityBase extends Activity {
  static final String TAG = "MainActivityBase";
  private Typeface tf;
  private Button start, settings;
  private TextView howto;

  private TextView titleText;
  private SharedPreferences pref;
  private int interval;
  
  public GameUtil mGameUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If this launch only brought an existing task forward, the new instance finishes without
    // inflating its layout.
    if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
        finish();
    }else {
      setContentView(R.layout.main);

      tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));

      howto = (TextView) findViewById(R.id.howto);
      titleText = (TextView) findViewById(R.id.title_text);
      setTVFont(tf, howto);
      setTVFont(tf, titleText);
      setTVTextColor(getResources().getColor(R.color.white), howto);
      setTVTextColor(getResources().getColor(R.color.white), titleText);

      start = (Button) findViewById(R.id.start);
      start.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The service reads the trigger preference itself; finishing here gets the screen out of
          // the way of what the user opens next.
          startService(new Intent(MainActivityBase.this, TriggerService.class));
          finish();

        }
      });

      settings = (Button) findViewById(R.id.settings);
      settings.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent settings = new Intent(MainActivityBase.this, Settings.class);
          startActivity(settings);
        }
      });

      setButtonFont(tf, settings);
      start.setTypeface(tf, Typeface.BOLD);
      setButtonTextColor(getResources().getColor(R.color.white), settings);
      setButtonTextColor(getResources().getColor(R.color.yellow), start);
    }
  }

  private void changeHelpTextBasedOnTrigger() {
    pref = PreferenceManager.getDefaultSharedPreferences(this);
    // The trigger is matched by prefix, and an unmatched value leaves the help text as it was; the
    // immediate case shows Default_Immediate_Interval (1) rather than the stored interval.
    String trigger = pref.getString("triggerPref", Constants.getDefaultTrigger(this));
    // The interval is stored as a string, so it is parsed here; a non-numeric value throws
    // NumberFormatException.
    interval = Integer.parseInt(pref.getString("updateIntervalsPref", "0"));
    if (trigger.startsWith("immediate")) {
        howto.setText(getString(R.string.descriptions_timer, Constants.Default_Immediate_Interval));
    } else if (trigger.startsWith("auto")) {
        howto.setText(getString(R.string.descriptions_timer, interval));
    } else if (trigger.startsWith("shake")) {
        howto.setText(R.string.descriptions);
    } else if (trigger.startsWith("touch")) {
      howto.setText(R.string.descriptions_touch);
    }
  }

  /**
   * These varargs helpers apply one typeface or colour to every view passed; a call with no views
   * does nothing.
   */
  public static void setTVFont(Typeface tf, TextView... array) {
    for (TextView tv : array) {
      tv.setTypeface(tf);
    }

  }
  
  public void setTVTextColor(int color, TextView... array){
    for (TextView tv : array) {
      tv.setTextColor(color);
    }
  }

  public static void setButtonFont(Typeface tf, Button... array) {
    for (Button btn : array) {
      btn.setTypeface(tf);
    }
  }
  
  public static void setButtonTextColor(int color, Button... array) {
    for (Button btn : array) {
      btn.setTextColor(color);
    }
  }

  @Override
  protected void onDestroy() {
    ALog.i(TAG, "onDestroy(), MainActivity");
    
    super.onDestroy();
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    this.finish();
    // Finishing and then killing its own process ends the app outright instead of leaving it
    // cached.
    android.os.Process.killProcess(android.os.Process.myPid()); 
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    changeHelpTextBasedOnTrigger();
    initGameUtilInApplication();
    
    loadAd();
    showAd();
  }
  
  private PopupAdHandler mPopupAdHandler;
  
  private void initGameUtilInApplication() {
    MyApplicationBase  myApp = (MyApplicationBase) getApplication();
    // initGameUtil builds the GameUtil only on the first call, so later onStart calls reuse the
    // instance made with an earlier activity.
    mGameUtil = myApp.initGameUtil(this);
    
    mPopupAdHandler = mGameUtil.getPopupAdHandler();
    
    GameUtil.initForAskRate(this, 5, 5, 10, 2);
  }
  
  private void loadAd() {
    // Both ad steps are skipped when the GameUtil supplies no popup handler.
    if (mPopupAdHandler != null) {
      ALog.i(TAG, "Start PopupAdHandler.loadInterstitialAdByTimeInterval() ");

      mPopupAdHandler.loadInterstitialAdByTimeInterval(this, false);
    }
  }
  
  private boolean showAd() {
    boolean result = false;
    if (mPopupAdHandler != null) {
      result = mPopupAdHandler.showAd(true);
    }
    return result;
  }
}
