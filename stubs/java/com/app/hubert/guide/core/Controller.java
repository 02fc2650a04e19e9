/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): the controller of a
 * shown guide. show() lays the first page over the activity's content (android.R.id.content):
 * a dimmed layer with the page's highlights cut out and the page's layout inflated on top. A click
 * goes to the next page; after the last page the guide is removed. Unless alwaysShow, a label is
 * shown once: the count per label is kept in the SharedPreferences file "NewbieGuide".
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {

    private static final String SP_NAME = "NewbieGuide";

    private final Builder builder;
    private final SharedPreferences sp;
    private FrameLayout parentView;
    private GuideLayout currentLayout;
    private int current;

    Controller(Builder builder) {
        this.builder = builder;
        this.sp = builder.activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    void show() {
        final int showed = sp.getInt(builder.label, 0);
        if (!builder.alwaysShow && showed >= 1) {
            return;
        }
        parentView = builder.activity.findViewById(android.R.id.content);
        // Wait for the first layout so that the highlighted views have their places.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (builder.guidePages.isEmpty()) {
                    return;
                }
                current = 0;
                showGuidePage();
                if (builder.onGuideChangedListener != null) {
                    builder.onGuideChangedListener.onShowed(Controller.this);
                }
                sp.edit().putInt(builder.label, showed + 1).apply();
            }
        });
    }

    private void showGuidePage() {
        GuidePage page = builder.guidePages.get(current);
        currentLayout = new GuideLayout(builder.activity, page, parentView);
        currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        });
        parentView.addView(currentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(current);
        }
    }

    private void showNextOrRemove() {
        parentView.removeView(currentLayout);
        currentLayout = null;
        if (current < builder.guidePages.size() - 1) {
            current++;
            showGuidePage();
        } else if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    /**
     * One guide page over the content: dim background, highlights cut out, the page's layout on top.
     */
    static class GuideLayout extends FrameLayout {
        private static final int BACKGROUND_COLOR = 0xb2000000;
        private final GuidePage page;
        private final View anchor;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final RectF rect = new RectF();

        GuideLayout(Activity activity, GuidePage page, View anchor) {
            super(activity);
            this.page = page;
            this.anchor = anchor;
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.getLayoutResId() != 0) {
                LayoutInflater.from(activity).inflate(page.getLayoutResId(), this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(BACKGROUND_COLOR);
            anchor.getLocationInWindow(location);
            int parentX = location[0];
            int parentY = location[1];
            for (HighLight highLight : page.getHighLights()) {
                View view = highLight.getView();
                view.getLocationInWindow(location);
                rect.set(location[0] - parentX, location[1] - parentY,
                        location[0] - parentX + view.getWidth(), location[1] - parentY + view.getHeight());
                switch (highLight.getShape()) {
                    case CIRCLE:
                        float radius = Math.max(rect.width(), rect.height()) / 2;
                        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
                        break;
                }
            }
        }
    }
}
