/*
 * Extends GameUtilBase, passing the activity and Play services flag through unchanged and
 * supplying this app's own list of other app packages.
 */
package cracked.screen.broken.screen.prank.util;

import android.app.Activity;
import android.graphics.Typeface;

import com.mimetra.util.GameUtilBase;

public class GameUtil extends GameUtilBase {
    static final String TAG = "GameUtil";

    static Typeface typeFace;

    public GameUtil(Activity act, boolean needGooglePlayService) {
        super(act, needGooglePlayService);
    }

    @Override
    protected String[] getMoreGamePackages() {
        // Builds a new two-element array on every call.
        return new String[] {"icomania.logoquiz.icon.a2048.a100balls.pianotile", "game2048.b2048game.twozerofoureight2048.game"};
    }
}
