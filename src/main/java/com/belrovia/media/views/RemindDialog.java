/*
 * Wraps AlertDialog.Builder in a chained builder; each setter forwards to it and returns this, and
 * createDialog builds the dialog without showing it, so the caller must call show().
 */
package com.belrovia.media.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A reminder dialog: a title, a message, a positive and an optional negative button.
 */
public class RemindDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositive(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * If this is never called, the dialog has only the positive button.
         */
        public Builder setNegtive(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * May be called more than once; each call builds a new dialog from the current settings.
         */
        public Dialog createDialog() {
            return builder.create();
        }
    }
}
