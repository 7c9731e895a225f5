/*
 * Drives the popup ad choice over several simulated starts, first with one promo app and then with
 * another. It checks which start after an interstitial shows a promo dialog.
 */
package com.mimetra.ad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.app.config.LocalConfig;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One test a class: the popup ad counters live for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdAlternationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A start once the popup interval (6 s, InitTask's) has passed since the last popup ad. */
    private Dialog startAfterAnInterval() {
        // Each start dates the last popup 7000 ms back, one second past the interval. The interval
        // check therefore passes every time, and only the alternation decides what shows.
        SettingsCommonUtil.setInterstitialLastLoadTime(app, System.currentTimeMillis() - 7000, "test");
        // Clearing the shadow's dialog record makes getLatestDialog return null unless this start
        // opened a dialog.
        ShadowDialog.reset();
        PopupAdTest.openMainScreen();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterAnInterstitialAnImportantHouseAdComesNextAndALesserOneAfterTwo() throws Exception {
        // With this promo app and an interstitial as the last popup, the first two starts show no
        // dialog and the third shows the promo dialog.
        LocalConfig.write(app, LocalConfig.promoApp("Nation Flag Logo Quiz", "com.mimetra.nationflagquiz", 5));
        SettingsCommonUtil.setLastPopupAdType(app, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);

        assertNull(startAfterAnInterval());
        assertNull(startAfterAnInterval());
        assertTrue(startAfterAnInterval() instanceof PromoAppDialog);

        // Offered whatever the store.
        PromoApp important = LocalConfig.promoApp("Logo Quiz Fun Plus", "com.mimetra.logoquiz", 3);
        important.mAppStore = PromoApp.PA_App_Store_No_Specific;
        LocalConfig.write(app, important);
        SettingsCommonUtil.setLastPopupAdType(app, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);
        // After a fresh interstitial record with the second promo app written, the very next start
        // already shows the promo dialog.
        assertTrue(startAfterAnInterval() instanceof PromoAppDialog);
    }
}
