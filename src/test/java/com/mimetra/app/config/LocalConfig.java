/*
 * Builds PromoApp entries and writes them as the local appconfig.json, the file the config loader
 * reads without a network fetch. promoApp fills one entry whose image reuses the icon's URL and
 * local name. write serialises any number of entries into one JSON object under
 * PromoApp.Entitny_Name.
 */
package com.mimetra.app.config;

import android.content.Context;

import com.mimetra.app.config.model.PromoApp;
import com.mimetra.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/** Writes the local appconfig.json that an earlier remote config load would have left. */
public class LocalConfig {
    public static PromoApp promoApp(String name, String packageName, int priority) {
        PromoApp app = PromoApp.createPromoApp(name, null, packageName,
                "https://app-config.example/icons/logoquiz.png", "icon_" + packageName + ".png");
        app.mImageUrl = app.mIconUrl;
        app.mImageLocalName = app.mIconLocalName;
        app.mAppLink = "market://details?id=" + packageName;
        app.mAppStore = PromoApp.PA_App_Store_Google_Play;
        app.mEnablePromo = true;
        app.mPriority = priority;
        return app;
    }

    public static void write(Context context, PromoApp... apps) throws Exception {
        JSONArray array = new JSONArray();
        for (PromoApp app : apps) {
            // PromoApp drops a null description, which its parser needs.
            array.put(app.toJSONObject().put(PromoApp.PA_Promo_Desc, ""));
        }
        // Each call replaces the whole file, so entries from an earlier write are not kept.
        FileUtil.writeTextFileToLocal(context, new JSONObject().put(PromoApp.Entitny_Name, array).toString(), "appconfig.json");
    }
}
