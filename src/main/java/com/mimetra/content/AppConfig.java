/*
 * Identifies which build variant is running by reading an integer tag from the app's manifest
 * meta-data, caching it in a static field, and deriving per-variant settings from it. Each isXxx
 * check and getProjectTagValue loads the tag lazily through getProjectTag on first use, so any
 * method can be called first, and later calls share the cached value. The privacy-policy URL,
 * feedback address and ad-enable decision come from comparing that tag with the constants here.
 * The Facebook second-page URL is looked up by package name, with one tag-based fallback.
 */
package com.mimetra.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mimetra.util.ALog;

import java.util.HashMap;

/**
 * this class is used for configuring project parameter .
 */
public class AppConfig {
    final static String TAG = "ProjectConstants";
    /**
     * Meta-data key in the manifest under which the variant's integer tag is stored.
     */
    final static String TAG_Real_Project = "tag_real_project";

    /**
     * Cached tag shared by every static method; -1 means not yet read, and a manifest without the
     * key leaves it at -1, so each later call reads the meta-data again.
     */
    static int project_tag = -1;
    /**
     * Highest tag for which isAdEnableBelowJellybeanForThisApp returns true; the test is <=, so 17
     * itself counts.
     */
    private static int threshold_disable_ad_below_jellybean = 17;

    // key : package_name
    // value : fb page2
    private static HashMap<String, String> fbPage2Urls = new HashMap<String, String>();

    /**
     * Tag values the meta-data may carry, one per variant; the numbers are not consecutive (4, 7
     * and 14 have no constant), and each isXxx method below tests for exactly one of them.
     */
    public final static int project_tag_guessthebrand_1 = 1;
    public final static int project_tag_icomania_1 = 2;
    public final static int project_tag_4pics1word_4 = 3;
    public final static int project_tag_riddle_me_1 = 5;
    public final static int project_tag_icomania_2 = 6;
    public final static int project_tag_guessthebrand_2 = 8;
    public final static int project_tag_4pics1song_1 = 9;
    public final static int project_tag_logoquiz_car_2 = 10;
    public final static int project_tag_shadow_1 = 11;
    public final static int project_tag_2048_1 = 12;
    public final static int project_tag_2048_2 = 13;
    public final static int project_tag_guessthebrand_3 = 15;
    public final static int project_tag_icomania_3 = 16;
    public final static int project_tag_pianotiles_1 = 17;
    public final static int project_tag_crackscreen_1 = 18;
    public final static int project_tag_riddle_me_2 = 19;
    public final static int project_tag_football_logoquiz_3 = 20;
    /**
     * Serves both as "not yet read" and as the value getProjectTag returns when the key is absent.
     */
    public final static int project_tag_none = -1;

    final static String brandFbAskTitle = "What's the brand/logo?";
    final static String fourPics1WordFbAskTitle = "What's the word in this pictures?";
    final static String fourPics1SongFbAskTitle = "What's the song in this pictures?";
    final static String carBrandFbAskTitle = "What's the car brand?";
    final static String icoManiaFbAskTitle = "What's the icon?";
    final static String riddleFbAskTitle = "Guess The Riddle! Riddle Me That!";

    static {
        // Keys are full package names matched exactly against Context.getPackageName(); the third
        // and fourth packages share one page, and an unlisted package gets null unless the
        // fallback in getFbPage2 applies.
        fbPage2Urls
                .put("fourpics1song.a4pics1song.logo.quiz.a4pics1movie.icomania.sudoku",
                        "http://social.example/pages/page-a");
        fbPage2Urls
                .put("icomania.logoquiz.a4pics1word.b4pics1song.colormania.sudoku",
                        "http://social.example/pages/page-b"
                        );
        fbPage2Urls.put("logo.quiz.icomania.guess.the.brand.a4pics1song",
                "http://social.example/pages/page-c");
        fbPage2Urls.put("guess.the.brand.logo.quiz.logos.game",
                "http://social.example/pages/page-c");
        fbPage2Urls
                .put("car.logoquiz.flappybird.logosquiz.icomania.sudoku.car.game",
                        "http://social.example/pages/page-d");

        fbPage2Urls
                .put("guess.the.shadow.play.shadow.quiz.icomania.logoquiz.sudoku",
                        "http://social.example/pages/page-e");
        fbPage2Urls
                .put("little.riddles.riddle.me.that.guess.the.riddles.swing.copters.logo.quiz.t2048.riddle2",
                        "http://social.example/pages/page-f");
    }

