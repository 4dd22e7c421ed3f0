/*
 * Dialog button handler that only dismisses its dialog; the reset prompt uses it for cancel.
 */
package com.belrovia.media.ui;

import android.content.DialogInterface;

final class CancelClickListener implements
        DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
