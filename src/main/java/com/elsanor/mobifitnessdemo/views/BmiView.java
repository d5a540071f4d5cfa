/*
 * Draws a horizontal body-mass-index scale: a rounded bar split into three equal-width sections
 * for low, normal and high, plus a gradient-filled part and a round marker that reach up to the
 * current value. setValue stores the value and invalidates, and onDraw maps it to an x position
 * through getValuePoint and the three Interval ranges. On screen the sections stay equal in width
 * although the ranges are 18.5, 6.5 and 15 units wide. Colours and sizes come from resources in
 * init, onMeasure fixes the height, and onSizeChanged rebuilds the gradient shader because its
 * stops depend on the width.
 */
package com.elsanor.mobifitnessdemo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.elsanor.mobifitnessdemo.R;

public class BmiView extends View {

    private int mLowColor;
    private int mLowDimColor;
    private int mNormalColor;
    private int mNormalDimColor;
    private int mHighColor;
    private int mHighDimColor;
    private int mLineColor;

    private float mLineSideMargin;
    private float mSeparatorWidth;
    private float mTiltedLineWidth;
    private float mTiltedLineDistance;
    private float mCornerRadius;
    private float mValue;

    private int mHeight;
    private int mLineHeight;

    private RectF mRect = new RectF();
    private Paint mPaint;
    private Paint mGradientPaint;
    private Path mPath;
    private LinearGradient mGradient;

    /**
     * Shared endpoints 18.5 and 25 fall into the earlier interval because getValuePoint tests low
     * first; both intervals map such a value to the same boundary x.
     */
    private final Interval mLowInterval = new Interval(0, 18.5f);
    private final Interval mNormalInterval = new Interval(18.5f, 25.0f);
    private final Interval mHighInterval = new Interval(25.0f, 40.0f);

    public BmiView(Context context) {
        super(context);
        init();
    }

    public BmiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BmiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public BmiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Software rendering makes the path clips in onDraw take effect; hardware acceleration on
        // older Android versions does not support clipPath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mHeight = getResources().getDimensionPixelSize(R.dimen.bmi_view_height);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.bmi_line_height);
        mCornerRadius = getResources().getDimension(R.dimen.bmi_corner_radius);

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mGradientPaint = new Paint();
        mGradientPaint.setAntiAlias(true);
        mGradientPaint.setStyle(Paint.Style.FILL);

        createGradient();

        mLineSideMargin = getResources().getDimension(R.dimen.base_padding);
        mLowColor = getResources().getColor(R.color.bmi_low);
        mLowDimColor = getResources().getColor(R.color.bmi_low_dim);
        mNormalColor = getResources().getColor(R.color.bmi_normal);
        mNormalDimColor = getResources().getColor(R.color.bmi_normal_dim);
        mHighColor = getResources().getColor(R.color.bmi_high);
        mHighDimColor = getResources().getColor(R.color.bmi_high_dim);
        mLineColor = getResources().getColor(R.color.bmi_line);

