// Stand-in for MPAndroidChart BarChart: draws the bars of its BarData on a canvas with y grid lines, axis labels
// (through the axis formatters), value labels (through the data set formatters) and an optional legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws bars, axes, labels and the legend only, with no description, touch gestures, highlighting
 * or animation; MPAndroidChart's BarChart also draws its description text and handles zoom and
 * drag gestures.
 */
public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float extraLeft, extraTop, extraRight, extraBottom;
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** 图表四周额外留白（dp） */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * d);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // 纵轴范围：从 0（或设定的最小值）到最大值，顶部留 10%
        float bottom = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, yMin);
        float top = Math.max(yMax, bottom);
        if (top == bottom) top = bottom + 1;
        top += (top - bottom) * 0.1f;
        float half = data.getBarWidth() / 2;
        float left = xMin - half, right = xMax + half;

        float leftLabels = axisLabelWidth(axisLeft, bottom, top, d);
        float rightLabels = axisLabelWidth(axisRight, bottom, top, d);
        float xLabels = xAxis.isEnabled() ? (xAxis.getTextSize() + xAxis.getYOffset()) * d : 0;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF c = viewPortHandler.getContentRect();
        c.set(getPaddingLeft() + extraLeft * d + leftLabels,
                getPaddingTop() + extraTop * d + (xBottom ? 0 : xLabels),
                getWidth() - getPaddingRight() - extraRight * d - rightLabels,
                getHeight() - getPaddingBottom() - extraBottom * d - (xBottom ? xLabels : 0));

        paint.setStrokeWidth(d);
        drawYAxis(canvas, axisLeft, true, bottom, top, c, d);
        drawYAxis(canvas, axisRight, false, bottom, top, c, d);
        if (xAxis.isEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(c.left, xBottom ? c.bottom : c.top, c.right, xBottom ? c.bottom : c.top, paint);
            paint.setTextSize(xAxis.getTextSize() * d);
            paint.setTextAlign(Paint.Align.CENTER);
            int n = xMax > xMin ? Math.max(xAxis.getLabelCount(), 2) : 1;
            for (int i = 0; i < n; i++) {
                float v = n == 1 ? xMin : xMin + i * (xMax - xMin) / (n - 1);
                float px = c.left + (v - left) / (right - left) * c.width();
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, c.top, px, c.bottom, paint);
                }
                paint.setColor(Color.BLACK);
                float py = xBottom ? c.bottom + xLabels : c.top - xAxis.getYOffset() * d;
                canvas.drawText(xAxis.getFormattedLabel(v), px, py, paint);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            paint.setTextSize(set.getValueTextSize() * d);
            for (BarEntry e : set.getEntries()) {
                float x0 = c.left + (e.getX() - half - left) / (right - left) * c.width();
                float x1 = c.left + (e.getX() + half - left) / (right - left) * c.width();
                // Each bar runs from the bottom of the content rect, not from zero, so a negative
                // value is drawn upward from the axis minimum; MPAndroidChart draws negative bars
                // downward from zero.
                float y0 = c.bottom - (Math.max(e.getY(), bottom) - bottom) / (top - bottom) * c.height();
                paint.setColor(set.getColor());
                canvas.drawRect(x0, y0, x1, c.bottom, paint);
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler)
                        : String.valueOf(e.getY());
                paint.setColor(set.getValueTextColor());
                canvas.drawText(text, (x0 + x1) / 2, y0 - 4 * d, paint);
            }
        }
        // The legend is drawn over the view without shrinking the content rect, so it can overlap
        // the chart; MPAndroidChart reserves room for a legend placed outside the chart.
        if (legend.isEnabled()) {
            drawLegend(canvas, c, d);
        }
    }

    private float axisLabelWidth(YAxis axis, float bottom, float top, float d) {
        if (!axis.isEnabled()) return 0;
        paint.setTextSize(axis.getTextSize() * d);
        float width = 0;
        int n = Math.max(axis.getLabelCount(), 2);
        for (int i = 0; i < n; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(bottom + i * (top - bottom) / (n - 1))));
        }
        return width + axis.getXOffset() * d;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft, float bottom, float top, RectF c, float d) {
        if (!axis.isEnabled()) return;
        paint.setColor(Color.GRAY);
        canvas.drawLine(isLeft ? c.left : c.right, c.top, isLeft ? c.left : c.right, c.bottom, paint);
        paint.setTextSize(axis.getTextSize() * d);
        paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int n = Math.max(axis.getLabelCount(), 2);
        for (int i = 0; i < n; i++) {
            float v = bottom + i * (top - bottom) / (n - 1);
            float py = c.bottom - (v - bottom) / (top - bottom) * c.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(c.left, py, c.right, py, paint);
            }
            paint.setColor(Color.BLACK);
            float px = isLeft ? c.left - axis.getXOffset() * d : c.right + axis.getXOffset() * d;
            canvas.drawText(axis.getFormattedLabel(v), px, py + axis.getTextSize() * d / 3, paint);
        }
    }

    private void drawLegend(Canvas canvas, RectF c, float d) {
        float form = legend.getFormSize() * d;
        float gap = 4 * d;
        paint.setTextSize(legend.getTextSize() * d);
        paint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float lineHeight = Math.max(form, legend.getTextSize() * d);
        float totalWidth = 0, maxWidth = 0;
        for (IBarDataSet set : data.getDataSets()) {
            float w = form + gap + paint.measureText(set.getLabel()) + 2 * gap;
            totalWidth += w;
            maxWidth = Math.max(maxWidth, w);
        }
        float blockWidth = vertical ? maxWidth : totalWidth;
        float blockHeight = vertical ? lineHeight * data.getDataSets().size() : lineHeight;
        float areaLeft = legend.isDrawInsideEnabled() ? c.left : 0;
        float areaRight = legend.isDrawInsideEnabled() ? c.right : getWidth();
        float areaTop = legend.isDrawInsideEnabled() ? c.top : 0;
        float areaBottom = legend.isDrawInsideEnabled() ? c.bottom : getHeight();
        float x;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x = areaRight - blockWidth - legend.getXOffset() * d;
                break;
            case CENTER:
                x = (areaLeft + areaRight - blockWidth) / 2;
                break;
            default:
                x = areaLeft + legend.getXOffset() * d;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = areaTop + legend.getYOffset() * d;
                break;
            case CENTER:
                y = (areaTop + areaBottom - blockHeight) / 2;
                break;
            default:
                y = areaBottom - blockHeight - legend.getYOffset() * d;
        }
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, y + (lineHeight - form) / 2, x + form, y + (lineHeight + form) / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x + form + gap, y + lineHeight * 0.8f, paint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += form + gap + paint.measureText(set.getLabel()) + 2 * gap;
            }
        }
    }
}
