/*
 * Lets a horizontally swiping child, such as a pager, keep a gesture instead of the refresh layout
 * taking it. The down point is stored, and the first move whose horizontal distance exceeds both
 * the touch slop and the vertical distance marks the gesture as horizontal. After that, every move
 * in the gesture returns false without asking SwipeRefreshLayout; up and cancel clear the mark.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内部含 ViewPager（或其他横向滑动控件）的下拉刷新布局。
 * 手指横向移动超过竖向移动时不拦截事件，交给 ViewPager 翻页；竖向下拉时才触发刷新。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    /** 本次手势是否已判定为横向拖动 */
    private boolean isVpDragged;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is scaled for screen density; horizontal movement at or below it never
        // counts as a sideways drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isVpDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isVpDragged) {
                    return false;
                }
                // Distances are measured from the down point, not from the previous move, so a
                // slow drift adds up. For example, with a slop of 8, dx 10 and dy 4 counts as
                // horizontal.
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isVpDragged = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isVpDragged = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
