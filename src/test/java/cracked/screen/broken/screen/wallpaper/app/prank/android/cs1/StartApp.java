/*
 * Starts MainActivity under Robolectric with a launcher intent, pumps the main looper for a while,
 * prints two of its texts and renders the whole window into a PNG file. The looper must be idled
 * before the views are read so that work posted during startup has already changed them.
 */
package cracked.screen.broken.screen.wallpaper.app.prank.android.cs1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import crackedscreen.prank.game.R;

/**
 * The start: runs the app in its host, Robolectric, as the launcher does (Robolectric creates
 * MyApplication from the manifest), prints the main screen's texts and saves its picture to
 * target/main-screen.png. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The host's sound device: media info for the crack sounds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before the loop below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The host's main loop runs for two seconds, for the remote config's answer.
        for (int i = 0; i < 40; i++) {
            // Forty rounds of idle() plus a 50 ms sleep give about 2000 ms of wall time; idle()
            // runs only tasks already due, and the sleep lets other threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.title_text)).getText());
        System.out.println("Help: " + ((TextView) activity.findViewById(R.id.howto)).getText());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the layout left the decor view with zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under Maven.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
