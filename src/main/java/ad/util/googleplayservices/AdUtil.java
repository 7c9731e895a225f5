package ad.util.googleplayservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtil {

	/**
	 * Creates the interstitial ad.
	 *
	 * @param context the context
	 * @param adId the ad unit id
	 * @return the interstitial ad
	 */
	 public static InterstitialAd createInterstitialAd(Context context, String adId){
    	// Only creates the ad and sets its unit id; no request is loaded here, so the caller must
    	// call loadAd before the ad can be shown.
    	InterstitialAd admobInterstitialAd = new InterstitialAd(context);
		admobInterstitialAd.setAdUnitId(adId);
    	return admobInterstitialAd;
    }

    /**
     * Creates the banner ad view and loads a new ad request into it.
     *
     * @param act the act
     * @param admobId the admob id
     * @return the ad view
     */
    public static AdView createBannerAdViewAndLoadNewAdRequest(Activity act, String admobId){
    	// The view is returned already loading, so the caller only has to add it to a layout.
    	AdView admobBannerAdView = createBannerAdView(act, admobId);
    	
    	// Initiate a generic request to load it with an ad
    	admobBannerAdView.loadAd(AdUtil.createAdRequest());
    	
    	return admobBannerAdView;
    }
    
    
    /**
     * Creates the ad view.
     *
     * @param act the act
     * @param admobId the admob id
     * @return the ad view
     */
    private static AdView createBannerAdView(Activity act, String admobId){
    	AdView admobBannerAdView = new AdView(act);
    	admobBannerAdView.setAdUnitId(admobId);
    	// The size is always the standard banner; the ad unit id and size are both set before
    	// loadAd is called on this view.
    	admobBannerAdView.setAdSize(AdSize.BANNER);
        
    	return admobBannerAdView;
    }

    public static AdRequest createAdRequest (){
    	// A new request with no targeting options is built on every call.
    	return new AdRequest.Builder().build();
    }
}