    // if has matched , return facebook page2 url
    // else return null
    public static String getFbPage2(Context context) {
        // The package lookup wins; only on a miss does the tag matter. An IcoMania_3 build whose
        // package is not listed still gets the second entry's page, while any other unmatched
        // build gets null.
        String pckgName = context.getPackageName();
        String page2 = fbPage2Urls.get(pckgName);

        if (page2 == null && isIcoMania_3(context)) {
            page2 = "http://social.example/pages/page-b";
        }

        return page2;
    }

    /**
     * The first call triggers the manifest read; later calls return the stored value unless it is
     * still -1.
     */
    public static int getProjectTagValue(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return project_tag;
    }

    /**
     * Reads tag_real_project from the application's meta-data Bundle, defaulting to -1 when the
     * key is absent. A missing package is only logged and leaves -1. Any other exception, such as
     * the NullPointerException thrown when the manifest declares no meta-data and metaData is
     * null, is rethrown as IllegalStateException.
     */
    private static int getProjectTag(Context context) {
        if (project_tag == project_tag_none) {
            try {
                ApplicationInfo ai = context
                        .getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                project_tag = ai.metaData.getInt(TAG_Real_Project, project_tag_none);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ALog.e(TAG, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, e.getMessage());
                throw new IllegalStateException(e.getMessage());
            }
        }
        return project_tag;
    }

    /**
     * Same pattern as every isXxx check below: load the tag if it is still -1, then compare it
     * with one constant, so at most one of these checks returns true for a given build.
     */
    public static boolean isGuessTheBrand_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_guessthebrand_1);
    }

    public static boolean isGuessTheBrand_2(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_guessthebrand_2);
    }

    public static boolean isIcoMania_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_icomania_1);
    }

    public static boolean isIcoMania_2(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_icomania_2);
    }

    public static boolean is4Pics1Word_4(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_4pics1word_4);
    }

    public static boolean isRiddle_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_riddle_me_1);
    }

    public static boolean is4Pics1Song_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_4pics1song_1);
    }

    public static boolean isLogoQuizCar_2(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_logoquiz_car_2);
    }

    public static boolean isShadowQuiz_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_shadow_1);
    }

    public static boolean is2048_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_2048_1);
    }

    public static boolean is2048_2(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_2048_2);
    }

    public static boolean isGuessTheBrand_3(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_guessthebrand_3);
    }

    /**
     * Also consulted by getFbPage2 and getFeedbackMailAddress, so tag 16 changes both the fallback
     * page and the support address.
     */
    public static boolean isIcoMania_3(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_icomania_3);
    }

    public static boolean isPianoTiles_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_pianotiles_1);
    }

    public static boolean isCrackScreen_1(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_crackscreen_1);
    }

    public static boolean isRiddle_2(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_riddle_me_2);
    }

    public static boolean isFootballLogoQuiz_3(Context context) {
        if (project_tag == project_tag_none) {
            project_tag = getProjectTag(context);
        }
        return (project_tag == project_tag_football_logoquiz_3);
    }

    /**
     * Keeps the default URL unless the tag is one of the fifteen listed; tags 2 (icomania_1), 3
     * (4pics1word_4), -1 or any unlisted number keep the default. The || chain stops at the first
     * match, and its first check performs the lazy tag load.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        String url = "http://publisher-one.example/privacypolicy";
        if (isGuessTheBrand_3(context)
                || is2048_2(context)
                || isIcoMania_3(context)
                || isIcoMania_2(context)
                || isGuessTheBrand_1(context)
                || isGuessTheBrand_2(context)
                || is2048_1(context)
                || isShadowQuiz_1(context)
                || isLogoQuizCar_2(context)
                || isPianoTiles_1(context)
                || is4Pics1Song_1(context)
                || isRiddle_1(context)
                || isRiddle_2(context)
                || isCrackScreen_1(context)
                || isFootballLogoQuiz_3(context)) {
            url = "http://publisher-two.example/privacypolicy";
        }
        return url;
    }

    /**
     * Only tags 13 (2048_2) and 16 (icomania_3) switch to the alternative address; every other
     * tag, including -1, keeps the default.
     */
    public static String getFeedbackMailAddress(Context context) {
        String mail = "support@publisher-one.example";
        if (is2048_2(context)
                || isIcoMania_3(context)) {
            mail = "support@publisher-two.example";
        }
        return mail;
    }

    /**
     * Decides from the tag alone, without reading the device's API level. For example,
     * pianotiles_1 (17) gives true, crackscreen_1 (18) and football_logoquiz_3 (20) give false,
     * and a missing tag (-1) gives true. Calling getProjectTag directly still reuses the cached
     * value.
     */
    public static boolean isAdEnableBelowJellybeanForThisApp(Context context) {
        int projectTag = getProjectTag(context);
        if (projectTag <= threshold_disable_ad_below_jellybean) {
            return true;
        } else {
            return false;
        }
    }
}
