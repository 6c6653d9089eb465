package com.prirero.android.helpers;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.utils.PrireRoLog;

/**
 * Tells the user of an error: its translated message and its code, as in
 * "The message couldn't be sent (Error 1282).". Dialogs wait until the app is visible.
 */
public final class ErrorUiNotifier {

    private static final String TAG = ErrorUiNotifier.class.getSimpleName();

    private ErrorUiNotifier() {
    }

    /**
     * A dialog with the message of an event or app translation key.
     */
    public static void showDialog(int errorCode, String i18nKey) {
        TrHelper tr = TrHelper.getInstance();
        show(errorText(tr.find(i18nKey), tr.find("general.error"), errorCode), tr.find("general.ok"));
    }

    /**
     * A dialog with the message of one of the app's own translation keys.
     */
    public static void showDialogBundled(int errorCode, String i18nKey) {
        TrHelper tr = TrHelper.getInstance();
        show(errorText(tr.findBundled(i18nKey), tr.findBundled("general.error"), errorCode), tr.findBundled("general.ok"));
    }

    public static void toast(int errorCode, String i18nKey) {
        TrHelper tr = TrHelper.getInstance();
        String text = errorText(tr.find(i18nKey), tr.find("general.error"), errorCode);
        PrireRoLog.w(TAG, text);
        AppHelper.INSTANCE.runOnUiThread(() ->
                Toast.makeText(PrireRoApplication.getInstance(), text, Toast.LENGTH_LONG).show());
    }

    static String errorText(String message, String errorLabel, int errorCode) {
        return message + " (" + errorLabel + " " + errorCode + ").";
    }

    private static void show(String text, String okLabel) {
        PrireRoLog.w(TAG, text);
        AppHelper.INSTANCE.runOnUiThread(() -> AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
            Activity activity = PrireRoApplication.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(okLabel, null)
                    .show();
        }));
    }
}
