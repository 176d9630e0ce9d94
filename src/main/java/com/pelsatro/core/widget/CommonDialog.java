/*
 * newInstance stores the text and the listener, and showDialog builds and shows an AlertDialog
 * from them. The dialog is kept so that dismissDialog can close it. Every button press and every
 * cancel calls the same listener, so the listener must be non-null.
 */
package com.pelsatro.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelsatro.core.widget.listener.DialogClickListener;

/**
 * A message with a positive and a negative button. Closing it without a button counts as the
 * negative one.
 */
public class CommonDialog {
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogClickListener listener;
    /**
     * Read only when showDialog builds the dialog, so setCancelable must be called before it.
     * False stops back presses and outside taps from cancelling.
     */
    private boolean cancelable = true;
    private AlertDialog dialog;

    public static CommonDialog newInstance(String message, String positiveText, String negativeText, DialogClickListener listener) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.message = message;
        commonDialog.positiveText = positiveText;
        commonDialog.negativeText = negativeText;
        commonDialog.listener = listener;
        return commonDialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button press, but the field keeps
                        // pointing at it until dismissDialog runs.
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Fired by a back press or an outside tap. dismiss() does not fire it, so
                        // dismissDialog reports nothing to the listener.
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second call does nothing. Showing again builds a fresh dialog and
            // overwrites the field.
            dialog = null;
        }
    }
}
