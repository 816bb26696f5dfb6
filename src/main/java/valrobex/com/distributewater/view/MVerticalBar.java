/*
 * Turns SeekBar into a vertical bar. The measurement and size callbacks swap width and height, and
 * the canvas is rotated, so the base class lays out and draws a horizontal bar that appears
 * upright. Touch handling replaces the base behaviour and maps the finger's vertical position to
 * progress, with the top as the maximum.
 */
package valrobex.com.distributewater.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 垂直的seekbar
 */
@SuppressLint("AppCompatCustomView")
public class MVerticalBar extends SeekBar {
    private int currentProgress = 0;

    public MVerticalBar(Context context) {
        super(context);
    }
    public MVerticalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MVerticalBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped arguments make the base class size its track for the rotated orientation.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measures with swapped specs, then the result is swapped back so the view
        // takes its tall shape on screen.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotating by -90 degrees, shifting by the height brings the horizontal track back
        // inside the view, with its start at the bottom edge and its end at the top.
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // DOWN and MOVE fall through to the following cases
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Progress counts up from the bottom: with max 100 and a 200-pixel height, a touch
                // at y 50 gives 100 - 25 = 75; setProgress keeps values from touches outside the
                // view within range.
                currentProgress = getMax() - (int)(getMax() * event.getY() / getHeight());
                setProgress(currentProgress);
                Log.i("Progress", getProgress() + "");
                // Reapplies the size swap with the current dimensions after each progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Log.i("getWidth()", getWidth() + "");
                Log.i("getHeight()", getHeight() + "");
            case MotionEvent.ACTION_MOVE:
                currentProgress = getMax() - (int)(getMax() * event.getY() / getHeight());
                setProgress(currentProgress);
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Log.i("getWidth()", getWidth() + "");
                Log.i("getHeight()", getHeight() + "");
            case MotionEvent.ACTION_UP:
                currentProgress = getMax() - (int)(getMax() * event.getY() / getHeight());
                setProgress(currentProgress);
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Log.i("getWidth()", getWidth() + "");
                Log.i("getHeight()", getHeight() + "");
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returns true for every event while enabled, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
    public interface MakeSureCommitInfo {
        void makesureInfo();
    }

}
