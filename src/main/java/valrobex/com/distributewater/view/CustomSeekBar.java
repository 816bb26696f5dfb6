/*
 * Draws a track, a filled progress segment and a circular thumb for one percentage value, and
 * turns touches back into that value. Orientation is decided again from the current size on every
 * draw and every touch, so drawing and touch mapping always use the same geometry. degrees is the
 * only value state: setCurrentDegrees clamps it, and the touch path goes through setCurrentDegrees
 * before notifying the listener.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 闸门目标开度滑块，数值为百分比 0 ~ 100（float）。
 * 控件高大于宽时竖直显示（底部 0，顶部 100），否则水平显示（左 0，右 100）。
 * 手指按下和拖动时通过 OnProgressListener.onProgress 回调当前百分比；
 * setCurrentDegrees 只移动滑块，不回调。
 */
public class CustomSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10 dp; 30 px at density 3). Both ends of the track are inset by this
     * radius so the thumb stays inside the padding.
     */
    private final float thumbRadius;
    /** 当前开度百分比 */
    private float degrees;
    private OnProgressListener onProgressListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E9E6A"));
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setColor(Color.parseColor("#1E9E6A"));
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * 设置滑块位置（开度百分比），超出 0 ~ 100 的值按边界处理。
     */
    public void setCurrentDegrees(float degrees) {
        // Example: 120 becomes 100 and -5 becomes 0. Because trackTouch also goes through here,
        // dragging past either end pins the value at that end.
        this.degrees = Math.max(0f, Math.min(100f, degrees));
        invalidate();
    }

    private boolean isVertical() {
        // A square view counts as horizontal.
        return getHeight() > getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isVertical()) {
            float x = getWidth() / 2f;
            float top = getPaddingTop() + thumbRadius;
            float bottom = getHeight() - getPaddingBottom() - thumbRadius;
            // y shrinks as the value grows. Example: top 30, bottom 330 and degrees 25 give y =
            // 330 - 300 * 0.25 = 255.
            float y = bottom - (bottom - top) * degrees / 100f;
            canvas.drawLine(x, top, x, bottom, trackPaint);
            canvas.drawLine(x, y, x, bottom, progressPaint);
            canvas.drawCircle(x, y, thumbRadius, thumbPaint);
            canvas.drawCircle(x, y, thumbRadius, thumbStrokePaint);
        } else {
            float y = getHeight() / 2f;
            float left = getPaddingLeft() + thumbRadius;
            float right = getWidth() - getPaddingRight() - thumbRadius;
            // Example: left 30, right 630 and degrees 50 give x = 30 + 600 * 0.5 = 330.
            float x = left + (right - left) * degrees / 100f;
            canvas.drawLine(left, y, right, y, trackPaint);
            canvas.drawLine(left, y, x, y, progressPaint);
            canvas.drawCircle(x, y, thumbRadius, thumbPaint);
            canvas.drawCircle(x, y, thumbRadius, thumbStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch to the parent, and the value stays
        // unchanged.
        if (!isEnabled()) {
            return false;
        }
        // Only the unmasked DOWN, MOVE and UP actions are handled. Others, such as ACTION_CANCEL,
        // neither move the thumb nor notify the listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动期间不让外层的下拉刷新、ViewPager 拦截事件
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                break;
        }
        // Returning true while enabled keeps the rest of the gesture coming to this view.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        float value;
        if (isVertical()) {
            float top = getPaddingTop() + thumbRadius;
            float bottom = getHeight() - getPaddingBottom() - thumbRadius;
            // When the view is too small to fit the thumb at both ends, the span is zero or
            // negative and the division below would be invalid, so the touch is ignored.
            if (bottom <= top) {
                return;
            }
            // Example: top 30, bottom 330 and touch y 180 give (330 - 180) * 100 / 300 = 50.
            value = (bottom - event.getY()) * 100f / (bottom - top);
        } else {
            float left = getPaddingLeft() + thumbRadius;
            float right = getWidth() - getPaddingRight() - thumbRadius;
            if (right <= left) {
                return;
            }
            value = (event.getX() - left) * 100f / (right - left);
        }
        // The listener gets the clamped degrees, not the raw value. It is also called on
        // ACTION_UP, so the final position is reported even when there was no movement.
        setCurrentDegrees(value);
        if (onProgressListener != null) {
            onProgressListener.onProgress(degrees);
        }
    }

    public interface OnProgressListener {
        /**
         * @param position 当前开度百分比 0 ~ 100
         */
        void onProgress(float position);
    }
}
