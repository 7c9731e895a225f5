/*
 * Exercises the first two starts of the main screen. The first start shows the promo dialog for
 * the one written promo app, and its download button opens the store and queues the app for an
 * award. The second start turns to the interstitial. openMainScreen is shared with the other popup
 * ad tests.
 */
package com.mimetra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimetra.R;
import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.app.config.HintAwardManager;
import com.mimetra.app.config.LocalConfig;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.MainActivity;

/** One test a class: the popup ad counters live for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {
    static final String PROMO_PACKAGE = "com.mimetra.logoquiz";
    static final String PROMO_NAME = "Logo Quiz Fun Plus";

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity openMainScreen() {
        // setup runs create, start and resume. Idling the main looper then runs work those steps
        // posted, such as showing the dialog, before the test looks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void firstStartPopsTheHouseAdAndALaterStartTheInterstitial() throws Exception {
        LocalConfig.write(app, LocalConfig.promoApp(PROMO_NAME, PROMO_PACKAGE, 1));

        MainActivity main = openMainScreen();
        PromoAppDialog dialog = (PromoAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is the promo name, and the content view stays hidden for this app.
        assertEquals(PROMO_NAME, ((TextView) dialog.findViewById(R.id.promo_popup_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.promo_popup_content).getVisibility());

        dialog.findViewById(R.id.btnDownloadPromoApp).performClick();
        // Only the end of the intent's data is checked, so either the store link or the web link
        // passes.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=" + PROMO_PACKAGE));
        // The pending key joins package and name with the same "___" as
        // HintAwardManager.Separator.
        assertEquals(PROMO_PACKAGE + "___" + PROMO_NAME, HintAwardManager.getToAwardPackageNames(main).get(0));
        // Showing the house ad records it as the last popup type, which the next start reads.
        assertEquals(PopupAdHandler.VALUE_POPUP_AD_HOUSE_AD, SettingsCommonUtil.getLastPopupAdType(app));

        openMainScreen();
        // The second start follows a house ad, so it records the interstitial type.
        assertEquals(PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL, SettingsCommonUtil.getLastPopupAdType(app));
    }
}
