/*
 * Drives ConfigLoader end to end through StartupTask.init against a local HTTPS ConfigServer. It
 * checks what one remote config answer leaves behind: ConfigManager's ad settings, the stored
 * local config text and the downloaded promo image files. The shared server starts once per class
 * with the config path answering 404, and every test resets that path afterwards, so each test
 * sets the answer it needs before calling startAgain. startAgain moves ConfigLoader's last load
 * time back so the new start is not skipped. await then runs the Robolectric main looper while
 * polling for the asynchronous results.
 */
package com.mimetra.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mimetra.tasks.StartupTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    /**
     * The package whose config file the loader requests under /appdata/; the good config also
     * lists it among the top apps to notify.
     */
    static final String PACKAGE = "cracked.screen.broken.screen.wallpaper.app.prank.android.cs1";
    static final String CONFIG_PATH = "/appdata/" + PACKAGE + ".json";
    /**
     * Expected interstitial id; the good config must contain it for both the valid-config and the
     * local-only tests to mean what they check.
     */
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    static ConfigServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ConfigServer();
        // A null body makes the server answer 404, so any config load before a test sets its own
        // answer finds nothing.
        server.set(CONFIG_PATH, null);
    }

    @After
    public void hideConfig() {
        // An app start of the next test finds no config.
        server.set(CONFIG_PATH, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reads the served file straight from ROOT, bypassing overrides, so tests can derive variants
     * from the real content; the file must exist, because read returns null for a missing file.
     */
    private static String goodConfig() throws Exception {
        return new String(ConfigServer.read(new File(ConfigServer.ROOT, CONFIG_PATH)), StandardCharsets.UTF_8);
    }

    /** A later app start, 6 seconds after the last load, which ConfigLoader would skip. */
    private void startAgain() throws Exception {
        // setLong with a null receiver works only because lastLoadConfigTime is static; backdating
        // it makes the gap exactly 6 seconds at init, whatever earlier tests left there.
        Field lastLoad = ConfigLoader.class.getDeclaredField("lastLoadConfigTime");
        lastLoad.setAccessible(true);
        lastLoad.setLong(null, System.currentTimeMillis() - 6000);
        StartupTask.init(context);
    }

    /**
     * At most 200 rounds of 25 ms, about 5 seconds; each round first runs the tasks posted to the
     * main looper. A timeout returns silently, so the assertions that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            if (done.getAsBoolean()) return;
        }
    }

    /**
     * A file in the app's private files directory counts as downloaded only once it is non-empty,
     * so a file that is created but not yet written does not pass.
     */
    private boolean fileReady(String name) {
        File f = context.getFileStreamPath(name);
        return f.exists() && f.length() > 0;
    }

    @Test
    public void validConfigIsStoredWrittenAndItsIconsFetched() throws Exception {
        // A Chinese description that runs across the 1024th byte, where the local file is read
        // in chunks.
        String config = goodConfig().replace("The best logo quiz game for brands!",
                String.join("", java.util.Collections.nCopies(6, "标志竞猜：猜出每个品牌的标志。")));
        server.set(CONFIG_PATH, config.getBytes(StandardCharsets.UTF_8));
        // Records the count before the start, so the wait below detects the new request and not
        // one from an earlier test.
        int before = server.hits(CONFIG_PATH);
        startAgain();
        // The answer waits on the main thread while a collection runs, as it may on a device.
        for (int i = 0; i < 200 && server.hits(CONFIG_PATH) == before; i++) Thread.sleep(25);
        // The request has arrived but the answer may still be on its way; the sleep and forced
        // collection happen while the load is in flight.
        Thread.sleep(300);
        System.gc();
        // Waits for two of the three images; the third image is asserted separately below.
        await(() -> fileReady("promo_icon_logoquiz.png") && fileReady("promo_image_nationflagquiz.png"));

        assertEquals(INTERSTITIAL_ID, ConfigManager.getValidAdmobInterstitialId(context));
        assertEquals("ca-app-pub-3940256099942544/6300978111", ConfigManager.getValidAdmobBannerId(context));
        assertEquals(3.0f, ConfigManager.getIntervalHouseAd(context), 0f);
        assertEquals(2.0f, ConfigManager.getInterval3rdPartyAd(context), 0f);
        assertTrue(ConfigManager.isHouseAdBannerEnable(context));
        assertTrue(ConfigManager.getTopAppsToNotify(context).contains(PACKAGE));
        // The stored text must equal the served text exactly, including the multi-byte characters
        // that straddle the 1024-byte read boundary.
        assertEquals(config, ConfigLoader.readConfigFromLocal(context));
        assertTrue(fileReady("promo_icon_nationflagquiz.png"));
        // The good config holds two promo apps, and both are read back from local storage.
        assertEquals(2, ConfigLoader.getAllLocalPromoApps(context).size());
    }

    @Test
    public void unfinishedOrMalformedConfigStoresNothing() throws Exception {
        // Three answers that must each store nothing: a finish flag changed from real_finish to
        // in_progress, the config.validation key renamed, and JSON cut off after its first key.
        for (String answer : new String[] {goodConfig().replace("real_finish", "in_progress"),
                goodConfig().replace("config.validation", "config"), "{\"config.validation\": "}) {
            server.set(CONFIG_PATH, answer.getBytes(StandardCharsets.UTF_8));
            int before = server.hits(CONFIG_PATH);
            startAgain();
            // Waits only until the request is made; it cannot know when the answer has been
            // handled.
            await(() -> server.hits(CONFIG_PATH) > before);
            // Forty rounds with an always-true condition: each round idles the looper and sleeps
            // 25 ms once, giving about one second for the rejected answer to be processed.
            for (int i = 0; i < 40; i++) await(() -> true);

            // A null id and the NONE interval are the values seen when nothing was stored; no
            // image file shows that no download started.
            assertNull(ConfigManager.getValidAdmobInterstitialId(context));
            assertEquals(ConfigManager.TAG_Interval_Ad_In_Minutes_NONE, ConfigManager.getIntervalHouseAd(context), 0f);
            assertNull(ConfigLoader.readConfigFromLocal(context));
            assertFalse(context.getFileStreamPath("promo_icon_logoquiz.png").exists());
        }
    }

    @Test
    public void failedFetchGetsTheMissingImagesOfTheLocalConfig() throws Exception {
        // The local file holds the good config, while the server still answers 404 for the remote
        // config, so the fetch fails and only the local file names the images.
        com.mimetra.util.FileUtil.writeTextFileToLocal(context, goodConfig(), "appconfig.json");
        startAgain();
        await(() -> fileReady("promo_icon_logoquiz.png") && fileReady("promo_icon_nationflagquiz.png")
                && fileReady("promo_image_nationflagquiz.png"));

        assertTrue(fileReady("promo_icon_logoquiz.png"));
        assertTrue(fileReady("promo_image_nationflagquiz.png"));
        // Images come from the local config, but the interstitial id stays null, so a failed fetch
        // does not fill ConfigManager's settings from the local file.
        assertNull(ConfigManager.getValidAdmobInterstitialId(context));
    }
}
