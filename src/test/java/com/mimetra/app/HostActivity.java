/*
 * A test activity built in code: a vertical root holding the AdMob slot, a hidden house banner
 * image, and a hidden offer bubble with an icon, two labels and a close view, all under the ids
 * the library looks up. The overrides give the base activity those ids, no house ad data, no
 * unique id and award type 0. Each award is recorded in the awards list for the tests to read.
 */
package com.mimetra.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimetra.R;
import com.mimetra.ad.HouseAdKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for a caller's activity of the library: its own layout holds the banner slots and the
 * today's offer bubble.
 */
public class HostActivity extends SimpleBaseActivity {
    /**
     * Fixed ids for views made in code. getAdViewId and getHouseAdViewId return them so the base
     * activity finds the slots.
     */
    static final int AD_VIEW_ID = 0x7f7f0001;
    static final int HOUSE_AD_VIEW_ID = 0x7f7f0002;

    /**
     * There is one list per activity instance, so a test opens a new activity to see the awards
     * made on that start.
     */
    final List<String> awards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.root_view);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout adView = new FrameLayout(this);
        adView.setId(AD_VIEW_ID);
        root.addView(adView);
        ImageView houseAd = new ImageView(this);
        houseAd.setId(HOUSE_AD_VIEW_ID);
        // Starts hidden and becomes visible only when a house banner is put in.
        houseAd.setVisibility(View.GONE);
        // A click goes to promo, which has HouseAdKeeper promote the current house ad.
        houseAd.setOnClickListener(this::promo);
        root.addView(houseAd);
        LinearLayout offer = new LinearLayout(this);
        offer.setId(R.id.todayOfferContainer);
        offer.setVisibility(View.GONE);
        int[] offerViews = {R.id.todayOfferAppIcon, R.id.todayOfferLabel1, R.id.todayOfferLabel2, R.id.todaysOfferClose};
        for (int id : offerViews) {
            // The icon slot is an ImageView; the labels and the close control are TextViews, so
            // text can be set on them.
            View v = id == R.id.todayOfferAppIcon ? new ImageView(this) : new TextView(this);
            v.setId(id);
            offer.addView(v);
        }
        root.addView(offer);
        setContentView(root);
    }

    @Override
    protected int getAdViewId() {
        return AD_VIEW_ID;
    }

    @Override
    protected int getHouseAdViewId() {
        return HOUSE_AD_VIEW_ID;
    }

    @Override
    protected HouseAdKeeper.HouseAdData getHouseAdData() {
        return null;
    }

    @Override
    protected void awardInstalledApp(boolean success, String statement) {
        // Stores "true" or "false", a space, then the statement. SimpleBaseActivityTest compares
        // against that form.
        awards.add(success + " " + statement);
    }

    @Override
    protected int getPromoDialogAwardType() {
        return 0;
    }

    @Override
    protected String getAdUniqueId() {
        return null;
    }

    @Override
    public void promo(View view) {
        HouseAdKeeper.instance(this, getHouseAdData()).promoHouseAd(this);
    }
}
