/*
 * Builds the app's confirmation and information dialogs from string and layout resources. Every
 * method returns the AlertDialog from builder.create() without showing it, so the caller must call
 * show(). Confirm dialogs inflate normal_dialog_layout and put the message in its text view
 * instead of using setMessage; info dialogs use help_dialog_layout. Overloads that take resource
 * ids resolve them to strings and delegate.
 */
package com.mimetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mimetra.R;

public class DialogUtil {

    static final String TAG = "DialogUtil";

    /**
     * The No button cancels the dialog, which fires any cancel listener the caller attaches; Yes
     * runs yesListener.
     */
    public static AlertDialog showRestartGameDialog(final Activity act, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(R.string.ask_to_restart_game_title);
        builder.setMessage(R.string.ask_to_restart_game_content);
        builder.setPositiveButton(R.string.normal_confirm_dialog_yes, yesListener);
        builder.setNegativeButton(R.string.normal_confirm_dialog_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * Offers three buttons: Yes runs yesListener, the neutral button sends the user to the store
     * page for this app's own package, and No cancels.
     */
    public static AlertDialog showExitDialogWithRateButton(final Activity act, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(R.string.ask_to_leave_title);
        builder.setMessage(R.string.ask_to_leave_content);

        builder.setPositiveButton(R.string.normal_confirm_dialog_yes, yesListener);
        builder.setNeutralButton(R.string.ask_to_leave_rate_app,  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The neutral click also dismisses the dialog, as AlertDialog buttons do by
                // default, so rating does not leave the dialog open.
                IntentUtil.go2MarketByPackageName(act, act.getPackageName());
            }
        });

        builder.setNegativeButton(R.string.normal_confirm_dialog_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * When builder is null a fresh one is made; a passed builder is configured in place,
     * overwriting any view, title and the two buttons it already had.
     */
    public static AlertDialog showResolveConfirmDialog(final Context context, AlertDialog.Builder builder,
                                                       final int consumeHintCount,
                                                       DialogInterface.OnClickListener yesListener,
                                                       DialogInterface.OnClickListener noListener) {
        final int contentResId = R.string.ask_resolve_logo_content;
        final int titleResId = R.string.ask_resolve_logo_title;
        final int noResId = R.string.normal_confirm_dialog_no;
        final int yesResId = R.string.normal_confirm_dialog_yes;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // and the dialog sizes the view itself.
        View view = inflater.inflate(R.layout.normal_dialog_layout, null);
        final TextView tv = (TextView) view.findViewById(R.id.normal_dialog_text);

        String text = context.getText(contentResId).toString();
        // The content resource is a String.format template and consumeHintCount fills its first
        // placeholder; extra arguments are ignored, so a template without a placeholder shows
        // as-is.
        text = String.format(text, consumeHintCount);
        tv.setText(text);

        if(builder == null) {
            builder = new AlertDialog.Builder(context);
        }

        builder.setView(view).setTitle(titleResId)
                .setNegativeButton(noResId, noListener)
                .setPositiveButton(yesResId, yesListener);
        return builder.create();
    }

    /**
     * Resource ids are resolved with getText(...).toString(), which drops any styling in the
     * strings, before delegating to the string overload.
     */
    public static AlertDialog showNormalConfirmDialog(final Context context, AlertDialog.Builder builder,
                                                      int contentResId, int titleResId,
                                                      DialogInterface.OnClickListener yesListener,
                                                      DialogInterface.OnClickListener noListener) {
        String content = context.getText(contentResId).toString();
        String title = context.getText(titleResId).toString();

        return showNormalConfirmDialog(context, builder,
                content,
                title,
                yesListener,
                noListener);
    }

    public static AlertDialog showNormalConfirmDialog(final Context context, AlertDialog.Builder builder, final String content, final String title,
                                                       DialogInterface.OnClickListener yesListener,
                                                       DialogInterface.OnClickListener noListener) {


        final int noResId = R.string.normal_confirm_dialog_no;
        final int yesResId = R.string.normal_confirm_dialog_yes;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.normal_dialog_layout, null);
        final TextView tv = (TextView) view.findViewById(R.id.normal_dialog_text);
        tv.setText(content);

        if(builder == null) {
            builder = new AlertDialog.Builder(context);
        }

        // Null listeners are allowed; the buttons then just dismiss the dialog.
        builder.setView(view).setTitle(title)
                .setNegativeButton(noResId, noListener)
                .setPositiveButton(yesResId, yesListener);
        return builder.create();
    }

    /**
     * Passes a null listener, so the close button only dismisses the dialog.
     */
    public static AlertDialog showNormalInfoDialog(final Context context, final String content, int _titleResId, int _closeResId) {
        return showNormalInfoDialog(context, content, _titleResId, _closeResId, null);
    }

    /**
     *
     * @param _titleResId, If '-1', will set default string id as title
     * @param _closeResId, If '-1', will set default string id as close button's text
     * @param listener click listener when clicking the negative button
     */
    public static AlertDialog showNormalInfoDialog(final Context context, final String content, int _titleResId,
                                                   int _closeResId,
                                                   DialogInterface.OnClickListener listener) {


        int titleResId = _titleResId;
        // -1 selects the default title and close label; any other value is used as a string
        // resource id as given.
        if(_titleResId == -1) {
            titleResId = R.string.normal_info_dialog_title;
        }
        int closeResId = _closeResId;
        if(_closeResId == -1) {
            closeResId = R.string.normal_info_dialog_close;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.help_dialog_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.help_dialog_content);
        tv.setText(content);

        // Only a negative button is set, so the dialog has a single close button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(titleResId)
                .setNegativeButton(closeResId, listener);
        return builder.create();
    }

    /**
     * Resolves contentResId to plain text and keeps the -1 default handling of the title and close
     * ids.
     */
    public static AlertDialog showNormalInfoDialog(final Context context, int contentResId, int _titleResId, int _closeResId) {
        return showNormalInfoDialog(context, context.getString(contentResId), _titleResId, _closeResId);
    }
}
