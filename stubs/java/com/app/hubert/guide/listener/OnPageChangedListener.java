/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): told which page
 * (0-based) is shown.
 */
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {

    void onPageChanged(int page);
}
