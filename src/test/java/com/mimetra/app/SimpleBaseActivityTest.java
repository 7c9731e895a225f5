/*
 * Opens HostActivity under different remote config settings to check the banner choice, the promo
 * award on install and the offer bubble. Each open builds a fresh activity through create, start
 * and resume. So the only state that carries over between opens is what lives in preferences or
 * static fields.
 */
package com.mimetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mimetra.R;
import com.mimetra.ad.HouseAdKeeper;
import com.mimetra.ad.NewProcess;
import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.ad.view.PromoAppOfferBubble;
import com.mimetra.app.config.ConfigManager;
import com.mimetra.app.config.LocalConfig;
import com.mimetra.app.config.model.PromoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimpleBaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        NewProcess.reset();
    }

    private HostActivity open() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void houseBannerShowsAndItsPromoOpensTheMarket() {
        // The remote config switches the house banner on.
        ConfigManager.setHouseAdBannerEnable(app, true);
        // With the house banner switched on, the start shows the banner and stores its package in
        // HouseAdKeeper's static field.
        HostActivity host = open();

        View banner = host.findViewById(HostActivity.HOUSE_AD_VIEW_ID);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(HouseAdKeeper.currentHouseAdPkg);
        // The click reaches HostActivity.promo, and the started intent must end with the stored
        // package's store id.
        banner.performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().endsWith("details?id=" + HouseAdKeeper.currentHouseAdPkg));
    }

    @Test
    public void admobBannerGoesIntoTheAdViewWhenTheConfigEnablesIt() {
        ConfigManager.setAdmobBannerConfig(app, "ca-app-pub-3940256099942544/6300978111", true);
        HostActivity host = open();

        ViewGroup adView = host.findViewById(HostActivity.AD_VIEW_ID);
        // The AdMob branch puts the AdView in as the slot's first child and leaves the house
        // banner hidden, since the two branches exclude each other.
        assertTrue(adView.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, host.findViewById(HostActivity.HOUSE_AD_VIEW_ID).getVisibility());
    }

    @Test
    public void downloadedPromoAppIsAwardedOnceWhenInstalled() {
        HostActivity host = open();
        PromoApp promo = LocalConfig.promoApp("Logo Quiz Fun Plus", "com.mimetra.logoquiz", 1);
        PromoAppDialog dialog = new PromoAppDialog(host, promo, false);
        dialog.show();
        // The download click leaves a pending award for the promo package.
        dialog.findViewById(R.id.btnDownloadPromoApp).performClick();

        // The app is not installed yet, so a new start awards nothing.
        assertEquals(Collections.emptyList(), open().awards);
        PackageInfo installed = new PackageInfo();
        installed.packageName = promo.mPackage;
        // From here on, the shadow package manager reports the package as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The next start awards it once, with the promo name as the statement.
        assertEquals(Arrays.asList("true " + promo.mName), open().awards);
        // The pending entry was removed and the package marked as awarded, so a further start
        // gives nothing.
        assertEquals(Collections.emptyList(), open().awards);
    }

    @Test
    public void offerBubbleShowsThePromoAppAndCloses() throws Exception {
        LocalConfig.write(app, LocalConfig.promoApp("Logo Quiz Fun Plus", "com.mimetra.logoquiz", 1));
        HostActivity host = open();

        // A true result from showBubble means the bubble was shown; its second label then holds
        // the promo name.
        assertTrue(new PromoAppOfferBubble(host, "bubble_1st").showBubble(host, 0, false));
        View bubble = host.findViewById(R.id.todayOfferContainer);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Logo Quiz Fun Plus", ((TextView) host.findViewById(R.id.todayOfferLabel2)).getText().toString());

        // The close view hides the bubble again.
        host.findViewById(R.id.todaysOfferClose).performClick();
        assertEquals(View.GONE, bubble.getVisibility());
    }
}
