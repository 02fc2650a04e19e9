/*
 * A FrameLayout that lets two fingers zoom and pan all its children together, while single-finger
 * touches still reach the children. Interception routes any event with two or more pointers to
 * onTouchEvent, which feeds a ScaleGestureDetector. The detector's listener updates the shared
 * scale and translation, and applyTransform clamps them and writes them onto every child. onLayout
 * reapplies the transform so freshly laid-out children take the current zoom.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 描述: 可双指缩放、拖动内容的容器（页面外层）。
 * 单指的触摸照常交给子控件（书写、选择框等）；两指按下后由本布局接管：捏合缩放（1~3 倍），
 * 两指一起移动即拖动。内容始终铺满本布局，不会拖出空白。
 * 缩放只改变子控件的显示（scale/translation），子控件自己的坐标和大小不变。
 */
public class PowerfulLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /**
     * mScale, mTransX and mTransY persist across gestures and are the only transform state.
     * mLastFocusX and mLastFocusY hold the focus point of the previous scale callback.
     */
    private float mScale = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;
    private float mLastFocusX;
    private float mLastFocusY;
    private ScaleGestureDetector mScaleGestureDetector;

    public PowerfulLayout(Context context) {
        this(context, null);
    }

    public PowerfulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerfulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Records the starting focus so the first onScale measures finger movement from
                // here.
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product to 1..3. For example, at scale 2.8 a factor of 1.2 would give
                // 3.36, which is held at 3.
                float newScale = Math.max(MIN_SCALE, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // 上一次焦点下的内容点移到新的焦点下，同时完成缩放和拖动
                float ratio = newScale / mScale;
                // Solves for the translation that puts the old focus's content point under the new
                // focus. For example, with scale 1, translation 0, focus 100 → 100 and newScale 2,
                // transX becomes 100 − 100·2 = −100, and content x 100 shows at 100·2 − 100 = 100.
                mTransX = focusX - (mLastFocusX - mTransX) * ratio;
                mTransY = focusY - (mLastFocusY - mTransY) * ratio;
                mScale = newScale;
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                applyTransform();
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // From the moment a second pointer is down, this layout takes the gesture away from the
        // children.
        if (ev.getPointerCount() >= 2) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even for events the detector does not use, so this layout stays the target
        // for the rest of the gesture.
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTransform();
    }

    /**
     * 以本布局左上角为原点：显示位置 = 原位置 * mScale + mTrans。平移限制在内容铺满本布局的范围内。
     */
    private void applyTransform() {
        int width = getWidth();
        int height = getHeight();
        // Keeps translation within [size − size·scale, 0], so no content edge comes inside the
        // layout. For example, width 1000 at scale 2 allows transX from −1000 to 0; at scale 1
        // both bounds are 0.
        mTransX = Math.max(width - width * mScale, Math.min(mTransX, 0));
        mTransY = Math.max(height - height * mScale, Math.min(mTransY, 0));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The pivot is placed at this layout's origin in the child's own coordinates. Scaling
            // then happens around the layout's top-left corner for every child, whatever its
            // position.
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(mScale);
            child.setScaleY(mScale);
            child.setTranslationX(mTransX);
            child.setTranslationY(mTransY);
        }
    }
}
