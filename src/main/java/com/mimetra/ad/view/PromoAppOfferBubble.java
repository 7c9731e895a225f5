/*
 * Shows a slide-up offer bubble inside the host activity's own layout, promoting a PromoApp that
 * PromoAppLoader picks for one of two bubble promo ways. The public showBubble first applies a
 * display interval kept in a static counter that every instance shares. It then loads the app,
 * fills in the bubble views, starts an icon download if the local file is not ready, and makes the
 * container visible. Tapping any direct child of the container opens the market page and records
 * the app with HintAwardManager. The close button, or a delayed Handler post, hides the bubble
 * with a slide-down animation.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.R;
import com.mimetra.app.config.HintAwardManager;
import com.mimetra.app.config.PromoAppLoader;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.NetworkUtil;

import java.io.FileNotFoundException;

public class PromoAppOfferBubble {

	static final String TAG = "PromoAppOfferBubble";
	
	/**
	 * Static, so every bubble instance and both promo ways share this interval counter for as long
	 * as the process lives.
	 */
	private static int Show_Bubble_Count = 0;

	private Activity mAct;
	private PromoApp mPapp;
	/**
	 * The constructor always replaces this default, because it accepts only the two bubble ways.
	 */
	private String mPromoWay = PromoAppLoader.Promo_Way_Bubble_1st;
	
	public PromoAppOfferBubble(Activity act, String promoBubbleIdx){
		mAct = act;
		// A null value or any other string throws IllegalArgumentException.
		if(promoBubbleIdx != null && 
				(promoBubbleIdx.equals(PromoAppLoader.Promo_Way_Bubble_1st)
						|| promoBubbleIdx.equals(PromoAppLoader.Promo_Way_Bubble_2nd)) ){
			mPromoWay = promoBubbleIdx;
		}else{
			throw new IllegalArgumentException("Error! " + promoBubbleIdx + " is wrong for promoWay parameter.");
		}
	}
	
	/**
	 * An interval of 0 or 1 returns true and leaves the counter untouched. Otherwise the counter
	 * is incremented and the bubble shows on each multiple of the interval, and also on the very
	 * first call when firstBubbleAtFirstActivity is set. Example with interval 3 and the flag
	 * true: counts 1 through 6 give show, no, show, no, no, show.
	 */
	private static boolean meetInterval(int intervalCountToDisplay, boolean firstBubbleAtFirstActivity){
		boolean meet = true;
		if(intervalCountToDisplay > 1){
			Show_Bubble_Count ++;
			
			if(!firstBubbleAtFirstActivity || Show_Bubble_Count != 1){
				if(Show_Bubble_Count % intervalCountToDisplay != 0){
					meet = false;
				}
			}
		}
		
		return meet;
	}
	
	private void setupBubble(){

		// All views are looked up in mAct's content view. The activity layout must therefore
		// include the icon, both labels, the container and the close button.
		ImageView icon = (ImageView)mAct.findViewById(R.id.todayOfferAppIcon);
		icon.setImageDrawable(mPapp.getAvailableIconDrawable(mAct));
		
		TextView tvAppName = (TextView)mAct.findViewById(R.id.todayOfferLabel2);
		tvAppName.setText(mPapp.mName);
		
		TextView tvAward = (TextView)mAct.findViewById(R.id.todayOfferLabel1);
		int awardCoins = GlobalSettings.getIntSetting(mAct, GlobalSettings.TAG_AWARD_DOWNLOAD_GAME);
		// With no award, a fixed label is used and the app name turns blue and bold. Otherwise the
		// label is formatted with the coin amount and the award unit string.
		if(awardCoins == GlobalSettings.AWARD_DOWNLOAD_GAME_NONE){
			String s = mAct.getText(R.string.today_offer_label1_No_Award).toString();
			tvAward.setText(Html.fromHtml(s));
			
			tvAppName.setTextColor(mAct.getResources().getColor(R.color.blue));
			
			Typeface font = tvAppName.getTypeface();
			tvAppName.setTypeface(font, Typeface.BOLD);
		}else{
			String s = mAct.getText(R.string.today_offer_label1).toString();
			tvAward.setText(Html.fromHtml(String.format(s, awardCoins, GlobalSettings.getAwardTypeUnitString(mAct))));
		}
		
		ViewGroup container = (ViewGroup) mAct.findViewById(R.id.todayOfferContainer);
		int childCount = container.getChildCount();
		// Click listeners go on each direct child of the container, not on the container itself.
		for( int i = 0; i < childCount; i++)
		{
			View child = container.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openOfferUrl();
				}
			});
		}

		
		mAct.findViewById(R.id.todaysOfferClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeBubble();
			}
		});
	}
	
	private void openOfferUrl(){
		IntentUtil.go2MarketByPackageName(mAct, mPapp.mPackage);
		HintAwardManager.markToAward(mAct, mPapp.mPackage, mPapp.mName);
	}
	
	public void closeBubble(){
		View view = mAct.findViewById(R.id.todayOfferContainer);
		// Only a visible container is hidden. GONE is set before the slide-down animation starts
		// on the view.
		if (view != null && view.getVisibility() == View.VISIBLE){
			 view.setVisibility(View.GONE);
			 
			 Animation slideDown = AnimationUtils.loadAnimation(mAct.getApplicationContext(), R.anim.slide_down);
			 view.startAnimation(slideDown);
		}
	}
	
	private boolean showBubble(){
		View view = mAct.findViewById(R.id.todayOfferContainer);
		boolean shown = false;
		// Returns false when the container is missing or already visible. Only a bubble that is
		// actually shown adds one to this promo way's count.
		if(view != null && view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
			Animation slideUp = AnimationUtils.loadAnimation(mAct, R.anim.slide_up);
			view.startAnimation(slideUp);

			PromoAppLoader.add1ToSpecificPromoWay(mPromoWay);
			
			shown = true;
		}
		
		return shown;	
	}
	
	public void showBubbleAndCloseItLater(final Activity act, Handler handler, long timeToClose, 
			int intervalCountToDisplay, boolean firstBubbleAtFirstActivity){
		
		// The auto-close is posted only when the bubble was actually shown. timeToClose is in
		// milliseconds. With a null handler, the bubble stays until the user closes it.
		boolean showAd = showBubble(act, intervalCountToDisplay, firstBubbleAtFirstActivity);
		if(handler == null)
			ALog.w(TAG, "showBubble - Handler is NULL! Can NOT auto close it later!");
		else if(showAd){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeBubble();
				}
			}, timeToClose);
		}
	}
	
	/**
	 * @param intervalCountToDisplay - NOT used when set 0 or 1
	 */
	public boolean showBubble(Activity act, int intervalCountToDisplay, 
			boolean firstBubbleAtFirstActivity){
		
		boolean ret = false;
		if(!meetInterval(intervalCountToDisplay, firstBubbleAtFirstActivity)){
			if(ALog.PopupAdDebugable){
				ALog.i(TAG, "NOT meet interval.  intervalCountToDisplay is " + intervalCountToDisplay 
						+ ", Show_Bubble_Count is " + Show_Bubble_Count);
			}
		}else{
			// mPapp is reloaded on every call that passes the interval. When it comes back null,
			// nothing is shown and the return value stays false.
			mPapp = PromoAppLoader.getPlanPromoAppData(mAct, mPromoWay, true);
	        
	        if(mPapp == null){
	       	 ALog.i(TAG, "There's no house ad to promo in bubble for promoWay - " + mPromoWay);
	        }else{
	        	// The loader call above still received the previous mAct. The passed activity is
	        	// adopted only here, before the views are set up.
	        	mAct = act;
	      	 	setupBubble();
	      	 
	      	 	// The download is asynchronous, so setupBubble has already used whatever icon
	      	 	// getAvailableIconDrawable returned. A FileNotFoundException is only logged, and
	      	 	// the bubble is still shown.
	      	 	if(!mPapp.isIconLocalFileReady(mAct)){
	      	 		try {
						NetworkUtil.asyncDownloadFile(
								mPapp.mIconUrl, 
								mAct.openFileOutput(mPapp.mIconLocalName, Context.MODE_PRIVATE));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ALog.e(TAG, e.getMessage());
					}
	      	 	}
	      	 
	      	 	ret = showBubble();
	        }
		}
		
		return ret;
	}
}
