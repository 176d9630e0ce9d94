/*
 * Receives CommonDialog's outcome; a cancel also arrives as a negative click.
 */
package com.pelsatro.core.widget.listener;

import android.content.DialogInterface;

public interface DialogClickListener {
    void onDialogPositiveClick(DialogInterface dialog);

    void onDialogNegativeClick(DialogInterface dialog);
}
