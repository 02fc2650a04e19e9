/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry), with only what the
 * app calls: NewbieGuide.with(activity) starts a guide builder.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
