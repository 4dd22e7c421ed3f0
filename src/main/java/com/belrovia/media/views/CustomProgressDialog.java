package com.belrovia.media.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning dialog shown while a form is being submitted.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /** Creates the dialog, shows it and returns it. */
    public static CustomProgressDialog show(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setMessage("正在提交...");
        dialog.show();
        return dialog;
    }
}
