package de.dorrito.Mall91.util;

import android.app.Activity;
import android.app.AlertDialog;

public class Util {
    /** Shows an alert with an OK button; closing it runs onDismiss. */
    public void showAlertMessage(Activity activity, String title, String message, Runnable onDismiss) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onDismiss.run())
                .show();
    }
}
