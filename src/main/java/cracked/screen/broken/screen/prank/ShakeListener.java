/*
 * Counts accelerometer readings whose strength differs from gravity by at least the threshold.
 * Readings close together in time merge into one shake, and the count restarts when the window
 * runs out. The listener registers in the constructor and pause unregisters it. Nothing here
 * registers it again, so after pause this object gets no more readings.
 */
package cracked.screen.broken.screen.prank;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction and calls onShake() when the given number of
 * shakes come within a short window.
 */
public class ShakeListener implements SensorEventListener {
  static final String TAG = "ShakeListener";

  /** Acceleration beyond gravity, in m/s², that makes a reading a shake. */
  static final float SHAKE_THRESHOLD = 8f;
  /** Readings closer together than this count as one shake. */
  static final long SHAKE_SLOP_MS = 250;
  /** The shakes must all come within this window of the first one. */
  static final long SHAKE_WINDOW_MS = 3000;

  public interface OnShakeListener {
    void onShake();
  }

  private SensorManager sensorManager;
  private OnShakeListener onShakeListener;
  private int shakesToTrigger;
  private int shakeCount = 0;
  /**
   * Start of the current window, in milliseconds on the event clock.
   */
  private long firstShakeTime = 0;
  /**
   * Time of the last counted shake, used for the slop check.
   */
  private long lastShakeTime = 0;

  public ShakeListener(Context context, int shakes) {
    shakesToTrigger = shakes;
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // On a device without an accelerometer nothing registers, so onShake is never called.
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void setOnShakeListener(OnShakeListener listener) {
    onShakeListener = listener;
  }

  public void pause() {
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    // Example: a reading of (0, 0, 18.81) has magnitude 18.81; minus 9.81 gives 9.0, which is at
    // least 8, so it counts. Because of abs, a near free fall with magnitude under 1.81 counts
    // too.
    double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
    if (acceleration < SHAKE_THRESHOLD) {
      return;
    }
    // The event timestamp is in nanoseconds, so dividing by 1,000,000 gives milliseconds.
    long now = event.timestamp / 1000000L;
    // Readings within 250 ms of the last counted shake belong to the same motion, so a jolt
    // lasting 200 ms adds only one shake.
    if (shakeCount > 0 && now - lastShakeTime < SHAKE_SLOP_MS) {
      return;
    }
    // A shake more than 3000 ms after the first one starts a new window, with itself as the first
    // shake. Example with three shakes needed: shakes at 0, 1000 and 2000 ms trigger; at 0, 1000
    // and 3500 ms the third restarts the count at 1.
    if (shakeCount == 0 || now - firstShakeTime > SHAKE_WINDOW_MS) {
      shakeCount = 0;
      firstShakeTime = now;
    }
    lastShakeTime = now;
    shakeCount++;
    if (shakeCount >= shakesToTrigger) {
      // The count is reset before the callback, so the next shake starts fresh. A shakesToTrigger
      // of 1 or less fires on every counted shake.
      shakeCount = 0;
      if (onShakeListener != null) {
        onShakeListener.onShake();
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
