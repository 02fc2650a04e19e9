/*
 * Draws the drawable center-cropped, then keeps only the circle inscribed in the padded content
 * area. All constructors chain to the three-argument one, which forces CENTER_CROP and builds the
 * mask paint. onDraw paints the image into an offscreen layer and then stamps the circle onto that
 * layer with DST_IN, so pixels outside the circle become transparent.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述: 圆形头像。图片按 CENTER_CROP 铺满，再只保留内切圆内的部分。
 * 任何 Drawable（包括 Glide 的过渡动画）都照常绘制，然后用圆形遮罩裁剪。
 */
public class CircleImageView extends ImageView {

    private Paint mMaskPaint;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps existing (destination) pixels only where the circle covers them, so the
        // circle acts as a mask rather than as visible paint.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size or no drawable, no layer is saved and the image is not drawn.
        if (width == 0 || height == 0 || getDrawable() == null) {
            return;
        }
        // 先把图片画到单独的图层，再用圆（DST_IN）去掉圆外的像素
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        // Radius is half the smaller padded side. For example, a 100x80 view with 10 px padding on
        // every side has an 80x60 content area, centre (50, 40) and radius 30.
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(cx, cy, radius, mMaskPaint);
        // Restoring to the saved count composites the masked layer back onto the view's canvas.
        canvas.restoreToCount(saveCount);
    }
}
