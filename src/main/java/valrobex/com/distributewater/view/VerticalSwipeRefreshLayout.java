/*
 * Filters touch interception for a pull-to-refresh container. Each gesture starts by recording its
 * down point and clearing both flags; each later move is either left to the child or passed to
 * SwipeRefreshLayout's own logic. Once a move goes sideways past the touch slop, the rest of the
 * gesture is declined. A child's disallow request, recorded by the overridden
 * requestDisallowInterceptTouchEvent, also blocks interception until the next down.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直下拉的刷新布局（闸门控制页：里面有横向翻页的 ViewPager 和拖动滑块）。
 * 只有竖向移动超过横向移动时才可能拦截事件；横向滑动全部留给子控件。
 * 子控件调用 requestDisallowInterceptTouchEvent(true) 时（如拖动滑块）本次手势也不再拦截
 * （SwipeRefreshLayout 在内容控件不支持嵌套滚动时会忽略这个请求，这里自己记下）。
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float prevX, prevY;
    private boolean declined;
    private boolean disallowIntercept;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                prevY = event.getY();
                declined = false;
                disallowIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (disallowIntercept) {
                    return false;
                }
                float xDiff = Math.abs(event.getX() - prevX);
                float yDiff = Math.abs(event.getY() - prevY);
                // Example with a slop of 8: dx 12 and dy 5 declines the gesture, while dx 6 and dy
                // 2 is still inside the slop, so super decides. Once declined, later moves stay
                // declined even if they turn vertical.
                if (declined || (xDiff > touchSlop && xDiff > yDiff)) {
                    declined = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before calling super because the parent may ignore the request;
        // onInterceptTouchEvent checks this flag on every move.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
