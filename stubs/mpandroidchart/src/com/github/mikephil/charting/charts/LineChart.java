// Stands in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Draws line data sets over x-indexes with their labels; can be zoomed along x and dragged.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;
    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private final GestureDetector mGestureDetector;

    private LineData mData;
    private String mDescription = "Description";
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightEnabled = true;

    // the visible part of the x range: [mVisibleStart, mVisibleStart + visibleRange()]
    private float mZoomX = 1f;
    private float mVisibleStart = 0f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(dp(10f));
        mGridPaint.setColor(Color.argb(40, 0, 0, 0));
        mGridPaint.setStrokeWidth(1f);
        // Only dragging and double tap are handled in this stub; MPAndroidChart also zooms by
        // pinching, which its setScaleEnabled controls.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mContent.width() <= 0f) return false;
                scrollIndexBy(distanceX / mContent.width() * visibleRange());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mDoubleTapToZoomEnabled || !mScaleEnabled) return false;
                zoom(DOUBLE_TAP_ZOOM, 1f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
        invalidate();
    }

    /**
     * The legend can be configured but is never drawn in this stub, unlike MPAndroidChart, which
     * draws it beside the chart.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        // Stored only: tapping never highlights a value in this stub, unlike MPAndroidChart, which
        // marks the touched entry when highlighting is on.
        mHighlightEnabled = enabled;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        clampVisibleStart();
        invalidate();
    }

    /**
     * Multiplies the current x zoom by scaleX around the pixel (x, y); the y range is kept.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y are ignored in this stub, so double tap zooms x alone, unlike
        // MPAndroidChart, which zooms the y axis too.
        if (scaleX <= 0f) return;
        float oldRange = visibleRange();
        mZoomX = Math.max(1f, mZoomX * scaleX);
        float pivot = mContent.width() > 0f ? Math.max(0f, Math.min(1f, (x - mContent.left) / mContent.width())) : 0f;
        mVisibleStart += pivot * (oldRange - visibleRange());
        clampVisibleStart();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) dp(200f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] yRange = yRange();
        float textHeight = mTextPaint.getTextSize();
        float labelGap = dp(4f);

        float left = getPaddingLeft() + labelGap;
        if (mAxisLeft.isEnabled()) left += maxYLabelWidth(yRange) + labelGap;
        float right = getWidth() - getPaddingRight() - labelGap;
        if (mAxisRight.isEnabled()) right -= maxYLabelWidth(yRange) + labelGap;
        float top = getPaddingTop() + textHeight / 2f + labelGap;
        float bottom = getHeight() - getPaddingBottom() - textHeight / 2f - labelGap;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (mXAxis.isEnabled()) {
            if (xOnTop) top += textHeight + labelGap;
            else bottom -= textHeight + labelGap;
        }
        if (!mDescription.isEmpty()) bottom -= textHeight + labelGap;
        mContent.set(left, top, right, bottom);
        if (mContent.width() <= 0f || mContent.height() <= 0f) return;

        mFillPaint.setColor(mGridBackgroundColor);
        canvas.drawRect(mContent, mFillPaint);
        drawYAxes(canvas, yRange);
        if (mXAxis.isEnabled()) drawXLabels(canvas, xOnTop);
        // With no data this stub draws empty axes, where MPAndroidChart shows a no-data message
        // instead.
        if (mData != null) {
            canvas.save();
            canvas.clipRect(mContent.left - dp(8f), mContent.top - dp(8f), mContent.right + dp(8f), mContent.bottom + dp(8f));
            for (LineDataSet set : mData.getDataSets()) {
                drawDataSet(canvas, set, yRange);
            }
            canvas.restore();
        }
        if (!mDescription.isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - labelGap,
                    getHeight() - getPaddingBottom() - labelGap, mTextPaint);
        }
    }

    private void drawYAxes(Canvas canvas, float[] yRange) {
        float step = (yRange[1] - yRange[0]) / (Y_LABEL_COUNT - 1);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yRange[0] + step * i;
            float y = toPixelY(value, yRange);
            canvas.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            String label = formatValue(value);
            float baseline = y + mTextPaint.getTextSize() / 3f;
            if (mAxisLeft.isEnabled()) {
                mTextPaint.setColor(mAxisLeft.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.left - dp(4f), baseline, mTextPaint);
            }
            if (mAxisRight.isEnabled()) {
                mTextPaint.setColor(mAxisRight.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, mContent.right + dp(4f), baseline, mTextPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, boolean onTop) {
        if (mData == null || mData.getXVals().isEmpty()) return;
        List<String> labels = mData.getXVals();
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (String label : labels) widest = Math.max(widest, mTextPaint.measureText(label));
        float pixelsPerIndex = mContent.width() / visibleRange();
        int skip = Math.max(1, (int) Math.ceil((widest + dp(8f)) / pixelsPerIndex));
        float y = onTop ? mContent.top - dp(4f) : mContent.bottom + dp(4f) + mTextPaint.getTextSize();
        int first = Math.max(0, (int) Math.ceil(mVisibleStart / skip) * skip);
        for (int i = first; i < labels.size() && i <= mVisibleStart + visibleRange(); i += skip) {
            canvas.drawText(labels.get(i), toPixelX(i), y, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float[] yRange) {
        List<Entry> entries = new ArrayList<>(set.getEntries());
        if (entries.isEmpty()) return;
        Collections.sort(entries, (a, b) -> Integer.compare(a.getXIndex(), b.getXIndex()));

        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = toPixelX(entry.getXIndex());
            float y = toPixelY(entry.getVal(), yRange);
            if (i == 0) mPath.moveTo(x, y);
            else mPath.lineTo(x, y);
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(mPath, mLinePaint);

        for (Entry entry : entries) {
            float x = toPixelX(entry.getXIndex());
            float y = toPixelY(entry.getVal(), yRange);
            if (set.isDrawCirclesEnabled()) {
                mFillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize(), mFillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mFillPaint.setColor(mGridBackgroundColor);
                    canvas.drawCircle(x, y, set.getCircleSize() / 2f, mFillPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setColor(set.getColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(entry.getVal()), x, y - set.getCircleSize() - dp(3f), mTextPaint);
            }
        }
    }

    // [min, max] of the left axis: the values set on it, otherwise those of the data
    private float[] yRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    min = Math.min(min, entry.getVal());
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        // Only the left axis's settings shape the range, and the right axis repeats its labels,
        // unlike MPAndroidChart, where each axis takes its own range from its own data sets.
        if (!Float.isNaN(mAxisLeft.getAxisMinValue())) min = mAxisLeft.getAxisMinValue();
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) max = mAxisLeft.getAxisMaxValue();
        if (max - min < 1e-6f) {
            min -= 1f;
            max += 1f;
        }
        return new float[]{min, max};
    }

    private float maxYLabelWidth(float[] yRange) {
        return Math.max(mTextPaint.measureText(formatValue(yRange[0])), mTextPaint.measureText(formatValue(yRange[1])));
    }

    private int xIndexCount() {
        int count = mData == null ? 0 : mData.getXVals().size();
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                for (Entry entry : set.getEntries()) count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        return count;
    }

    private float visibleRange() {
        return Math.max(1f, (xIndexCount() - 1) / mZoomX);
    }

    private void scrollIndexBy(float indexes) {
        mVisibleStart += indexes;
        clampVisibleStart();
        invalidate();
    }

    private void clampVisibleStart() {
        float maxStart = Math.max(0f, xIndexCount() - 1 - visibleRange());
        mVisibleStart = Math.max(0f, Math.min(maxStart, mVisibleStart));
    }

    private float toPixelX(float xIndex) {
        return mContent.left + (xIndex - mVisibleStart) / visibleRange() * mContent.width();
    }

    private float toPixelY(float value, float[] yRange) {
        return mContent.bottom - (value - yRange[0]) / (yRange[1] - yRange[0]) * mContent.height();
    }

    private static String formatValue(float value) {
        return value == Math.round(value)
                ? String.valueOf(Math.round(value))
                : String.format(Locale.getDefault(), "%.1f", value);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
