/*
 * Draws a red badge, either a count or a dot, as a view placed in the target's parent overlay at
 * the target's top-right corner. Overlay children are not measured or laid out by the parent, so
 * layoutOnTarget measures the badge itself and positions it from the target's right and top in the
 * parent's coordinates. It runs after every setter, on binding and on each target layout change,
 * so the badge follows the target. Nothing is positioned until bindToTargetView succeeds.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述: 红色角标，画在目标控件的右上角。
 * 类型 1 显示数字（超过 99 显示 99+），其它类型只显示一个小红点。
 */
public class BadgeHelper extends View {

    private int mBadgeType = 0;
    private boolean mOverlap = false;
    private View mTarget;
    private int mBadgeNumber = 0;

    private Paint mBgPaint;
    private Paint mTextPaint;
    private RectF mRect = new RectF();

    public BadgeHelper(Context context) {
        super(context);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.parseColor("#FF3B30"));
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * 1: 数字角标；其它: 小红点
     */
    public BadgeHelper setBadgeType(int type) {
        mBadgeType = type;
        layoutOnTarget();
        return this;
    }

    /**
     * true: 角标在目标内、贴着右上角；false: 角标中心在目标的右上角上（一半露在外面）
     */
    public BadgeHelper setBadgeOverlap(boolean overlap) {
        mOverlap = overlap;
        layoutOnTarget();
        return this;
    }

    public void setBadgeNumber(int number) {
        mBadgeNumber = number;
        layoutOnTarget();
    }

    /**
     * 角标加到目标父布局的 overlay 上（不改动原布局），并跟随目标的位置和大小。目标必须已经有父布局。
     */
    public void bindToTargetView(View target) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        mTarget = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                layoutOnTarget();
            }
        });
        layoutOnTarget();
    }

    /**
     * overlay 里的控件不参与父布局的测量和布局，所以在这里自己测量并摆放
     */
    private void layoutOnTarget() {
        if (mTarget == null) {
            return;
        }
        // UNSPECIFIED lets onMeasure choose its own size from the badge type and text.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int right;
        int top;
        if (mOverlap) {
            right = mTarget.getRight();
            top = mTarget.getTop();
        } else {
            // Centres the badge on the corner: with target right 300, top 50 and a 20x20 badge
            // this lays out at 290,40 to 310,60. With overlap it sits inside the target at 280,50
            // to 300,70.
            right = mTarget.getRight() + width / 2;
            top = mTarget.getTop() - height / 2;
        }
        layout(right - width, top, right, top + height);
        // Forces a redraw so new text shows even when the bounds did not change.
        invalidate();
    }

    private String getBadgeText() {
        // Numbers above 99 are capped, so 100 shows "99+".
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBadgeType == 1) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Height is the larger of 16dp and the text height plus 4dp. Width is never below the
            // height, so short numbers give a circle and "99+" a wider pill.
            int height = (int) Math.max(dp2px(16), fm.descent - fm.ascent + dp2px(4));
            int width = (int) Math.max(height, mTextPaint.measureText(getBadgeText()) + dp2px(8));
            setMeasuredDimension(width, height);
        } else {
            int size = (int) dp2px(8);
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height rounds the ends fully.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (mBadgeType == 1) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Shifts the baseline by the midpoint of ascent and descent so the text sits centred
            // vertically.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(getBadgeText(), getWidth() / 2f, baseline, mTextPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
