/*
 * Turns a stock SeekBar upright by swapping the width and height it measures and lays out with,
 * and by rotating the canvas so the horizontal drawing reads from bottom to top. This class
 * handles touches itself rather than leaving them to the parent: the finger's vertical position is
 * mapped to a progress value and passed through updateProgress, which setProgress also uses. The
 * listener is kept here so each progress callback can say whether the change came from a drag or
 * from code.
 */
package valrobex.com.distributewater.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为 max。
 * 拖动时和普通 SeekBar 一样回调 OnSeekBarChangeListener 的
 * onStartTrackingTouch / onProgressChanged(fromUser = true) / onStopTrackingTouch。
 */
@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 监听器由本类自己回调（不交给父类），这样拖动时 fromUser 为 true，代码设置时为 false。
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Not passed to super, so the parent never calls this listener; every callback comes from
        // onTouchEvent or updateProgress.
        changeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 宽高互换，让 SeekBar 沿控件的高度方向布局滑轨
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the resulting size back. The view takes
        // vertical space while the parent still lays out a horizontal bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 旋转 -90 度，水平绘制的进度变为自下而上
        canvas.rotate(-90);
        // After the -90 degree rotation, anything drawn at positive x would land above the view;
        // shifting by the height brings the track back inside the bounds.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * 代码设置进度后重新计算滑块位置；进度有变化时回调 onProgressChanged(fromUser = false)。
     */
    @Override
    public synchronized void setProgress(int progress) {
        updateProgress(progress, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling parents from taking the gesture once a drag has started on
                    // the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture ends tracking without moving the thumb to the last touch
            // position.
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Reports every action as consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    /**
     * 顶部为 max，底部为 0，超出控件的触点按边界处理。
     */
    private void trackTouch(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding uses all the height, there is no track; returning here
        // also avoids dividing by zero below.
        if (height <= 0) {
            return;
        }
        // The touch y is taken relative to the top padding and clamped to 0..height. Progress is
        // max minus the scaled distance from the top. For example, with max 100, height 400 and y
        // 100, the result is 100 - 25 = 75.
        float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
        updateProgress(getMax() - Math.round(getMax() * y / height), true);
    }

    private void updateProgress(int progress, boolean fromUser) {
        int old = getProgress();
        super.setProgress(progress);
        // Re-runs the swapped size update so the parent repositions the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // The value is read back after super.setProgress, so the listener only hears about real
        // changes and gets the value actually stored.
        if (changeListener != null && old != getProgress()) {
            changeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }
}
