/*
 * A loading dialog built on the library's SpotsDialog that the user cannot dismiss. Every
 * constructor forwards its arguments to the matching superclass constructor and then turns off
 * cancelling by the back button and by touching outside the dialog. The dialog therefore closes
 * only when code calls dismiss.
 */
package com.dorvotec.ccstat.Util;

import android.content.Context;
import android.content.DialogInterface;

import dmax.dialog.SpotsDialog;

public class SpotsDialogCustom extends SpotsDialog {
    public SpotsDialogCustom(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SpotsDialogCustom(Context context, CharSequence message) {
        super(context, message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SpotsDialogCustom(Context context, CharSequence message, int theme) {
        super(context, message, theme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SpotsDialogCustom(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SpotsDialogCustom(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The cancelable argument is overridden by the next line, so the dialog ends up
        // non-cancelable whatever value is passed.
        super(context, cancelable, cancelListener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
