/*
 * Notifies a listener that replay has stopped.
 */
package com.fenteto.smartpen.interfaces;

public interface StopReplayCallBack {
    void onStopReplay();
}
