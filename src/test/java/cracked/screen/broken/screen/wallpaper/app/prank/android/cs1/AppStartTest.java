/*
 * Checks the app start. It covers the library set-up done when Robolectric starts the application,
 * StartupTask keeping the install day, MainActivity's help text for each trigger, and the rating
 * prompt on the fifth open. NewProcess.reset before each test makes every test count as a new
 * process. openMainScreen launches MainActivity with a launcher intent and runs what it posts, as
 * a home-screen launch would.
 */
package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.mimetra.ad.NewProcess;
import com.mimetra.content.AppConfig;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.content.GlobalSettings;
import com.mimetra.tasks.StartupTask;
import com.mimetra.tasks.notification.NotificationPlanner;
import com.mimetra.util.DateUtil;
import com.mimetra.util.PreferencesUtil;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import crackedscreen.prank.game.R;

// The library's set-up flags live for the whole process (one JVM a test class): the app start
// test runs first, as a first start.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Clears the library's per-process state, so each test's opens count as starts of a new
        // process.
        NewProcess.reset();
    }

    private MainActivity openMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the work the activity posts during start-up, which is where the rating dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appStartRunsStartupTaskWithTheNoAwardSettings() {
        // Set-up already ran during application start, before any test code.
        assertTrue(ApplicationMetaInfo.HasInit);
        assertEquals(AppConfig.project_tag_crackscreen_1, AppConfig.getProjectTagValue(context));
        assertNotNull(SettingsCommonUtil.getInstallAppDay(context));
        // -1 is the no-award value for the download award.
        assertEquals(-1, (int) GlobalSettings.getIntSetting(context, GlobalSettings.TAG_AWARD_DOWNLOAD_GAME));
        // The int defaults of the first set-up land beside the no-award values.
        assertEquals(GlobalSettings.AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES,
                (int) GlobalSettings.getIntSetting(context, GlobalSettings.TAG_AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES));
        // The interval for loading third-party ads defaults to 6000.
        assertEquals(6000L, (long) GlobalSettings.getLongSetting(context, GlobalSettings.TAG_Interval_Load_3rd_Party));
    }

    @Test
    public void installDayIsKeptAcrossStartsForTheNotificationPlan() {
        String threeDaysAgo = DateUtil.addDaysToDayAsString(DateUtil.getTodayDateStringInDetailFormat(), true, -3);
        // Clears the permanent settings so that only the install day set below exists.
        PreferencesUtil.getPermanentSettings(context).edit().clear().commit();
        SettingsCommonUtil.setInstallAppDay(context, threeDaysAgo);

        // A later start must keep the stored install day rather than replace it with today.
        StartupTask.init(context);

        assertEquals(threeDaysAgo, SettingsCommonUtil.getInstallAppDay(context));
        // Three days passed: plan entries 1, 2 are gone, entry 5 means four days after install.
        long planned = NotificationPlanner.getPlanTimeToNotifyPlay(context, new int[] {1, 2, 5, 8});
        String plannedDay = DateUtil.convertDateFromDetailFormatToDateFormat(DateUtil.convertMillisTimeToFormatedDateString(planned));
        // Only the dates are compared; the time of day in the plan is dropped.
        assertEquals(DateUtil.convertDateFromDetailFormatToDateFormat(DateUtil.addDaysToDayAsString(threeDaysAgo, true, 4)), plannedDay);
    }

    @Test
    public void mainScreenShowsTheHelpOfTheChosenTrigger() {
        MainActivity activity = openMainScreen();
        TextView howto = activity.findViewById(R.id.howto);
        // With no trigger stored, the general help text is shown.
        assertEquals(activity.getString(R.string.descriptions), howto.getText().toString());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("triggerPref", "auto").putString("updateIntervalsPref", "30").commit();
        activity = openMainScreen();
        howto = activity.findViewById(R.id.howto);
        // The auto trigger shows the timer help with the seconds from updateIntervalsPref, here
        // 30.
        assertEquals(activity.getString(R.string.descriptions_timer, 30), howto.getText().toString());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("triggerPref", "immediate").commit();
        activity = openMainScreen();
        howto = activity.findViewById(R.id.howto);
        // The immediate trigger uses the same timer text with 1 second, matching the service's
        // one-second delay.
        assertEquals(activity.getString(R.string.descriptions_timer, 1), howto.getText().toString());
    }

    @Test
    public void fifthOpenAsksForARatingThatOpensTheMarket() {
        // Robolectric gives each test fresh preferences, so the open count starts at zero: four
        // opens show no dialog and the fifth does.
        for (int i = 0; i < 4; i++) {
            openMainScreen();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity activity = openMainScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.rate_content_2), shadowOf(dialog).getMessage().toString());

        // The positive button opens this app's market page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().endsWith("details?id=" + context.getPackageName()));
    }
}
