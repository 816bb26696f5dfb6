/*
 * Draws a gate-opening percentage as a vertical bar: a grey track fills the padded area, and a
 * coloured fill rises from its bottom edge. setProgress clamps and stores the value and then
 * requests a redraw; onDraw works out the fill height from the stored value.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直进度条，用来显示闸门开度（百分比 0 ~ 100）：灰色底槽，从底部向上填充蓝色。
 */
public class VerticalProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 开度百分比 */
    private float progress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#1E9E6A"));
    }

    /**
     * @param progress 开度百分比，超出 0 ~ 100 的值按边界处理
     */
    public void setProgress(float progress) {
        // Clamping keeps the fill inside the track. For example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, backPaint);
        // The fill top moves up by progress percent of the padded height. For example, with top 0,
        // bottom 200 and progress 25, fillTop is 200 - 200 * 25 / 100 = 150, so the lowest quarter
        // is filled.
        float fillTop = bottom - (bottom - top) * progress / 100f;
        canvas.drawRect(left, fillTop, right, bottom, progressPaint);
    }
}
