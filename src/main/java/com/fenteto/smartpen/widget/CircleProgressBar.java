/*
 * Draws a square circular progress indicator: a full ring in one color, an arc that starts at 12
 * o'clock and sweeps clockwise in proportion to currentValue/maxValue, and the whole-number
 * percent centered in white text. The constructor reads size and color attributes by index and
 * creates two paints. onMeasure forces equal sides, and onDraw passes the shared center coordinate
 * and the ring radius to drawCircle and then drawText. The setters store a value and call
 * invalidate so the next onDraw uses it. setProgress(int, boolean) can instead animate
 * currentValue from 0 to the target.
 */
package com.fenteto.smartpen.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.fenteto.smartpen.t_one.R;

/**
 * 自定义圆形进度条
 */

public class CircleProgressBar extends View {

    //进度条固有属性设置
    private int maxValue = 100; //总进度大小
    /**
     * Stroke width in px. onDraw also uses it to pull the radius in by half a stroke, so the
     * ring's outer edge touches the view bounds.
     */
    private int circleWidth; //圆环宽度
    private int firstColor; //圆环（底）颜色
    private int secondColor; //圆弧颜色
    private int progress_text_size; //进度文字字体大小

    private Paint circlePaint;  //圆环和圆弧画笔
    private Paint textPaint;  //文字画笔

    /**
     * Stops of the arc's gradient shader; while that shader is set, the arc is painted with these
     * colors rather than secondColor.
     */
    private int[] colorArray = new int[]{0xFF888888, 0xFFFFFFFF}; //渐变色
    /**
     * Progress in units of maxValue; both setProgress paths keep it within 0..100.
     */
    private int currentValue = 0; //当前进度数值
    /**
     * Recomputed on every drawCircle; for example, currentValue 25 of maxValue 100 gives 90
     * degrees.
     */
    private float alphaAngle; //当前进度对应角度值

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read by position in the styleable, indexes 1 to 4 only. The
     * getDimensionPixelSize defaults (6 and 14) are raw pixels, not dp.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        //设置圆环宽度 默认为6
        circleWidth = array.getDimensionPixelSize(1, 6);
        //设置圆环（底）颜色 默认为蓝色
        firstColor = array.getColor(2, Color.parseColor("#77AEFE"));
        //设置圆弧颜色 默认为浅蓝白色
        secondColor = array.getColor(4, Color.parseColor("#EEF4FF"));
        //设置当前进度文字字体大小 默认为14
        progress_text_size =array.getDimensionPixelSize(3,14);
        //释放资源
        array.recycle();

        //初始化画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        //设置画笔粗细
        circlePaint.setStrokeWidth(circleWidth);

        //初始化画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * defStyleAttr is ignored; only context and attrs reach the two-argument constructor.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * defStyleAttr and defStyleRes are both ignored here as well.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken without checking the spec mode, so a 400×300 offer becomes 300×300, and
        // an UNSPECIFIED spec of size 0 collapses the view to 0×0.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        //确保宽高一样
        int defaultWidth = Math.min(specWidth, specHeight);
        int defaultHeight = Math.min(specWidth, specHeight);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because onMeasure made the view square, this half-width is both the x and the y of the
        // center. Example: width 300 and stroke 6 give center 150 and radius 147.
        int width = getWidth() / 2; //圆心位置：宽度/2
        int radius = width - circleWidth / 2; //内圆半径

