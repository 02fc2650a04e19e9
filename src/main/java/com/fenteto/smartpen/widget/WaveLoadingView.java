/*
 * Draws a round gauge in this order: a filled background circle, a sine-wave water body clipped to
 * that circle, a border ring, and the percentage as centred text. The water surface height follows
 * mProgressValue. setProgressValue only stores the value and redraws. startAnimation builds one
 * repeating ValueAnimator that sweeps mWaveShift from 0 to 1 and redraws on each frame, so the
 * wave slides sideways one wavelength per cycle. endAnimation cancels it, and detaching from the
 * window calls endAnimation.
 */
package com.fenteto.smartpen.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 描述: 圆形水波进度（笔的电量）。水面高度 = 进度百分比，水波在动画期间横向流动，中间显示百分比文字。
 */
public class WaveLoadingView extends View {

    private static final int WAVE_COLOR = Color.parseColor("#4DA3FF");
    private static final int BORDER_COLOR = Color.parseColor("#B3D7FF");
    private static final int BG_COLOR = Color.parseColor("#EEF4FF");

    /**
     * 0..100
     */
    private int mProgressValue = 50;
    /**
     * Cycle time of the wave. It is applied when the animator is built and whenever it is changed
     * afterwards.
     */
    private long mAnimDuration = 2000L;
    /**
     * 水波横向偏移，0..1 个波长
     */
    private float mWaveShift = 0f;

    private ValueAnimator mAnimator;
    private Paint mWavePaint;
    private Paint mBorderPaint;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private Path mWavePath = new Path();
    private Path mClipPath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_COLOR);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(BG_COLOR);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        // onDraw subtracts this stroke width from the radius, so the ring stays inside the view
        // bounds.
        mBorderPaint.setStrokeWidth(dp2px(2));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * 设置进度（百分比），超出 0~100 的值被限制在范围内
     */
    public void setProgressValue(int progressValue) {
        if (progressValue < 0) {
            progressValue = 0;
        } else if (progressValue > 100) {
            progressValue = 100;
        }
        mProgressValue = progressValue;
        invalidate();
    }

    /**
     * 水波流过一个波长所用的时间，单位毫秒
     */
    public void setAnimDuration(long duration) {
        mAnimDuration = duration;
        // Before the first startAnimation there is no animator, so the value is only stored here.
        if (mAnimator != null) {
            mAnimator.setDuration(mAnimDuration);
        }
    }

    public void startAnimation() {
        // The animator is built once and reused. Calling startAnimation while it runs only
        // refreshes its duration.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The linear 0..1 value jumps back to 0 at each restart. Because the sine
                    // repeats every whole wavelength, the wave moves on with no visible jump.
                    mWaveShift = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        mAnimator.setDuration(mAnimDuration);
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void endAnimation() {
        if (mAnimator != null) {
            // Cancelling leaves mWaveShift at its last value, so the wave freezes where it
            // stopped. A later startAnimation starts the animator again.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        endAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        // For example, a 200x160 view with a 2 dp stroke at density 2 gives radius 80 − 4 = 76.
        float radius = Math.min(width, height) / 2f - mBorderPaint.getStrokeWidth();
        float top = cy - radius;
        float diameter = radius * 2;

        canvas.drawCircle(cx, cy, radius, mBgPaint);

        // 水面：进度 0 在圆底，100 在圆顶
        float waterLevel = top + diameter * (1 - mProgressValue / 100f);
        // At 0 and 100 the surface is flat. Otherwise the wave rises and falls by 5% of the
        // diameter, for example 7.6 px for diameter 152.
        float amplitude = mProgressValue <= 0 || mProgressValue >= 100 ? 0 : diameter * 0.05f;
        // One wavelength spans the circle's full width, so exactly one crest and one trough are
        // visible.
        float waveLength = diameter;
        float left = cx - radius;

        mWavePath.reset();
        mWavePath.moveTo(left, cy + radius);
        // Samples every 2 px across the diameter. The path starts and ends at the bottom corners
        // of the circle's bounding square, so closing it fills everything below the surface.
        for (float x = left; x <= left + diameter; x += 2) {
            double angle = 2 * Math.PI * ((x - left) / waveLength + mWaveShift);
            float y = (float) (waterLevel + amplitude * Math.sin(angle));
            mWavePath.lineTo(x, y);
        }
        mWavePath.lineTo(left + diameter, cy + radius);
        mWavePath.close();

        canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip turns the square-bottomed water shape into a circular water body.
        canvas.clipPath(mClipPath);
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();

        canvas.drawCircle(cx, cy, radius, mBorderPaint);

        String text = mProgressValue + "%";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent moves the baseline until the
        // glyph box is centred on cy.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, cx, baseline, mTextPaint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
