/*
 * Runs the prank in the background: each start command reloads preferences, then arms one trigger,
 * either a one-second delay, the configured interval, a shake, or a touch on an extra window.
 * Firing shows a random crack image on the LayerView overlay, goes foreground, vibrates and plays
 * the chosen sound after 50 ms, and after 200 ms arms a second shake detector. That second shake
 * blanks the overlay, reopens the main activity and stops the service, whose onDestroy releases
 * the player, pauses the detectors and removes the overlay windows.
 */
package cracked.screen.broken.screen.prank;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;

import com.mimetra.util.ALog;

import crackedscreen.prank.game.R;

import java.util.Random;

public class TriggerService extends Service {
  static final String TAG = "TriggerService";

  private String selectedImageName;
  private int interval;
  private LayerView layerView;
  private Handler handler;

  private MediaPlayer mPlayer;

  private int breakVibCount;

  private ShakeListener mShakerCrash;
  private ShakeListener mShakerToMainActivity;
  private int mendVibCount;

  private String trigger;
  private Random random;

  private SharedPreferences settings;

  private static boolean forceKill = false; //if set to true, the process is killed in onDestroy.
  
  private boolean dynamicCrack = false;

  public void onCreate() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService onCreate()");
    }
    
    // Fills in defaults from the settings XML for keys not yet stored, before any preference is
    // read.
    PreferenceManager.setDefaultValues(this, R.xml.settings, false);

    settings = PreferenceManager.getDefaultSharedPreferences(this);

    handler = new Handler();
    
    // The overlay windows are added here, once per service instance, and stay empty until a bitmap
    // is set.
    layerView = new LayerView(this);

    super.onCreate();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService onStartCommand()");
    }
    
    initForNew();
    
    prepareStart();
    
    // START_NOT_STICKY means a killed process does not recreate the service, so a pending trigger
    // is lost until the user starts it again.
    return Service.START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService onDestroy");
    }

    // Detectors are paused and their listeners cleared before the overlay is removed, so a late
    // shake runs nothing.
    cancelShakerCrash();
    cancelShakerBackToMain();

    try {
      if (mPlayer != null) {
        mPlayer.release();
        mPlayer = null;
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    try {
      if(layerView != null){
        layerView.finalize();
      }

      if(forceKill == true) {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    super.onDestroy();
  }

  private void showCrashedScreen() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService showCrashedScreen()");
    }
    // startForeground needs a notification; minimum priority, applied only from Jelly Bean on,
    // keeps it as unobtrusive as the platform allows while the crack is shown.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    	builder.setPriority(NotificationCompat.PRIORITY_MIN);
    }

    startForeground(1338, builder.build());

    if(layerView.tempView != null) {
      // Clearing the touch listener stops a further touch from firing the crash again.
      layerView.tempView.setOnTouchListener(null);
    }

    // nextInt(12) yields 0 to 11, so the name runs from crack1 to crack12; a draw of 5 gives
    // crack6.
    selectedImageName = "crack"+(random.nextInt(12) + 1);
    layerView.setBitmap(this, selectedImageName, dynamicCrack, false);

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        playCrash();
      }
    }, 50);

    // At 200 ms the stop step cancels the crash detector and arms the mend detector.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        prepareStop();
      }
    }, 200);
  }

  private void prepareStart() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService prepareStart() trigger = " + trigger);
    }

  	// The trigger is matched by prefix; any other value arms nothing and the service waits idle.
  	trigger = settings.getString("triggerPref", Constants.getDefaultTrigger(this));
    
    if (trigger.startsWith("immediate")) {
      handler.postDelayed(new Runnable() {
        public void run() {
          showCrashedScreen();
        }
      }, 1000);

    } else if (trigger.startsWith("auto")) {
        // The interval is in seconds, read in initForNew: 5 gives a 5000 ms delay, and 0 fires on
        // the next handler pass.
        handler.postDelayed(new Runnable() {
          public void run() {
            showCrashedScreen();
          }
        }, interval * 1000);

    } else if (trigger.startsWith("shake")) {
      if(ALog.Debugable){
        ALog.i(TAG, "TriggerService prepareStart() -- prepare for shake");
      }
      
      // The crash detector is built once per service instance and reused by later start commands
      // with the count it was built with.
      if(mShakerCrash == null) {
        mShakerCrash = new ShakeListener(this, breakVibCount);
        mShakerCrash.setOnShakeListener(new ShakeListener.OnShakeListener() {

          @Override
          public void onShake() {
            if(ALog.Debugable){
              ALog.i(TAG, "TriggerService onShake to activate crash() , mShakeCrash - " + this.toString() + ", service - " + TriggerService.this.toString());
            }
          
            showCrashedScreen();
          }

        });
      }

    } else if (trigger.startsWith("touch")) {
      if(ALog.Debugable){
        ALog.i(TAG, "TriggerService prepareStart() -- prepare for touch");
      }
      
      // The touch trigger needs the extra window from setTempScreen, because the overlay itself
      // does not take touches.
      layerView.setTempScreen(this);
      
      if(layerView.tempView != null){
        layerView.tempView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            showCrashedScreen();
            
            try {
              // The touched window is removed right after firing; if removal throws, the touch is
              // reported as not consumed.
              layerView.windowManager.removeView(v);
              return true;
            }
            catch (Exception e) {
              e.printStackTrace();
            }
            
            return false;
          }
        });
      }
    }
  }
  
  private void prepareStop() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService prepareStop()");
    }
    
    // Errors while arming the mend detector are logged, not passed to the handler that posted this
    // step.
    try {
      prepareStopForNew();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }
  
  private void prepareStopForNew() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService prepareStopForNew()");
    }
    
    cancelShakerCrash();
    
    if(mShakerToMainActivity == null) {
          
      mShakerToMainActivity = new ShakeListener(this, mendVibCount);
      mShakerToMainActivity.setOnShakeListener(new ShakeListener.OnShakeListener() {

        @Override
        public void onShake() {
          
          // Posting moves the dismissal onto the handler's thread, the one the service was created
          // on.
          handler.post(new Runnable() {
            @Override
            public void run() {
              if(ALog.Debugable){
                ALog.i(TAG, "TriggerService onShake to stop service()");
              }
              stopForeground(true);
              
              // A null name blanks the overlay while its windows stay until onDestroy.
              layerView.setBitmap(TriggerService.this, null, dynamicCrack, false);
              
              Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
              if (settings.getBoolean("vipratePref", true)) {
                   vibe.vibrate(100);
              }
          
              // The activity is addressed by class name under the package, with flags that let a
              // service start it in a new task while reusing an existing instance; the extra marks
              // the launch as from the service.
              Intent main = new Intent().setClassName(TriggerService.this, getPackageName()+ ".MainActivity");
              main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              main.putExtra(Constants.Activity_Start_From, Constants.Start_From_Service);
              startActivity(main);
              
              cancelShakerBackToMain();
              
              // stopSelf leads to onDestroy, which removes the overlay windows.
              stopSelf();
            }
          });           
        }
      });
    }
  }

  private void cancelShakerCrash(){
    if(mShakerCrash != null) {
      mShakerCrash.setOnShakeListener(null);
      mShakerCrash.pause();
    }
  }
  
  private void cancelShakerBackToMain(){
    if(mShakerToMainActivity != null) {
      mShakerToMainActivity.setOnShakeListener(null);
      mShakerToMainActivity.pause();
    }
  }
  
  private int getRawResourceIdByName(String soundName){
    return getResources().getIdentifier(soundName, "raw", getPackageName());
  }

  private void initForNew() {
    // The previous player is released before a new one is made, so repeated start commands hold
    // only one.
    if (mPlayer != null) {
      mPlayer.release();
    }
    // The sound preference names a raw resource looked up by name; getIdentifier returns 0 for an
    // unknown name.
    mPlayer = MediaPlayer.create(this, getRawResourceIdByName(settings.getString("breakSoundsPref", "glass")));

    // List preferences are stored as strings and parsed here; a non-numeric value throws
    // NumberFormatException.
    interval = Integer.parseInt(settings.getString("updateIntervalsPref", "0"));
    breakVibCount = Integer.parseInt(settings.getString("breakvibCountsPref", "3"));
    trigger = settings.getString("triggerPref", Constants.getDefaultTrigger(this));
    mendVibCount = Integer.parseInt(settings.getString("mendvibCountsPref", "3"));

    random = new Random();
  }

  private void playCrash() {
    if(ALog.Debugable){
      ALog.i(TAG, "TriggerService playCrash()");
    }
    
    Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    if (settings.getBoolean("vipratePref", true)) {
       vibe.vibrate(100);
    }

    if (settings.getBoolean("soundPref", true)) {
      // MediaPlayer.create returns null on failure, so creation is retried here before playing.
      if(mPlayer == null) {
        mPlayer = MediaPlayer.create(this, getRawResourceIdByName(settings.getString("breakSoundsPref", "glass")));
      }
      mPlayer.start();
    }
  }
  
  Bitmap ShrinkBitmap(int file, int width, int height) {
    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
    bmpFactoryOptions.inJustDecodeBounds = true;
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),file, bmpFactoryOptions);

    int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
    int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

    if (heightRatio > 1 || widthRatio > 1)
    {
        if (heightRatio > widthRatio)
        {
            bmpFactoryOptions.inSampleSize = heightRatio;
        } else {
            bmpFactoryOptions.inSampleSize = widthRatio;
        }
    }

    bmpFactoryOptions.inJustDecodeBounds = false;
    bitmap = BitmapFactory.decodeResource(getResources(),file, bmpFactoryOptions);
    return bitmap;
  }
}
