/*
 * Builds a dialog that promotes one PromoApp. The constructor chooses the dialog's layout and
 * award text from GlobalSettings values, looks up the title, subtitle, content, icon and button
 * views, fills them in, and wires the two buttons. Download opens the market page for the app's
 * package, records the package and name with HintAwardManager, and dismisses the dialog. Cancel
 * goes through the cancel listener, which also dismisses. show() adds one to the
 * Promo_Way_Popup_1st count only when the dialog was not built for the top-priority house app
 * alone.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.R;
import com.mimetra.app.config.HintAwardManager;
import com.mimetra.app.config.PromoAppLoader;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;
import com.mimetra.util.IntentUtil;
import com.mimetra.view.LayoutAdjuster;

public class PromoAppDialog extends Dialog {

	static final String TAG = "PromoAppDialog";
	
	Activity host;
	PromoApp mPromoApp;
	Button mBtnDownload;
	Button mBtnCancel;
	TextView mTvTitle;
	TextView mTvSubTitle;
	TextView mTvContent;
	
	ImageView mPromoAppIcon;
	
	/**
	 * Defaults to true, and the constructor overwrites it. While it is true, show() skips the
	 * Promo_Way_Popup_1st count.
	 */
	private boolean mOnlyTopPriorityHouseApp = true;
	
	public final static int AWARD_TYPE_HINT = 1;
	public final static int AWARD_TYPE_NOTHING = 2;
	
	public PromoAppDialog(final Activity host, PromoApp papp, boolean onlyTopPriorityHouseApp) {
		super(host, R.style.Dialog);
		this.host = host;
		mPromoApp = papp;
		mOnlyTopPriorityHouseApp = onlyTopPriorityHouseApp;
		
		// Set for the DIALOG_TYPE_1 layout and for any configured layout other than
		// dialog_promo_app. Only in those cases are the title and award content overwritten below.
		boolean normalCoinsAward = false;
		int popType = GlobalSettings.getIntSetting(host, GlobalSettings.TAG_DOWNLOAD_GAME_POPUP_DIALOG_TYPE);
		if(popType == GlobalSettings.DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1){
			setContentView(R.layout.dialog_promo_app_wtw);
			normalCoinsAward = true;
			ALog.i(TAG, "PromoAppDialog, popType is GlobalSettings.DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1");
		}else if(GlobalSettings.getIntSetting(host, GlobalSettings.TAG_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_RES_ID) == R.layout.dialog_promo_app){
			setContentView(R.layout.dialog_promo_app);
			ALog.i(TAG, "PromoAppDialog, popType is NOT GlobalSettings.DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1, using R.layout.dialog_promo_app");
		}else{
			normalCoinsAward = true;
			setContentView(GlobalSettings.getIntSetting(host, GlobalSettings.TAG_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_RES_ID));
			ALog.i(TAG, "PromoAppDialog, popType is NOT GlobalSettings.DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1, using configured layout");
		}
		
		// findViewById returns null for an id missing from the chosen layout. The calls below
		// assume every layout that can be picked above contains all these ids.
		mBtnDownload = (Button)findViewById(R.id.btnDownloadPromoApp);
		mBtnCancel = (Button)findViewById(R.id.btnCancel);
		
		mTvTitle = (TextView)findViewById(R.id.promo_popup_title);
		mTvSubTitle = (TextView)findViewById(R.id.promo_popup_sub_title);
		mTvContent = (TextView)findViewById(R.id.promo_popup_content);
		mPromoAppIcon = (ImageView)findViewById(R.id.promo_app_icon);
		
		int awardCoins = GlobalSettings.getIntSetting(host, GlobalSettings.TAG_AWARD_DOWNLOAD_GAME);
		if(normalCoinsAward)
		{
			String s = host.getText(R.string.promo_app_title_2).toString();
			
			mTvTitle.setText(Html.fromHtml(s));
			
			// promo_app_content_5 is a format string that takes the coin amount as its argument.
			// The result is then parsed as HTML.
			if(awardCoins != GlobalSettings.AWARD_DOWNLOAD_GAME_NONE){
				s = host.getText(R.string.promo_app_content_5).toString();
				mTvContent.setText(Html.fromHtml(String.format(s, awardCoins)));
			}
		}
		
		// This runs after the branch above. So with no coin award, the title becomes the app name
		// and the content is hidden, even in the normal-award layouts.
		if(awardCoins == GlobalSettings.AWARD_DOWNLOAD_GAME_NONE){	// For no coins award.
			setNoHintAward();
		}
			
		// Gives "name - description", e.g. "Puzzle - Free levels", and just the name when
		// mPromoDesc is null.
		if(mPromoApp.mPromoDesc != null){
			mTvSubTitle.setText(mPromoApp.mName + " - " + mPromoApp.mPromoDesc);
		}else{
			mTvSubTitle.setText(mPromoApp.mName);
		}
		mPromoAppIcon.setImageDrawable(mPromoApp.getAvailableIconDrawable(host));
		
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the market page first, then records the package and name with
				// HintAwardManager before closing the dialog.
				IntentUtil.go2MarketByPackageName(host, mPromoApp.mPackage);
				HintAwardManager.markToAward(host, mPromoApp.mPackage, mPromoApp.mName);
				dismiss();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// Every cancel, from the button or any other cancel path, ends in dismiss().
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss(); 
			}
		});
		
		// Called last so the adjuster works on the fully populated view tree.
		LayoutAdjuster.adjustAll(host, getWindow().getDecorView());
	}
	
	@Override
	public void show(){
		// When the dialog shows more than the top-priority house app, the count is added before
		// the dialog becomes visible.
		if(!mOnlyTopPriorityHouseApp)
			PromoAppLoader.add1ToSpecificPromoWay(PromoAppLoader.Promo_Way_Popup_1st);
		super.show();
	}

	/**
	 * Looks the views up again so the method also works when called from outside after
	 * construction. It hides promo_popup_content_1 as well, so that id must exist in the layout.
	 */
	public void setNoHintAward(){
		mTvTitle = (TextView)findViewById(R.id.promo_popup_title);
		mTvSubTitle = (TextView)findViewById(R.id.promo_popup_sub_title);
		mTvContent = (TextView)findViewById(R.id.promo_popup_content);
		
		mTvTitle.setText(mPromoApp.mName);
		findViewById(R.id.promo_popup_content_1).setVisibility(View.GONE);
		mTvContent.setVisibility(View.GONE);
	}
}
