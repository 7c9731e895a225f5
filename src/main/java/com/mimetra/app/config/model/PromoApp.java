/*
 * Describes one promoted app: its package, texts, icon and image locations, store link, target
 * store, enable flag, priority and minimum API level. Instances come either from a JSON object,
 * which must hold most keys, or from createPromoApp for a bare entry, and toJSONObject writes back
 * the keys the JSON constructor reads. The icon methods work on a file in the app's private
 * storage named by mIconLocalName, falling back to a bundled icon until that file is valid.
 * PromoAppComparator orders entries by ascending priority.
 */
package com.mimetra.app.config.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mimetra.R;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.ALog;
import com.mimetra.util.FileUtil;
import com.mimetra.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoApp {
    static String TAG = "AppConfig." + PromoApp.class.getSimpleName();

    public static final String Entitny_Name = "promo.app.array";
    // lowest API level the promoted app supports
    public int mSupportApiLevel = 7;

    public static final String PA_App_Name = "app_name";
    public static final String PA_Package_Name = "package_name";
    public static final String PA_Promo_Desc = "promo_desc";
    public static final String PA_Icon_Url = "icon_url";
    public static final String PA_Icon_Local_Name = "icon_local_name";
    public static final String PA_Image_Url = "image_url";
    public static final String PA_Image_Local_Name = "image_local_name";
    public static final String PA_App_Link = "app_link";
    public static final String PA_App_Store = "app_store";
    public static final String PA_Enable_Promo = "enable_promo";
    public static final String PA_Priority = "priority";
    public static final String PA_SupportApiLevel = "support_api_level";

    /**
     * Codes for mAppStore; getCurrentAppStore yields only 1 or 2, and 3 stands for both stores
     * together.
     */
    public static final int PA_App_Store_No_Specific = -100;
    public static final int PA_App_Store_Google_Play = 1;
    public static final int PA_App_Store_Amazon_Android = 2;
    public static final int PA_App_Store_GooglePlay_and_Amazon = 3;

    public String mName;
    public String mPromoDesc;
    public String mPackage;
    public String mIconUrl;
    public String mIconLocalName;

    public String mIconTempName;

    public String mImageUrl;
    public String mImageLocalName;
    public String mAppLink;
    public int mAppStore;
    public boolean mEnablePromo;
    public int mPriority;

    /**
     * Picks the store code from the build's Amazon flag: 2 for an Amazon build, otherwise 1.
     */
    public static int getCurrentAppStore() {
        return ApplicationMetaInfo.isAmazonApp()
                ? PromoApp.PA_App_Store_Amazon_Android : PromoApp.PA_App_Store_Google_Play;
    }

    /**
     * Fills only name, description, package and icon fields; the rest keep Java defaults, so
     * mPriority is 0 (sorting ahead of JSON entries defaulted to 9), mEnablePromo is false and
     * mSupportApiLevel stays 7.
     */
    public static PromoApp createPromoApp(String name, String desc,
            String packageName, String iconurl, String iconName) {
        PromoApp pa = new PromoApp();
        pa.mName = name;
        pa.mPromoDesc = desc;
        pa.mPackage = packageName;
        pa.mIconUrl = iconurl;
        pa.mIconLocalName = iconName;
        return pa;
    }

    public PromoApp() {
    }

    /**
     * Every key read before priority is mandatory: a missing or mistyped one throws JSONException
     * and no object is produced.
     */
    public PromoApp(JSONObject jo) throws JSONException {
        mName = jo.getString(PA_App_Name);

        mPackage = jo.getString(PA_Package_Name);
        mPromoDesc = jo.getString(PA_Promo_Desc);

        mIconUrl = jo.getString(PA_Icon_Url);
        mIconLocalName = jo.getString(PA_Icon_Local_Name);

        mImageUrl = jo.getString(PA_Image_Url);
        mImageLocalName = jo.getString(PA_Image_Local_Name);

        mAppLink = jo.getString(PA_App_Link);
        mAppStore = jo.getInt(PA_App_Store);
        mEnablePromo = jo.getBoolean(PA_Enable_Promo);

        // Priority is optional; an absent or non-integer value becomes 9.
        try {
            mPriority = jo.getInt(PA_Priority);
        } catch (JSONException e) {
            ALog.w(TAG, "No priority value. Set it to 9.");
            this.mPriority = 9;
        }

        try {
            mSupportApiLevel = jo.getInt(PA_SupportApiLevel);
        } catch (JSONException e) {
            // The warning is guarded so that, if the logging class cannot be loaded, the message
            // goes to standard output and parsing still finishes with the default 7.
            try {
                ALog.w(TAG, "No support_api_level value. Set it to 7.");
            } catch (NoClassDefFoundError classDefError) {
                System.out.println("NoClassDefFoundError -- "
                        + classDefError.getMessage());
            }
            mSupportApiLevel = 7;
        }
    }

    /**
     * Writes the same twelve keys the JSON constructor reads, so its output can be parsed back;
     * mIconTempName is not included.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(PA_App_Name, this.mName);

        jo.put(PA_Package_Name, this.mPackage);
        jo.put(PA_Promo_Desc, this.mPromoDesc);

        jo.put(PA_Icon_Url, this.mIconUrl);
        jo.put(PA_Icon_Local_Name, this.mIconLocalName);

        jo.put(PA_Image_Url, this.mImageUrl);
        jo.put(PA_Image_Local_Name, this.mImageLocalName);

        jo.put(PA_App_Store, this.mAppStore);
        jo.put(PA_App_Link, this.mAppLink);
        jo.put(PA_Enable_Promo, this.mEnablePromo);

        jo.put(PA_Priority, this.mPriority);
        jo.put(PA_SupportApiLevel, this.mSupportApiLevel);

        return jo;
    }

    public boolean isIconLocalFileReady(Context context) {
        return FileUtil.isFileExistAndValid(context, mIconLocalName);
    }

    /**
     * Removes the local icon, then opens a new private file of the same name and hands that stream
     * to an asynchronous download of mIconUrl. Because openFileOutput creates the file at once, it
     * can exist before the download has finished writing it. A FileNotFoundException from opening
     * the stream is logged, and no download starts.
     */
    public void deleteIconFileAndDownloadAgain(Context context) {
        try {
            context.deleteFile(mIconLocalName);
            NetworkUtil.asyncDownloadFile(mIconUrl,
                    context.openFileOutput(mIconLocalName,
                            Context.MODE_PRIVATE));
        } catch (FileNotFoundException e) {
            ALog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Decodes the downloaded icon from its absolute path when FileUtil reports it present and
     * valid; otherwise returns the bundled play icon, so there is an image before any download
     * completes.
     */
    public Drawable getAvailableIconDrawable(Context context) {
        Drawable d = null;
        if (FileUtil.isFileExistAndValid(context, mIconLocalName)) {
            ALog.i(TAG,
                    "Promo App - " + mName
                            + " icon file has been downloaded.");
            File tmpFile = context.getFileStreamPath(mIconLocalName);
            d = Drawable.createFromPath(tmpFile.getAbsolutePath());
        } else {
            ALog.i(TAG,
                    "Promo App - " + mName
                            + " icon file has NOT been downloaded, now use the common play icon to show.");
            d = context.getResources().getDrawable(R.drawable.ic_play_game_icon);
        }
        return d;
    }

    /**
     * Lower priority numbers sort first; for example, priorities 9, 1 and 3 sort to 1, 3, 9. Equal
     * priorities compare as 0, and comparing with > instead of subtracting avoids int overflow.
     */
    public static class PromoAppComparator implements Comparator<PromoApp> {
        @Override
        public int compare(PromoApp lhs, PromoApp rhs) {
            // ascending by priority value
            if (lhs.mPriority == rhs.mPriority) {
                return 0;
            } else {
                return (lhs.mPriority > rhs.mPriority) ? 1 : -1;
            }
        }
    }
}
