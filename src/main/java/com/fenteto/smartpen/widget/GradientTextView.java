/*
 * TextView subclass that draws its own string, mText, centered in the view with a three-color
 * diagonal gradient; TextView's own text is not drawn, since onDraw does not call super. The
 * constructor reads the text, the size and three colors by styleable index and prepares mPaint.
 * onMeasure sizes the view to the text's width and height plus padding unless the size is exact.
 * Each onDraw rebuilds the gradient from the measured size before drawing. setGradientTextView
 * swaps the string.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenteto.smartpen.t_one.R;

/**
 * 描述: 自定义textView，显示渐变色的字
 */
public class GradientTextView extends TextView {
    private static final String TAG = "GradientTextView";

    private String mText;
    private Paint mPaint;
    private int mStartColor;
    private int mCenterColor;
    private int mEndColor;
    private LinearGradient mLinearGradient;
    private Rect mBound;
    private int mTextSize;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // Falling back to "" keeps mText non-null for the length and measureText calls that
        // follow.
        mText = array.hasValue(2) ? array.getString(2) : "";
        // The default of 14 is raw pixels, not dp.
        mTextSize = array.getDimensionPixelSize(4,14);
        mStartColor = array.getColor(3, Color.parseColor("#766EB9"));
        mCenterColor = array.getColor(0, Color.parseColor("#007AFF"));
        mEndColor = array.getColor(1, Color.parseColor("#97CEF7"));
        //记得回收
        array.recycle();

        mBound = new Rect();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds(mText, 0, mText.length(), mBound);
    }

    public GradientTextView(Context context,AttributeSet set,int defStyleAttr){
        this(context, set);
    }

    //设置textView显示的值
    public void setGradientTextView(String text){
        // text must not be null, because onMeasure and onDraw measure it. Only invalidate is
        // called, so the size measured for the earlier text stays until another layout pass.
        mText = text;
        invalidate(); //重绘
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = onMeasureR(0,widthMeasureSpec);
        int h = onMeasureR(1,heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * flag 0 measures width and flag 1 measures height; any other flag returns 0. AT_MOST ignores
     * its limit: an 80 px wide text with 10 px padding on each side gives 100, even when the limit
     * is 50.
     */
    private int onMeasureR(int flag, int measureSpec){
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else if(mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED){
            if(flag == 0){//width
                result = (int) (getPaddingLeft() + mPaint.measureText(mText) + getPaddingRight());
            }else if(flag == 1){//height
                Paint.FontMetrics fm = mPaint.getFontMetrics();
                // fm.top is negative and fm.bottom positive, so this is the font's full line
                // height.
                float ftHeight = Math.abs(fm.bottom - fm.top);
                result = (int) (getPaddingTop() + ftHeight + getPaddingBottom());
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //先创建一个线性渐变
        mLinearGradient = new LinearGradient(0,0,getMeasuredWidth(),getMeasuredHeight(),
                new int[]{mStartColor,mCenterColor,mEndColor},null, Shader.TileMode.REPEAT);
        // Three evenly spaced stops, because positions is null, run from the top-left to the
        // bottom-right of the measured size and repeat beyond it.
        mPaint.setShader(mLinearGradient);

        //根据文字的宽度计算出x轴方向开始画的位置，使文字水平居中
        int x = (int) (getWidth() / 2 - mPaint.measureText(mText) / 2.0f);
        //根据字体的属性计算出y位置。
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Example: height 40, descent 4, bottom 5 and top -20 give 20 - 4 + 12 = 28 as the
        // baseline.
        int y=getHeight()/2-fontMetrics.descent+(fontMetrics.bottom-fontMetrics.top)/2;

        canvas.drawText(mText,x,y,mPaint);
        invalidate();
    }
}
