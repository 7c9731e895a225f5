/*
 * Checks that DialogUtil.showResolveConfirmDialog formats the given hint count into its text using
 * ask_resolve_logo_content. A MainActivity is built only to provide an activity context for the
 * dialog.
 */
package com.mimetra.util;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.mimetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cracked.screen.broken.screen.wallpaper.app.prank.android.cs1.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    @Test
    public void resolveDialogShowsTheHintCount() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).create().get();
        // The other arguments are null; the dialog comes back unshown, so it is shown before its
        // views are looked up.
        AlertDialog dialog = DialogUtil.showResolveConfirmDialog(act, null, 3, null, null);
        dialog.show();
        // The expected text is built from the same string resource with the same count of 3.
        assertEquals(String.format(act.getString(R.string.ask_resolve_logo_content), 3),
                ((TextView) dialog.findViewById(R.id.normal_dialog_text)).getText().toString());
    }
}
