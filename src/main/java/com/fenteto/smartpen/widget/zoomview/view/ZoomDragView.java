/*
 * Draws a selection rectangle over the image, dims everything outside it, and lets touch gestures
 * move the rectangle or drag one of its corners to resize it. On ACTION_DOWN getTouchMode picks a
 * mode from where the finger lands. Each ACTION_MOVE passes the finger's step to changeFrame,
 * which keeps the rectangle inside the view, and invalidate then makes onDraw repaint it. mFrame
 * is the only shared state, and every read or write of it takes its own monitor, so
 * getCroppedImage can read a whole rectangle from another thread while the UI thread changes it.
 * The first onSizeChanged places the rectangle, and later ones only pull it back inside the new
 * bounds.
 */
package com.fenteto.smartpen.widget.zoomview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 描述: 部分识别（摘录）的选择框。盖在页面上，框外半透明变暗，框线 1dp。
 * 在框内拖动移动选择框，拖动四个角改变大小；选择框始终在控件范围内。
 * getCroppedImage 返回选择框在控件中的 {left, top, width, height}（像素）。
 */
public class ZoomDragView extends ImageView {

    /**
     * 框线宽度 1dp（调用方按 1dp 扣除框线）
     */
    private static final float BORDER_WIDTH_DP = 1;
    /**
     * Each corner mark is two lines of this length, drawn with strokes of CORNER_WIDTH_DP; dp2px
     * turns both into pixels when onDraw runs.
     */
    private static final float CORNER_LENGTH_DP = 16;
    private static final float CORNER_WIDTH_DP = 3;
    /**
     * 手指离角点多近算拖角
     */
    private static final float TOUCH_SLOP_DP = 24;
    /**
     * Smallest width and height a corner drag may leave. changeFrame caps it at the view's smaller
     * side, so on a view narrower than 48dp the limit becomes that side.
     */
    private static final float MIN_SIZE_DP = 48;

    /**
     * Gesture state is chosen on ACTION_DOWN and kept in mMode until ACTION_UP or ACTION_CANCEL;
     * MODE_NONE means the touch does not belong to this view.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_LEFT_TOP = 2;
    private static final int MODE_RIGHT_TOP = 3;
    private static final int MODE_LEFT_BOTTOM = 4;
    private static final int MODE_RIGHT_BOTTOM = 5;

    /**
     * Selection in view pixels. It is also the lock object for every access to the selection,
     * because getCroppedImage may run off the UI thread.
     */
    private final RectF mFrame = new RectF();
    /**
     * Set by the first onSizeChanged, so later size changes keep the user's rectangle instead of
     * centring it again.
     */
    private boolean mFrameInit = false;
    private int mMode = MODE_NONE;
    /**
     * Finger position of the previous event. ACTION_MOVE turns it into a step (dx, dy), so moves
     * are applied one step at a time rather than measured from the down point.
     */
    private float mLastX;
    private float mLastY;

    private Paint mBorderPaint;
    private Paint mCornerPaint;
    private Paint mShadowPaint;

    public ZoomDragView(Context context) {
        this(context, null);
    }

