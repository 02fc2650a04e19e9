/*
 * Click callback whose handler may throw InterruptedException, which View.OnClickListener does not
 * allow.
 */
package com.fenteto.smartpen.interfaces;

import android.view.View;

public interface LeaveMyDialogListener {
    public void onClick(View v) throws InterruptedException;
}