        //画内圆
        drawCircle(canvas, width, radius);
        //画文字
        drawText(canvas, width, radius);
    }

    //画圓
    private void drawCircle(Canvas canvas, int width, int radius) {
        //画圆
        circlePaint.setShader(null); //将渐变画笔置空
        // circlePaint is shared with the arc, which leaves a gradient and its own color on it, so
        // both are reset before each ring is drawn.
        circlePaint.setColor(firstColor);//设置颜色
        circlePaint.setStyle(Paint.Style.STROKE);//设置空心
        canvas.drawCircle(width, width, radius, circlePaint);//画空心圆

        //画圓弧
        RectF r1 = new RectF(width - radius, width - radius, width + radius, width + radius);//矩形
        //渐变色
        LinearGradient linearGradient = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth, getMeasuredHeight() - circleWidth, colorArray, null, Shader.TileMode.MIRROR);
        // The gradient runs diagonally from one inset corner to the opposite one and mirrors
        // beyond those points.
        circlePaint.setShader(linearGradient);
        circlePaint.setColor(secondColor);//设置圆弧颜色
        circlePaint.setStrokeCap(Paint.Cap.ROUND);//设置圆头端点
        //当前进度对应圆心角的度数
        alphaAngle = currentValue * 360.0f / maxValue * 1.0f;
        // A start of -90 is 12 o'clock, and a positive sweep goes clockwise; useCenter false draws
        // only the stroke. At 25% the arc ends at 3 o'clock.
        canvas.drawArc(r1, -90, alphaAngle, false, circlePaint);//以圆心顺时针画出某个角度的圆弧
    }

    //画文字
    private void drawText(Canvas canvas, int width, int radius) {
        // The percent is truncated to an int, so with maxValue 100 it equals currentValue; for
        // example, 37 shows "37%".
        int percent = (int) (currentValue * 100.0f / maxValue * 1.0f); //中间的进度百分比，先转换成整数，否则会有小数点
        String text = percent + "%";//自定义文字内容

        //设置文字画笔相关属性
        textPaint.setTextAlign(Paint.Align.CENTER);//文字居中
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(progress_text_size);
        textPaint.setStrokeWidth(0);

        //测量文字的大小范围
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        //计算绘制时的基线位置，使文字居中，即为圆心
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This puts the middle of the font's top-to-bottom box on the center. With top -20 and
        // bottom 5: 25/2 - 5 = 7, so the baseline is 7 px below the center.
        int baseline = width + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

        //画出当前进度值（画文字）
        canvas.drawText(text, width, baseline, textPaint);
    }

    //---------下面是自定义方法----------

    //设置圆环宽度
    public void setCircleWidth(int circleWidth) {
        //这里设置的大小单位为dp，转换成px，否则在各显示密度不一样的屏幕中，显示效果会不一致
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        // drawCircle never sets the stroke width, so the new width must be applied to the paint
        // here.
        circlePaint.setStrokeWidth(this.circleWidth);
        invalidate();//重绘
    }

    //设置圆环背景颜色
    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        // drawCircle sets the paint color from firstColor on every draw, so the stored field is
        // what the ring actually uses.
        circlePaint.setColor(firstColor);
        invalidate();//重绘
    }

    //设置圆弧颜色
    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        circlePaint.setColor(this.secondColor);
        invalidate();//重绘
    }

    //自定义设置圆环颜色（渐变色）
    public void setColorArray(int[] colorArray) {
        // The array is stored as passed in, and the next drawCircle builds a new gradient from it.
        this.colorArray = colorArray;
        invalidate();//重绘
    }

    //设置进度（百分比换算成进度值，限制在0~100之间）
    public void setProgress(int progress) {
        // Integer math: with maxValue 100, 150 becomes 100 and -5 becomes 0 after the clamps
        // below.
        int value = progress * maxValue / 100;
        if (value < 0) {
            value = 0;
        }
        currentValue = value <= 100 ? value : 100;
        invalidate();
    }

    //带动画效果设置进度
    public void setProgress(int progress, boolean isAnim) {
        int value = maxValue * progress / 100;
        if (value < 0) {
            value = 0;
        }
        if (value > 100) {
            value = 100;
        }
        if (isAnim) { //动画
            // The animation always starts from 0, not from the current progress.
            // OvershootInterpolator briefly drives the values past the target before they settle.
            ValueAnimator animator = ValueAnimator.ofInt(0, value);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    currentValue = (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(1000);
            animator.start();
        } else { //无动画
            // This path recomputes and clamps from the raw progress inside the one-argument
            // overload.
            setProgress(progress);
        }
    }
}
