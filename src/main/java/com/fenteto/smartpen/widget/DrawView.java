/*
 * Displays an offscreen ARGB bitmap with a fixed size of 1900×2300, drawn into through the public
 * canvas and paint. initDraw, run by the constructor, first tears everything down with
 * DrawDestroy, then allocates the bitmap, binds a new Canvas to it and sets up a stroke paint in
 * SRC mode. clear wipes the bitmap to transparent. setVcolor and setVwidth change the shared
 * paint, so they need initDraw to have run. onDraw copies the bitmap at the origin.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.lang.ref.SoftReference;

public class DrawView extends View {
    private static final String TAG = "DrawView";
    private float X = 0;
    private float Y = 0;
    private float DownX = 0;
    private float DownY = 0;
    public Paint paint;
    public Canvas canvas;
    public Bitmap canvasBitmap;
    private int blcolor = Color.RED;// 画笔颜色
    private int bwidth = 3; // 画笔粗细
    private boolean isFlag = false;

    private Bitmap addBitmap = null;
    private Context mContext;
    private int mWidth;
    private int mHeight;

    //自定义构造函数，传递对象
    public DrawView(Context context,int width,int height) {
        super(context);
        mContext = context;
        mWidth = width;
        mHeight = height;
        initDraw();//基本初始化
    }

    @Override
    protected void onDraw(Canvas c) {
        // Needs canvasBitmap set by initDraw; DrawDestroy leaves it null.
        c.drawBitmap(canvasBitmap, 0, 0, null);//画在屏幕上
    }

    public void initAddBitmap() {
        if (addBitmap != null && !addBitmap.isRecycled()) {
            addBitmap.recycle();
            addBitmap = null;
        }
    }

    // 图片画笔的基本设置，通用方法
    public void initDraw() {//初始化
        // DrawDestroy nulls canvasBitmap whenever it held a live bitmap, so the check below
        // allocates a fresh one.
        DrawDestroy();
        paint = new Paint();// 创建画笔
        if (canvasBitmap == null) {
            SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
                    Bitmap.createBitmap(1900, 2300, Bitmap.Config.ARGB_8888));
            // get() is read right away and stored in canvasBitmap, a strong field, so the bitmap
            // stays reachable from there.
            canvasBitmap = softRef.get();
        }

        canvas = new Canvas();
        canvas.setBitmap(canvasBitmap);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);// 防抖动
        // SRC mode makes strokes replace the target pixels, alpha included, instead of blending
        // with them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));// 设置重叠模式
        this.invalidate();
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    // 设置画笔颜色
    public void setVcolor(int color) {
        blcolor = color;
        // paint is null after DrawDestroy until initDraw runs again.
        paint.setColor(blcolor);
    }

    // 设置画笔颜色大小
    public void setVwidth(int width) {
        bwidth = width;
        paint.setStrokeWidth(bwidth);
    }

    public void DrawDestroy() {
        clear();
        // 回收原有的画布图片
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            // After recycle, the pixels are freed and the bitmap can no longer be drawn.
            canvasBitmap.recycle(); // 先回收
            canvasBitmap = null;
        }
        initAddBitmap();
        paint = null;
        canvas = null;
    }


    // 清空画布，使背景呈现透明色
    public void clear() {

        if (canvas != null) {

            // This local paint shadows the field; CLEAR sets every pixel of the bitmap to
            // transparent.
            Paint paint = new Paint();

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            canvas.drawPaint(paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            invalidate();

        }

    }




}
