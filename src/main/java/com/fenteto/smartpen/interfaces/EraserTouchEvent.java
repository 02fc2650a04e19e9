/*
 * Callback that passes a raw MotionEvent on to an eraser handler.
 */
package com.fenteto.smartpen.interfaces;

import android.view.MotionEvent;

public interface EraserTouchEvent {
    void onTouch(MotionEvent ev);
}