        mSeparatorWidth = getResources().getDimension(R.dimen.bmi_separator_width);
        mTiltedLineWidth = getResources().getDimension(R.dimen.bmi_tilted_line_width);
        mTiltedLineDistance = getResources().getDimension(R.dimen.bmi_tilted_line_distance);
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        createGradient();
    }

    /**
     * The stops hold each section colour flat and blend between neighbours only in a narrow band
     * around one third and two thirds. margin is half of bmi_gradient_width as a fraction of the
     * bar length. For example, 20 px over a 300 px bar gives 0.033, so low blends into normal
     * between 0.297 and 0.363. The gradient spans the bar from edge to edge, and CLAMP keeps the
     * end colours beyond it.
     */
    private void createGradient() {
        int c1, c3, c5;

        c1 = mLowColor;
        c3 = mNormalColor;
        c5 = mHighColor;

        int colors[] = {c1, c1, c3, c3, c5, c5};
        float margin = getResources().getDimension(R.dimen.bmi_gradient_width) / (float) (getWidth() - mLineSideMargin * 2f) / 2f;
        float third = 0.33f;
        float twoThirds = 0.66f;
        // 0.33 and 0.66 approximate the exact thirds that getNormalStart and getHighStart use, so
        // the blend bands sit near the separators.
        float positions[] = {0, third - margin, third + margin, twoThirds - margin, twoThirds + margin,1};
        mGradient = new LinearGradient(mLineSideMargin, 0, getWidth() - mLineSideMargin, 0, colors, positions, Shader.TileMode.CLAMP);
        mGradientPaint.setShader(mGradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();

        // Top of the bar, centred vertically in the view.
        int a = (getHeight() - mLineHeight) / 2;
        float left = mLineSideMargin;
        float right = getWidth() - mLineSideMargin;
        mRect.set(left, a, right, a + mLineHeight);
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CCW);
        canvas.save();

        // Everything up to restore is clipped to the rounded bar, so the square section fills, the
        // separators and the hatching take on its rounded ends.
        canvas.clipPath(mPath);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLowDimColor);
        canvas.drawRect(left, a, getNormalStart(), a + mLineHeight, mPaint);
        mPaint.setColor(mNormalDimColor);
        canvas.drawRect(getNormalStart(), a, getHighStart(), a + mLineHeight, mPaint);
        mPaint.setColor(mHighDimColor);
        canvas.drawRect(getHighStart(), a, right, a + mLineHeight, mPaint);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mLineColor);
        // Each separator starts at a section boundary and extends mSeparatorWidth to the right.
        canvas.drawRect(getNormalStart(), a, getNormalStart() + mSeparatorWidth, a + mLineHeight, mPaint);
        canvas.drawRect(getHighStart(), a, getHighStart() + mSeparatorWidth, a + mLineHeight, mPaint);

        // diagonal hatching across the bar
        mPaint.setStrokeWidth(mTiltedLineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // Each line rises at 45 degrees from x = i at the bottom to i + mLineHeight at the top.
        // Starting mLineHeight left of the bar lets the first strokes cross the left edge, so the
        // hatching also covers the rounded start, and the clip trims the overhang. The colour is
        // still mLineColor from the separators.
        for (float i = mLineSideMargin - mLineHeight + mTiltedLineDistance; i < right; i += mTiltedLineDistance) {
            canvas.drawLine(i, a + mLineHeight, i + mLineHeight, a, mPaint);
        }

        canvas.restore();

        // Second pass: clip to a rounded bar ending at the value plus a circle of view-height
        // diameter centred there. Then fill the whole view with the gradient, so only the filled
        // part and the marker show, coloured by position rather than by the value's section.
        mPath.reset();
        mRect.set(left, a, getValuePoint(), a + mLineHeight);
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CCW);
        mPath.addCircle(getValuePoint(), mHeight / 2f, mHeight / 2f, Path.Direction.CCW);
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawRect(0, 0, getWidth(), mHeight, mGradientPaint);
        canvas.restore();
    }

    private float getNormalStart() {
        return mLineSideMargin + getIntervalWidth();
    }

    private float getHighStart() {
        return mLineSideMargin + 2 * getIntervalWidth();
    }

    private float getIntervalWidth() {
        return (getWidth() - mLineSideMargin * 2) / 3f;
    }

    /**
     * Maps mValue to x piecewise linearly. Example: width 340 and margin 20 give an interval width
     * of 100; 21.75 lies halfway through 18.5–25, so x = 120 + 50 = 170. Above 40, getValue01
     * exceeds 1 and the result is clamped to the bar's right end: 50 gives 386.7, which is
     * returned as 320.
     */
    private float getValuePoint() {
        if (mLowInterval.contains(mValue)) {
            return mLineSideMargin + getIntervalWidth() * mLowInterval.getValue01(mValue);
        } else if (mNormalInterval.contains(mValue)) {
            return getNormalStart() + getIntervalWidth() * mNormalInterval.getValue01(mValue);
        } else {
            float point = getHighStart() + getIntervalWidth() * mHighInterval.getValue01(mValue);
            return Math.min(point, getWidth() - mLineSideMargin);
        }
    }

    /**
     * Closed range, inclusive at both ends. getValue01 gives a value's position as a fraction, 0
     * at start and 1 at end, and goes below 0 or above 1 for values outside the range.
     */
    public static class Interval {

        public final float start;
        public final float end;

        private Interval(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public boolean contains(float value) {
            return start <= value && value <= end;
        }

        public float getValue01(float value) {
            return (value - start) / (end - start);
        }
    }
}
