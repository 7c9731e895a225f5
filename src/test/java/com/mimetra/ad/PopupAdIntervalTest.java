/*
 * Checks when the interstitial turn comes after a house ad. It uses a 2-minute remote interval and
 * starts dated at different times since the last popup.
 */
package com.mimetra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.app.config.ConfigManager;
import com.mimetra.app.config.LocalConfig;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One test a class: the popup ad counters live for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdIntervalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Dates the last popup millisSinceLastPopupAd back from now, clears the dialog record and
     * opens the main screen. Returns the dialog this start opened, or null.
     */
    private Dialog startAfter(long millisSinceLastPopupAd) {
        SettingsCommonUtil.setInterstitialLastLoadTime(app, System.currentTimeMillis() - millisSinceLastPopupAd, "test");
        ShadowDialog.reset();
        PopupAdTest.openMainScreen();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterAHouseAdTheInterstitialTurnCountsOnceNinetySecondsHavePassed() throws Exception {
        // The remote config's 2-minute interstitial interval, and a lesser house ad, which waits
        // for two interstitial turns.
        ConfigManager.setInterval3rdPartyAd(app, 2f);
        LocalConfig.write(app, LocalConfig.promoApp("Nation Flag Logo Quiz", "com.mimetra.nationflagquiz", 5));
        SettingsCommonUtil.setLastPopupAdType(app, PopupAdHandler.VALUE_POPUP_AD_HOUSE_AD);

        // At 100 s after a house ad, under the 120 s interval, no dialog is expected.
        assertNull(startAfter(100000));
        startAfter(130000);
        // At 130 s, past 120 s, the start takes the interstitial turn and the stored type becomes
        // the interstitial one.
        assertEquals(PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL, SettingsCommonUtil.getLastPopupAdType(app));
        // Seven seconds after that interstitial, the promo app is shown as a promo dialog.
        assertTrue(startAfter(7000) instanceof PromoAppDialog);
    }
}
