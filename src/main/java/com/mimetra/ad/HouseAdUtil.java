/*
 * Opens the store page of the top-priority promo app from PromoAppLoader; if there is none, it
 * opens the provided package instead, or shows a short toast when that package is null or already
 * installed.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.widget.Toast;

import com.mimetra.R;
import com.mimetra.app.config.PromoAppLoader;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.MiscUtil;

public class HouseAdUtil{
	static String TAG = "HouseAdUtil";
	
	public static void downloadFirstPriorityAppOrProvidedApp(Activity act, String providedAppPackage, boolean checkEnable){
		PromoApp pa = PromoAppLoader.getTopPriorityPromoAppData(act, checkEnable);
		
		if(pa != null){
			IntentUtil.go2MarketByPackageName(act, pa.mPackage);
		}else{
			boolean installed = MiscUtil.isAppInstalled(act, providedAppPackage);
			if(installed || providedAppPackage == null){
				Toast.makeText(act, R.string.no_new_game_to_download, Toast.LENGTH_SHORT).show();
			}else{
				IntentUtil.go2MarketByPackageName(act, providedAppPackage);
			}
		}
	}
	
}
