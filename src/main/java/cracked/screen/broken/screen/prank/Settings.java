/*
 * Shows the preference screen built from the settings XML and wires four click entries: mailing
 * feedback, viewing the privacy-policy URL, calling the house-ad download helper with a fixed
 * package list, and opening the rating page. The rating entry uses the GameUtil fetched from the
 * application in onStart.
 */
package cracked.screen.broken.screen.prank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.mimetra.ad.HouseAdUtil;
import com.mimetra.content.AppConfig;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.MiscUtil;

import cracked.screen.broken.screen.prank.util.GameUtil;

import crackedscreen.prank.game.R;

public class Settings extends PreferenceActivity {
    
    public GameUtil mGameUtil;
  
    /**
     * Outer reference for the anonymous listeners, where this would name the listener.
     */
    private Settings settings = this;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        
        setupPreferences();
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      MyApplicationBase  myApp = (MyApplicationBase) getApplication();
      mGameUtil = myApp.initGameUtil(this);
    }
    
    private void setupPreferences() {
      // findPreference returns null for a key missing from the XML, so each key wired here must
      // exist there.
      Preference button = findPreference("pref_feedback_to_us");
      button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
          MiscUtil.mailFeedback(settings, AppConfig.getFeedbackMailAddress(settings), 
              ApplicationMetaInfo.getFeedbackTitle(settings.getText(R.string.app_name_alias).toString()), null);
          
          // Returning true marks the click as handled, so no default preference action follows.
          return true;
        }
      });
      
      button = findPreference("pref_privacy_policy");
      button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
          // ACTION_VIEW on the configured URL leaves the choice of viewing app to the system.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getPrivacyPolicyUrl(settings)));
          settings.startActivity(intent);
          return true;
        }
      });
      
      button = findPreference("pref_download_new_game");
      button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
          HouseAdUtil.downloadFirstPriorityAppOrProvidedApp(settings, "icomania.logoquiz.icon.a2048.a100balls.pianotile", false);
          
          return true;
        }
        
      });
      
      button = findPreference("pref_rate_game");
      button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
          // mGameUtil is assigned in onStart, which runs before the screen can receive clicks.
          mGameUtil.gotoRate();
          
          return true;
        }
        
      });
    }
}
