/*
 * Shows a notebook page image as the view background and keeps a transparent ARGB_4444 overlay
 * bitmap (bgWrite) on top of it, which the eraser clears with CLEAR-mode strokes. The background
 * image and its dpi give the paper size in mm, and onMeasure uses that size to keep the view at
 * the page's aspect ratio. onSizeChanged then allocates the overlay, points the shared canvas at
 * it and reports pixel and paper sizes to the listener. Eraser touches, and outside calls to
 * drawEraserPath, both go through drawQuadTo, which extends one shared Path and redraws it on that
 * canvas, so erasing only works after the first size change.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenteto.smartpen.interfaces.EraserTouchEvent;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.DotUtils;

public class PenView extends View {
    /**
     * 纸张的宽度 单位：mm
     */
    private double PAPER_WIDTH = -1;
    /**
     * 纸张的高度 单位：mm
     */
    private double PAPER_HEIGHT = -1;
    // 创建一个Paint对象
    public Paint paint;
    /**
     * Overlay that eraser strokes clear; onSizeChanged and reset replace it with a blank bitmap,
     * so its content does not survive a resize.
     */
    private Bitmap bgWrite;
    public Canvas canvas;
    private Context mContext;
    private int blcolor = Color.WHITE;
    private int bwidth = 1;
    private Bitmap mEraserIconBitmap;
    private boolean isEraser = false;
    private Matrix mEraserMatrix = new Matrix();
    private int[] location = {0, 0};
    /**
     * Latest touch point in view coordinates, used both as the eraser stroke point and to centre
     * the eraser icon.
     */
    private float mCurX;
    private float mCurY;
    private EraserTouchEvent mOnTouchEvent;
    private Paint mEraserPaint;
    /**
     * Eraser stroke width in pixels; its integer part also sets the icon side, e.g. 17.5 requests
     * a 17×17 icon.
     */
    private float mEraserPaintWidth = 17.5f;
    private float mPenWidth = 1f;
    private String penColor = "#000000";
    private static final String TAG = "PenView";
    private int mBookId;
    private int mPageId;
    private Paint mTextPaint;
    private int BG_WIDTH;
    private int BG_HEIGHT;
    /**
     * True from DOWN or MOVE until UP or any other action, so the eraser icon is drawn only while
     * a gesture is in progress.
     */
    private boolean isMove = false;
    private OnSizeChangeListener mOnSizeChangeListener;
    private int lastBookId;
    private int lastPageId;
    private int mBgResourceId;
    private int imageDpi;
    /**
     * Mutable decoded copy of the current background image, kept so initAddBitmap can recycle it.
     */
    private Bitmap mBitmap;

    public PenView(Context context) {
        this(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 1 is read as the image dpi (default 300) and index 0 as the background
        // resource; setBgBitmap runs here so the paper size exists before the first onMeasure.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PenView);

        imageDpi = ta.getInt(1, 300);
        mBgResourceId = ta.getResourceId(0, R.drawable.pager_positive);
        setBgBitmap(mBgResourceId, imageDpi);
        init(context);
    }

    /**
     * 设置变化监听
     *
     * @param onSizeChangeListener
     */
    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        mOnSizeChangeListener = onSizeChangeListener;
    }

    public void setIsEraser(boolean isEraser) {
        this.isEraser = isEraser;
        Log.i(TAG, "setIsEraser: " + isEraser);
    }

    private void init(Context context) {
        mContext = context;
        initTextPaint();
        initDrawPaint();
        initEraser();
    }

    private void initEraser() {
        mEraserPaint = new Paint();
        mEraserPaint.setAntiAlias(true);
        // With the CLEAR xfermode below, colour and alpha do not matter: every stroke sets the
        // overlay pixels it covers to transparent, letting the background image show through.
        mEraserPaint.setAlpha(0);
        mEraserPaint.setStrokeWidth(mEraserPaintWidth);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeMiter(0.3f);
        mEraserPaint.setDither(true);
        mEraserPaint.setColor(Color.TRANSPARENT);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnTouchListener(mOnTouchListener);
        setEraserPaintWidth(mEraserPaintWidth);
    }

    /**
     * 设置橡皮擦宽度的同时设置橡皮擦图片大小
     *
     * @param width
     */
    public void setEraserPaintWidth(float width) {
        mEraserPaintWidth = width;
        mEraserPaint.setStrokeWidth(width);
        // The icon resource is decoded again on every call and scaled to the truncated width, so
        // the icon size follows the stroke width.
        setEraserBitmap(
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon_rush_bg)
                        .copy(Bitmap.Config.ARGB_4444, true),
                (int) mEraserPaintWidth);
    }

    private void initDrawPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private void initTextPaint() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(35);
        mTextPaint.setColor(Color.parseColor("#8ca2d1"));
    }

    public void setEraserBitmap(Bitmap eraserIconBitmap, int size) {
        mEraserIconBitmap = BitmapUtils.zoomBitmap(eraserIconBitmap, size, size);
    }

    /**
     * 根据背景图片资源id和分辨率，设置笔记本宽高，单位mm
     *
     * @param resourceId 图片资源ID
     * @param dpi        图片分辨率
     */
    private void setBgBitmap(int resourceId, int dpi) {
        this.setBackgroundResource(resourceId);
        // The background itself is set from the resource id above; this separate mutable copy is
        // only used for the size calculation and later recycling.
        mBitmap = BitmapFactory.decodeResource(getResources(), resourceId).copy(Bitmap.Config.ARGB_4444, true);
        // DotUtils.calculateBookSize turns the bitmap's pixel size and dpi into width and height
        // in mm (index 0 and 1).
        Double[] size = DotUtils.calculateBookSize(mBitmap, dpi);
        PAPER_WIDTH = size[0];
        PAPER_HEIGHT = size[1];
        Log.i(TAG, "setBgBitmap:PAPER_WIDTH= " + PAPER_WIDTH + "" + "//PAPER_HEIGHT=" + PAPER_HEIGHT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure: ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the page aspect ratio into the space offered, e.g. with a 210×297 mm page and 1080
        // px width the height would be 1527; if only 1400 px are available the view becomes
        // 989×1400 instead.
        int boardHeight = getBoardHeight(widthSize);

        if (boardHeight > heightSize) {
            setMeasuredDimension(getBoardWidth(heightSize), heightSize);
        } else {
            setMeasuredDimension(widthSize, boardHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged: w=" + w + "/h=" + h + "/oldw=" + oldw + "/oldh=" + oldh);
        BG_WIDTH = w;
        BG_HEIGHT = h;
        Log.i(TAG, "onLayout:BG_WIDTH=" + BG_WIDTH + "/BG_HEIGHT=" + BG_HEIGHT);
        // A new blank overlay is allocated on every size change, so earlier eraser strokes are
        // dropped.
        bgWrite = Bitmap.createBitmap(BG_WIDTH, BG_HEIGHT, Bitmap.Config.ARGB_4444);
        initCanvas(bgWrite);

        // 需要在初始化操作完成之后调用回调
        if (mOnSizeChangeListener != null) {
            // Called only after the canvas points at the new overlay, so the listener can draw or
            // query sizes at once.
            mOnSizeChangeListener.onSizeChange(BG_WIDTH, BG_HEIGHT, PAPER_WIDTH, PAPER_HEIGHT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgWrite != null) {
            // Draw order matters: overlay first, then the page number, then the eraser icon on
            // top.
            canvas.drawBitmap(bgWrite, 0, 0, null);
        }
        drawPageNum(canvas);
        drawRushIcon(canvas);
    }

    private void drawRushIcon(Canvas canvas) {
        if (isEraser && isMove) {
            changeRushMatrix();
            canvas.drawBitmap(mEraserIconBitmap, mEraserMatrix, null);
        }
    }

    private void changeRushMatrix() {
        float[] matrixValue = new float[9];
        mEraserMatrix.getValues(matrixValue);
        float scaleRate = 1;
        // Centres the icon on the touch point; the matrix starts as identity, so matrixValue[0] is
        // 1, e.g. a 17 px icon at (100, 50) gets translation (91.5, 41.5).
        matrixValue[2] = mCurX - scaleRate * mEraserIconBitmap.getWidth() * matrixValue[0] / 2;
        matrixValue[5] = mCurY - scaleRate * mEraserIconBitmap.getHeight() * matrixValue[0] / 2;
        matrixValue[0] = scaleRate;
        matrixValue[4] = scaleRate;
        mEraserMatrix.setValues(matrixValue);
    }

    public void setEraserTouchEventListener(EraserTouchEvent mOnTouchEvent) {
        this.mOnTouchEvent = mOnTouchEvent;
    }

    private float preX = 0;
    private float preY = 0;
    private Path mDrawPath = new Path();
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View buardPen, MotionEvent event) {
            if (isEraser) {
                buardPen.getLocationInWindow(location);
                // Converts the raw event position to view coordinates by subtracting the view's
                // position in its window.
                mCurX = event.getRawX() - location[0];
                mCurY = event.getRawY() - location[1];
                if (mOnTouchEvent != null) {
                    // Every eraser event is forwarded to the listener before the view handles it.
                    mOnTouchEvent.onTouch(event);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN starts a new path, then extends it once with the same point; since
                        // preX and preY now equal that point, the curve is degenerate and a single
                        // round dot is erased.
                        drawQuadTo(mCurX, mCurY, 0);
                        isMove = true;
                        drawQuadTo(mCurX, mCurY, 1);
                        isMove = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        drawQuadTo(mCurX, mCurY, 1);
                        isMove = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        drawQuadTo(mCurX, mCurY, 2);
                        isMove = false;
                        break;
                    default:
                        // CANCEL and any other action hide the icon without touching the path.
                        isMove = false;
                }
                invalidate();
            }
            // Returns true in every case, so the view consumes touches even outside eraser mode.
            return true;
        }
    };

    private int getBoardHeight(int boardWidth) {

        // height = width × paper height ÷ paper width, truncated to whole pixels.
        return (int) ((float) boardWidth / PAPER_WIDTH * PAPER_HEIGHT);
    }

    private int getBoardWidth(int boardHeight) {
        return (int) ((float) boardHeight / PAPER_HEIGHT * PAPER_WIDTH);
    }

    private void initCanvas(Bitmap bg) {
        if (canvas == null) {
            canvas = new Canvas();
        }
        //设置抗锯齿模式
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // One Canvas object is reused and re-pointed at whichever overlay bitmap is current.
        canvas.setBitmap(bg);
    }

    /**
     * 根据图片资源和dpi替换背景图片
     *
     * @param resId     图片资源
     * @param imageDpi  分辨率
     */
    public void replaceBackgroundImage(int resId, int imageDpi) {
        this.imageDpi = imageDpi;
        setBgBitmap(resId, imageDpi);
        // requestLayout makes onMeasure apply the new aspect ratio; onSizeChanged, and with it a
        // new overlay, follows only if the measured size changes.
        requestLayout();
    }

    /**
     * 根据图片和图片dpi替换背景图片
     *
     * @param bitmap
     * @param dpi
     *      背景图片dpi
     */
    public void replaceBackgroundImage(Bitmap bitmap, int dpi) {
        // The bitmap becomes the view background, and its size and dpi give the paper size.
        this.imageDpi = dpi;
        // Unlike the resource overload, the given bitmap itself becomes both background and
        // mBitmap, so initAddBitmap will recycle this caller's bitmap.
        setBackground(new BitmapDrawable(getResources(), bitmap));
        mBitmap = bitmap;
        Double[] size = DotUtils.calculateBookSize(bitmap, dpi);
        PAPER_WIDTH = size[0];
        PAPER_HEIGHT = size[1];
        requestLayout();
    }

    public void setNoteParameter(int bookId, int pageId) {
        mBookId = bookId;
        mPageId = pageId;
    }

    private void drawPageNum(Canvas canvas) {
        // Skipped for book ids 1681 and 168; otherwise draws the page as two digits, even pages at
        // the bottom right and odd pages at the bottom left, e.g. page 7 shows "07" at 8% width
        // and 96% height.
        if (mBookId != 1681 && mBookId != 168) {
            if (mPageId % 2 == 0) {
                canvas.drawText(String.format("%02d", mPageId), BG_WIDTH * 0.92f, BG_HEIGHT * 0.96f, mTextPaint);
            } else {
                canvas.drawText(String.format("%02d", mPageId), BG_WIDTH * 0.08f, BG_HEIGHT * 0.96f, mTextPaint);
            }
        }
    }

    /**
     * 设置颜色
     *
     * @param blcolor
     */
    public void setVcolor(int blcolor) {
        this.blcolor = blcolor;
        paint.setColor(blcolor);
    }

    /**
     * 销毁
     */
    public void DrawDestroy() {
        // Order: wipe the overlay, recycle it, recycle the background copy, then drop paints and
        // canvas; afterwards clear does nothing, while reset builds a fresh canvas.
        clear();
        if (bgWrite != null && !bgWrite.isRecycled()) {
            bgWrite.recycle();
            bgWrite = null;
        }
        initAddBitmap();
        paint = null;
        canvas = null;
        mTextPaint = null;
    }

    public void clear() {
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // drawPaint with CLEAR wipes the whole overlay to transparent.
            canvas.drawPaint(paint);

            invalidate();
        }
    }

    public void initAddBitmap() {
        //初始化视图添加的底图
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void reset() {
        Log.i(TAG, "clear: ");
        // Does nothing until a first size change has set BG_WIDTH and BG_HEIGHT.
        if (BG_WIDTH != 0 && BG_HEIGHT != 0) {
            bgWrite = Bitmap.createBitmap(BG_WIDTH, BG_HEIGHT, Bitmap.Config.ARGB_4444);
            if (canvas != null) {
                // The old overlay is wiped through the old canvas before the canvas is moved to
                // the new blank bitmap.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            initCanvas(bgWrite);
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bgWrite;
    }

    public double getPAPER_WIDTH() {
        return PAPER_WIDTH;
    }

    public double getPAPER_HEIGHT() {
        return PAPER_HEIGHT;
    }

    public int getBG_WIDTH() {
        return BG_WIDTH;
    }

    public int getBG_HEIGHT() {
        return BG_HEIGHT;
    }

    public void setPenWidth(float width) {
        mPenWidth = width;
        paint.setStrokeWidth(mPenWidth);
    }

    /**
     * 根据坐标绘制橡皮擦轨迹
     *
     * @param x
     * @param y
     * @param action
     * @param paintSize 画笔的大小
     */
    public void drawEraserPath(float x, float y, int action, float paintSize) {
        // Sets the stroke width on the shared eraser paint, so it stays in effect for later
        // touch-driven erasing too.
        mEraserPaint.setStrokeWidth(paintSize);
        drawQuadTo(x, y, action);
    }

    /**
     * 绘制曲线路径
     *
     * @param x
     * @param y
     * @param action 形态
     */
    private void drawQuadTo(float x, float y, int action) {
        if (action == 0) {
            mDrawPath.reset();
            mDrawPath.moveTo(x, y);
            mDrawPath.lineTo(x, y);
        } else {
            // A quadratic segment uses the new point as control point and ends at the midpoint
            // with the previous point, then a line reaches the point itself, e.g. previous (0,0)
            // and new (10,20) curve to (5,10) and then line to (10,20).
            mDrawPath.quadTo(x, y, (preX + x) / 2, (preY + y) / 2);
            mDrawPath.lineTo(x, y);
        }
        // The whole accumulated path is redrawn on every call, and the canvas must already exist.
        canvas.drawPath(mDrawPath, mEraserPaint);

        // Kept for the next call's midpoint.
        preX = x;
        preY = y;
    }

    /**
     * 设置颜色
     *
     * @param penColor
     */
    public void setPenColor(String penColor) {

        // Only runs when the string differs from the stored one; if parsing throws, the paint
        // falls back to black while penColor keeps its previous value.
        if (paint != null && !this.penColor.equals(penColor)) {
            try {
                paint.setColor(Color.parseColor(penColor));
                this.penColor = penColor;
            } catch (Exception e) {
                e.printStackTrace();
                paint.setColor(Color.BLACK);
            }
        }
    }

    public void setPenColor(int penColor) {

        if (paint != null && !this.penColor.equals(penColor)) {
            try {
                paint.setColor(penColor);
                // Stores the colour as eight hex digits, ARGB, e.g. 0xFF000000 becomes
                // "#FF000000".
                this.penColor = String.format("#%08X", penColor);
            } catch (Exception e) {
                e.printStackTrace();
                paint.setColor(Color.BLACK);
            }
        }
    }

    public interface OnSizeChangeListener {
        public void onSizeChange(int width, int height, double PAPER_WIDTH, double PAPER_HEIGHT);
    }

}
