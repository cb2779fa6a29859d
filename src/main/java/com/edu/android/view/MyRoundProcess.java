/*
 * Draws a circular progress ring with the value as a number in its center and animates the ring
 * from 0 to a target. Colors and text size come from XML attributes at construction. Each layout
 * derives the stroke width from the view width and rebuilds the paints, which onDraw needs, so
 * drawing relies on layout having happened. animateTo drives setProgress through a ValueAnimator,
 * and a click replays the last animation from zero.
 */
package com.edu.android.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.common.R;

public class MyRoundProcess extends View {
    /**
     * On a 0 to 100 scale; onDraw maps it to both the center number and the arc sweep.
     */
    public float progress = 0f;
    public float strokeWidth = 40;
    public int viewWidth;
    public int viewHeight;
    public Paint circlePaint;
    public int trackColor;
    public int progressColor;
    /**
     * Stays -1 until animateTo runs, which keeps clicks from replaying anything; restartAnimation
     * needs a positive value.
     */
    public float targetProgress = -1;
    public ValueAnimator animator;
    public int textColor;
    public float textSize;
    public Paint textPaint;

    public MyRoundProcess(Context context) {
        this(context, null);
    }

    public MyRoundProcess(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRoundProcess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initClickListener();
    }

    /**
     * 读取自定义属性
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.MyRoundProcess);
            trackColor = ta.getColor(R.styleable.MyRoundProcess_ringColor, getResources().getColor(android.R.color.darker_gray));
            progressColor = ta.getColor(R.styleable.MyRoundProcess_ringProgressColor, getResources().getColor(android.R.color.holo_red_dark));
            textColor = ta.getColor(R.styleable.MyRoundProcess_ringTextColor, getResources().getColor(android.R.color.holo_blue_dark));
            // Without the attribute the text size is 22 pixels, since getDimension returns pixels.
            textSize = ta.getDimension(R.styleable.MyRoundProcess_ringTextSize, 22);
        } finally {
            ta.recycle();
        }
    }

    /**
     * 设置点击事件
     */
    public final void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                restartAnimation();
            }
        });
    }

    /**
     * 当View已经改变时
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        updateStrokeWidth();
        initCirclePaint();
        initTextPaint();
    }

    /**
     * 按比例生成一个笔触的宽度
     */
    public final void updateStrokeWidth() {
        // One fifteenth of the width: a 300 px wide view gets a 20 px stroke.
        strokeWidth = viewWidth / 15f;
    }

    /**
     * 初始化外部圆形背景画笔
     */
    public final void initCirclePaint() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(trackColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 初始化文本画笔
     */
    public final void initTextPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画出外部的圆形背景
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(trackColor);
        // Insetting by half the stroke keeps the ring inside the view: width 300 and stroke 20
        // give radius 140 centered at 150.
        float radius = viewWidth / 2f - strokeWidth / 2;
        float x = viewWidth / 2f;
        float y = viewHeight / 2f;
        canvas.drawCircle(x, y, radius, circlePaint);
        //画文字
        int percent = (int) (((float) progress / 100) * 100);// 中间的进度百分比
        String text = percent + "";
        Rect rect = new Rect();
        // 获取绘制文本时的边框样式，以便于对文本进行定位。
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // 计算画文字时文本的(x,y)点的坐标位置
        int textX = viewWidth / 2 - rect.width() / 2;
        // The baseline sits half the text's bound height below the center, which roughly centers
        // the digits vertically.
        int textY = viewHeight / 2 + rect.height() / 2;
        // 画文字
        canvas.drawText(text, textX, textY, textPaint);
        //画progress
        circlePaint.setDither(true);
        circlePaint.setStrokeJoin(Paint.Join.BEVEL);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(progressColor);
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 draws a quarter ring.
        canvas.drawArc(oval, -90, progress / 100 * 360, false, circlePaint);
    }

    /**
     * 重置进度并重新播放动画
     */
    public final void restartAnimation() {
        // Replays only once animateTo has stored a positive target; the ring is reset to 0 first
        // so the replay starts empty.
        if (targetProgress > 0) {
            cancelAnimation();
            setProgress(0);
            animateTo(targetProgress);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(float value) {
        progress = value;
        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate();
    }


    /**
     * 立刻启动动画
     */
    public void animateTo(float value) {
        cancelAnimation();
        targetProgress = value;
        // Always starts from 0, not the current progress, so a new target redraws the ring from
        // empty.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, value);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float myvalue = (float) animation.getAnimatedValue();
                setProgress(myvalue);
            }
        });
        //以系数的形式，让动画的时间有点变化
        animator.setDuration((long) (33 * value));
        animator.start();
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Only a running animator is cancelled; a finished or absent one is left as it is.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
