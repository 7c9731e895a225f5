/*
 * Opens Settings as a user would, from MainActivity's settings button with the intent that button
 * starts, then checks what the preference items do. click invokes a preference's click listener
 * directly, runs the main looper, and returns the next activity Settings started, or null if it
 * started none. NewProcess.reset before each test makes the library behave as in a freshly started
 * process.
 */
package cracked.screen.broken.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import com.mimetra.ad.NewProcess;
import com.mimetra.content.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.MainActivity;
import crackedscreen.prank.game.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The game that the download item offers; its market link ends with this package.
     */
    static final String GIVEN_GAME = "icomania.logoquiz.icon.a2048.a100balls.pianotile";

    private Settings settings;

    @Before
    public void openSettings() {
        NewProcess.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        // Settings is built from the very intent MainActivity started, so it gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private Intent click(String key) {
        Preference preference = settings.findPreference(key);
        // Calls the listener without a view click; a preference with no listener would throw here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started activity, so each call sees only what its own click started.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void changedTriggerShowsOnTheMainScreen() {
        ((ListPreference) settings.findPreference("triggerPref")).setValue("touch");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.descriptions_touch), ((TextView) main.findViewById(R.id.howto)).getText().toString());
    }

    @Test
    public void feedbackPrivacyAndRateOpenTheirPages() {
        Intent mail = click("pref_feedback_to_us");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address comes from AppConfig, so the test holds for whatever address the build
        // configures.
        assertEquals("mailto:" + AppConfig.getFeedbackMailAddress(settings), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on " + settings.getString(R.string.app_name_alias)));

        assertEquals(AppConfig.getPrivacyPolicyUrl(settings), click("pref_privacy_policy").getDataString());
        assertTrue(click("pref_rate_game").getDataString().endsWith("details?id=" + settings.getPackageName()));
    }

    @Test
    public void downloadNewGameOpensTheGivenGameUnlessInstalled() {
        // While the game is not installed, the item opens its market page.
        assertTrue(click("pref_download_new_game").getDataString().endsWith("details?id=" + GIVEN_GAME));

        PackageInfo installed = new PackageInfo();
        installed.packageName = GIVEN_GAME;
        shadowOf(settings.getPackageManager()).installPackage(installed);
        // Once the package is installed, nothing is started and a toast explains that there is no
        // new game.
        assertNull(click("pref_download_new_game"));
        assertEquals(settings.getString(R.string.no_new_game_to_download), ShadowToast.getTextOfLatestToast());
    }
}
