/*
 * Runs the prank end to end under Robolectric. MainActivity's Start button starts TriggerService,
 * which adds a LayerView overlay to the window manager. On the trigger chosen in triggerPref, the
 * service puts a crack bitmap on the overlay, vibrates, plays a sound and goes foreground. Timed
 * triggers are driven by idling the main looper for set durations, shakes by sending accelerometer
 * events through the shadowed sensor manager, and touch by dispatching an event to the overlay's
 * touch window. The overlay's bitmap and the service's mPlayer are read by reflection, and the
 * controller kept from pressStart lets @After destroy the service.
 */
package cracked.screen.broken.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mimetra.ad.NewProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TriggerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Sensor timestamps in nanoseconds, increasing across all shakes of one test; JUnit creates a
     * new instance per test, so each test starts at 0.
     */
    private long shakeTime = 0;
    private ServiceController<TriggerService> controller;

    @Before
    public void setUpHost() {
        NewProcess.reset();
        // The host's devices: an accelerometer and media info for the sounds.
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // Every data source reports a 500 ms duration with no preparation delay, so the service's
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * The service's end removes its overlay windows within the test; a LayerView's finalize()
     * would remove them later, in whichever test the collector runs.
     */
    @After
    public void endService() {
        if (controller != null) {
            controller.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setTrigger(String trigger) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("triggerPref", trigger).commit();
    }

    /** Starts the prank as the main screen's Start button does. */
    private TriggerService pressStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(crackedscreen.prank.game.R.id.start).performClick();
        // Start closes the main screen while the prank runs.
        assertTrue(main.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TriggerService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(TriggerService.class, started);
        return controller.create().startCommand(0, 1).get();
    }

    private void shake(int times) {
        for (int i = 0; i < times; i++) {
            // Each event comes 400 ms after the previous one, with 25 on x beside gravity on z.
            shakeTime += 400_000_000L;
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {25f, 5f, 9.8f}).setTimestamp(shakeTime).build());
        }
        // Runs what the sensor listener posted before the caller checks the overlay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Every view added to the window manager, overlays included.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * The first LayerView among the windows, or null once all have been removed.
     */
    private LayerView overlay() {
        for (View v : windows()) {
            if (v instanceof LayerView) return (LayerView) v;
        }
        return null;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private Bitmap crack() throws Exception {
        // Null until the crack is drawn; this throws if no overlay is present.
        return (Bitmap) field(overlay(), "bitmap");
    }

    private void assertCracked(TriggerService service) throws Exception {
        assertNotNull("crack bitmap on the overlay", crack());
        // Lets the effects the service posts after the crack run before they are checked.
        idleFor(60);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertTrue(((MediaPlayer) field(service, "mPlayer")).isPlaying());
        // The service runs in the foreground with notification id 1338.
        assertEquals(1338, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void immediateCracksAfterOneSecond() throws Exception {
        setTrigger("immediate");
        TriggerService service = pressStart();
        // The crack must not appear at 990 ms and must appear at 1000 ms.
        idleFor(990);
        assertNull(crack());
        idleFor(10);
        assertCracked(service);
    }

    @Test
    public void autoCracksAfterTheSetSeconds() throws Exception {
        setTrigger("auto");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("updateIntervalsPref", "5").commit();
        TriggerService service = pressStart();
        // With updateIntervalsPref at 5, the crack appears at exactly 5000 ms, not at 4900.
        idleFor(4900);
        assertNull(crack());
        idleFor(100);
        assertCracked(service);
    }

    @Test
    public void shakeCracksAfterTheSetShakesOnly() throws Exception {
        setTrigger("shake");
        // With the count set to 2, the first shake must leave the screen whole.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("breakvibCountsPref", "2").commit();
        TriggerService service = pressStart();
        shake(1);
        assertNull(crack());
        shake(1);
        assertCracked(service);
    }

    @Test
    public void touchCracksOnTheTouchWindow() throws Exception {
        setTrigger("touch");
        TriggerService service = pressStart();
        // Touch mode adds a separate window, the overlay's tempView, that receives the touch.
        View touchWindow = ((LayerView) overlay()).tempView;
        assertTrue(windows().contains(touchWindow));
        assertNull(crack());
        // A single ACTION_DOWN at (10, 10) is enough to trigger the crack.
        touchWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertCracked(service);
        // The touch window is removed once it has done its work.
        assertFalse(windows().contains(touchWindow));
    }

    @Test
    public void mendShakesClearTheOverlayAndReopenTheMainScreen() throws Exception {
        setTrigger("immediate");
        TriggerService service = pressStart();
        // 1300 ms is past the immediate trigger's one-second delay.
        idleFor(1300);
        assertNotNull(crack());

        // Mending takes three shakes: two leave the crack and the service running.
        shake(2);
        assertNotNull("too few shakes leave the crack", crack());
        assertFalse(shadowOf(service).isStoppedBySelf());

        shake(1);
        assertNull(crack());
        Intent main = shadowOf(app).getNextStartedActivity();
        // The main screen is matched by class name under the app's package, with the extra that
        // marks a start from the service.
        assertEquals(app.getPackageName() + ".MainActivity", main.getComponent().getClassName());
        assertEquals(Constants.Start_From_Service, main.getStringExtra(Constants.Activity_Start_From));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
