package com.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.utils.AdConfig;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

/**
 * The app's dialogs, one method each. The last dialog shown is kept so a screen can ask whether
 * it is still showing and dismiss it.
 */
public class DialogHelper {

    /** The update type sent by the server that must be taken (others may be put off). */
    public static final int UPDATE_FORCED = 2;

    private AlertDialog dialog;

    /** An alert with a title and a message, closed by OK. */
    public void showAlert(Activity activity, String title, String message) {
        show(activity, new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /** A plain message, closed by OK. */
    public void showMessage(Activity activity, String message) {
        show(activity, new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null));
    }

    /**
     * A message such as "no service". With cancelable false, back does not close it; with
     * finishOnOk true, OK also closes the screen.
     */
    public void showMessageDialog(final Activity activity, String message, boolean cancelable, final boolean finishOnOk) {
        show(activity, new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                }));
    }

    /**
     * A new version is out. Its button opens updateUrl when that is a link, else the app's store
     * page. Type 2 (forced) can't be put off: no Later, not cancelable, and the screen closes.
     */
    public void showUpdateDialog(final Activity activity, final int updateType, final String updateUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_update_title)
                .setMessage(R.string.dialog_update_message).setCancelable(updateType != UPDATE_FORCED)
                .setPositiveButton(R.string.dialog_update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Uri uri = updateUrl == null ? null : Uri.parse(updateUrl);
                        if (uri != null && uri.getScheme() != null) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (ActivityNotFoundException e) {
                                AdConfig.rateApp(activity);
                            }
                        } else {
                            AdConfig.rateApp(activity);
                        }
                        if (updateType == UPDATE_FORCED) {
                            activity.finish();
                        }
                    }
                });
        if (updateType != UPDATE_FORCED) {
            builder.setNegativeButton(R.string.dialog_later, null);
        }
        show(activity, builder);
    }

    /** Explains why storage access is needed, then opens the app's settings page. */
    public void showPermissionDialog(final Activity activity) {
        show(activity, new AlertDialog.Builder(activity).setMessage(R.string.dialog_permission_message)
                .setPositiveButton(R.string.dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        } catch (ActivityNotFoundException e) {
                            Logger.logException(e);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null));
    }

    public void showToast(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /** Replaces the last dialog with this one, unless the screen is already closing. */
    private void show(Activity activity, AlertDialog.Builder builder) {
        dismiss();
        if (!activity.isFinishing()) {
            dialog = builder.create();
            dialog.show();
        }
    }
}