    public ZoomDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three paints are built once here, because onDraw runs on every invalidate.
     */
    public ZoomDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#3DA9FD"));
        mBorderPaint.setStrokeWidth(dp2px(BORDER_WIDTH_DP));

        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(Color.parseColor("#3DA9FD"));
        mCornerPaint.setStrokeWidth(dp2px(CORNER_WIDTH_DP));

        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(Color.parseColor("#66000000"));
    }

    /**
     * 选择框 {left, top, width, height}，单位像素，相对本控件左上角。可在任意线程调用。
     */
    public Float[] getCroppedImage() {
        // The array is built under the lock, so all four numbers come from the same rectangle and
        // never from a half-finished update; for example, a frame of (200,150)-(600,450) gives
        // {200, 150, 400, 300}.
        synchronized (mFrame) {
            return new Float[]{mFrame.left, mFrame.top, mFrame.width(), mFrame.height()};
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (mFrame) {
            // On the first size, for example 800x600, the frame becomes (200,150)-(600,450), which
            // is half the width and height and centred.
            if (!mFrameInit) {
                // 初始选择框：居中，宽高各为控件的一半
                mFrame.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
                mFrameInit = true;
            } else {
                // Later size changes only clamp, so the user's selection stays where it still
                // fits.
                limitFrame(w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        RectF frame;
        synchronized (mFrame) {
            // Copies the rectangle under the lock and draws from the copy. The lock is not held
            // while drawing, and all four sides come from one state.
            frame = new RectF(mFrame);
        }
        // 框外变暗
        canvas.drawRect(0, 0, w, frame.top, mShadowPaint);
        canvas.drawRect(0, frame.bottom, w, h, mShadowPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadowPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mShadowPaint);
        // 框线画在框内侧
        float half = mBorderPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path; insetting by half its width keeps the whole line inside
        // the frame instead of half over the shadow.
        canvas.drawRect(frame.left + half, frame.top + half, frame.right - half, frame.bottom - half, mBorderPaint);
        // 四个角
        float len = dp2px(CORNER_LENGTH_DP);
        // The thicker corner strokes get the same half-width inset. Each corner is two lines of
        // length len, drawn from the inset corner point along its two edges.
        float c = mCornerPaint.getStrokeWidth() / 2;
        float l = frame.left + c;
        float t = frame.top + c;
        float r = frame.right - c;
        float b = frame.bottom - c;
        canvas.drawLine(l, t, l + len, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + len, mCornerPaint);
        canvas.drawLine(r, t, r - len, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + len, mCornerPaint);
        canvas.drawLine(l, b, l + len, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - len, mCornerPaint);
        canvas.drawLine(r, b, r - len, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - len, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The mode and start point are fixed on the down event; a touch outside every
                // corner zone and outside the frame gives MODE_NONE.
                mMode = getTouchMode(x, y);
                mLastX = x;
                mLastY = y;
                // 框外的触摸不处理，交给下面的控件
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_NONE) {
                    return false;
                }
                // Step since the last event: moving the finger from (100,100) to (110,95) gives
                // dx=10 and dy=-5. The last point is updated even when changeFrame clamps the
                // step.
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                // changeFrame writes mFrame without locking, so the lock is taken here around it.
                synchronized (mFrame) {
                    changeFrame(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the event as handled only for a gesture this view claimed, then clears
                // the mode for the next touch.
                boolean handled = mMode != MODE_NONE;
                mMode = MODE_NONE;
                return handled;
        }
        // Other actions, such as a second finger, are consumed while a gesture is active and
        // refused otherwise.
        return mMode != MODE_NONE;
    }

    /**
     * Corners are tested before the interior, so a touch within the slop of a corner resizes even
     * if it lies just outside the frame. When corner zones overlap on a small frame, the first
     * match wins, in the order left-top, right-top, left-bottom, right-bottom.
     */
    private int getTouchMode(float x, float y) {
        float slop = dp2px(TOUCH_SLOP_DP);
        synchronized (mFrame) {
            if (near(x, y, mFrame.left, mFrame.top, slop)) {
                return MODE_LEFT_TOP;
            }
            if (near(x, y, mFrame.right, mFrame.top, slop)) {
                return MODE_RIGHT_TOP;
            }
            if (near(x, y, mFrame.left, mFrame.bottom, slop)) {
                return MODE_LEFT_BOTTOM;
            }
            if (near(x, y, mFrame.right, mFrame.bottom, slop)) {
                return MODE_RIGHT_BOTTOM;
            }
            if (mFrame.contains(x, y)) {
                return MODE_MOVE;
            }
        }
        return MODE_NONE;
    }

    private boolean near(float x, float y, float px, float py, float slop) {
        // The zone is a square, not a circle, because each axis is compared separately; with a
        // slop of 72px (24dp at density 3), a point 70px off in both x and y still counts.
        return Math.abs(x - px) <= slop && Math.abs(y - py) <= slop;
    }

    /**
     * 按当前模式移动整个框或其中一个角，然后限制在控件内、不小于最小尺寸
     */
    private void changeFrame(float dx, float dy) {
        int w = getWidth();
        int h = getHeight();
        // At density 2, MIN_SIZE_DP is 96px; on a 600x80 view, min becomes 80.
        float min = Math.min(dp2px(MIN_SIZE_DP), Math.min(w, h));
        switch (mMode) {
            // Moving clamps the step, so the frame stops at an edge without shrinking. With
            // left=10 and dx=-30, dx becomes max(-10, min(-30, w-right)) = -10, and left ends at
            // 0.
            case MODE_MOVE:
                // 整体移动时保持大小，碰到边缘就停
                dx = Math.max(-mFrame.left, Math.min(dx, w - mFrame.right));
                dy = Math.max(-mFrame.top, Math.min(dy, h - mFrame.bottom));
                mFrame.offset(dx, dy);
                return;
            case MODE_LEFT_TOP:
                // A dragged edge may not come closer than min to the opposite edge, and then may
                // not leave the view; the max(0, …) is applied last, so the view bound wins. For
                // example, with right=600 and min=96, a left+dx of 550 gives left=504.
                mFrame.left = Math.max(0, Math.min(mFrame.left + dx, mFrame.right - min));
                mFrame.top = Math.max(0, Math.min(mFrame.top + dy, mFrame.bottom - min));
                break;
            case MODE_RIGHT_TOP:
                // The right and bottom edges follow the mirror rule: at least the opposite edge
                // plus min, and at most w or h.
                mFrame.right = Math.min(w, Math.max(mFrame.right + dx, mFrame.left + min));
                mFrame.top = Math.max(0, Math.min(mFrame.top + dy, mFrame.bottom - min));
                break;
            case MODE_LEFT_BOTTOM:
                mFrame.left = Math.max(0, Math.min(mFrame.left + dx, mFrame.right - min));
                mFrame.bottom = Math.min(h, Math.max(mFrame.bottom + dy, mFrame.top + min));
                break;
            case MODE_RIGHT_BOTTOM:
                mFrame.right = Math.min(w, Math.max(mFrame.right + dx, mFrame.left + min));
                mFrame.bottom = Math.min(h, Math.max(mFrame.bottom + dy, mFrame.top + min));
                break;
        }
    }

    /**
     * 控件变小后把框收回到控件内
     */
    private void limitFrame(int w, int h) {
        // Right and bottom are clamped first, so that left and top can then be clamped against
        // them; a frame spanning 100..500 on a new width of 300 becomes 100..300.
        mFrame.right = Math.min(mFrame.right, w);
        mFrame.bottom = Math.min(mFrame.bottom, h);
        mFrame.left = Math.max(0, Math.min(mFrame.left, mFrame.right));
        mFrame.top = Math.max(0, Math.min(mFrame.top, mFrame.bottom));
    }

    private float dp2px(float dp) {
        // applyDimension multiplies dp by the display density, so 24dp at density 3 is 72px. It is
        // worked out on every call, including each touch and draw.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
