/*
 * A FrameLayout whose second child is dragged horizontally by ViewDragHelper over the first child,
 * within left positions from 0 down to minus the first child's width. status records the resting
 * state. setStatus moves the content and fires the listener callbacks, and onLayout reapplies the
 * position from status, so a relayout keeps an open row open. computeScroll drives the settle
 * animation started by smoothSlideViewTo.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表行的侧滑布局。XML 中放两个子控件：
 * 第 1 个是隐藏在右侧的按钮区（如 "删除"），第 2 个是盖在上面的行内容。
 * 向左拖动行内容露出按钮区（Open），向右拖回或点击后关闭（Close）。
 * 状态改变时立即回调 OnSwipeStatusListener.onStatusChanged，
 * 开始打开 / 关闭时回调 onStartOpenAnimation / onStartCloseAnimation。
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private View hiddenView;
    private View itemView;
    /**
     * Refreshed on every layout and 0 before the first one. A setStatus(Open) before layout
     * therefore leaves the content at 0 while status becomes Open, and the next layout places it
     * open.
     */
    private int hiddenViewWidth;
    private final ViewDragHelper mDragHelper;
    /**
     * Changes only in setStatus; a drag that has not yet been released leaves it unchanged.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 打开或关闭侧滑。
     *
     * @param status 目标状态
     * @param smooth true 为滑动过去，false 为直接到位
     */
    public void setStatus(Status status, boolean smooth) {
        // Until inflation finishes with a second child, this does nothing and fires no callbacks.
        if (itemView == null) {
            return;
        }
        int targetLeft;
        if (status == Status.Open) {
            if (listener != null) {
                // The start callbacks fire on every call, even when the row is already in that
                // state; onStatusChanged fires only on a real change.
                listener.onStartOpenAnimation();
            }
            targetLeft = -hiddenViewWidth;
        } else {
            if (listener != null) {
                listener.onStartCloseAnimation();
            }
            targetLeft = 0;
        }
        // smoothSlideViewTo returns false when the view is already at the target, and the else
        // branch then offsets by zero. abort stops any running settle so it cannot fight the
        // direct jump.
        if (smooth && mDragHelper.smoothSlideViewTo(itemView, targetLeft, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mDragHelper.abort();
            itemView.offsetLeftAndRight(targetLeft - itemView.getLeft());
        }
        // status changes at once, before the slide animation ends.
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the hidden button area and index 1 is the content. With
        // fewer than two children, itemView is null and layout positioning is skipped.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView == null || itemView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        hiddenViewWidth = hiddenView.getMeasuredWidth();
        // 按钮区靠右，行内容按当前状态摆放
        hiddenView.layout(width - hiddenViewWidth, 0, width, height);
        // Example: width 1080 and hidden width 240 place the buttons at 840..1080 and an open
        // content view at -240..840.
        int itemLeft = status == Status.Open ? -hiddenViewWidth : 0;
        itemView.layout(itemLeft, 0, itemLeft + width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Child views such as buttons keep receiving taps until the helper decides a drag has
        // begun.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture flowing to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Posting another frame while settling continues keeps the slide moving until it finishes.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be dragged; the button area stays where it is.
            return child == itemView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // 横向拖动开始后不让列表拦截成竖向滚动
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return hiddenViewWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: with hidden width 240, left -300 becomes -240 and left 20 becomes 0.
            return Math.max(-hiddenViewWidth, Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Pins the content vertically.
            return 0;
        }

        /**
         * 快速左滑打开、快速右滑关闭；速度不够时，拖过按钮区一半就打开，否则关闭。
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (xvel < -mDragHelper.getMinVelocity()) {
                setStatus(Status.Open, true);
            } else if (xvel > mDragHelper.getMinVelocity()) {
                setStatus(Status.Close, true);
            } else if (itemView.getLeft() < -hiddenViewWidth / 2) {
                setStatus(Status.Open, true);
            } else {
                setStatus(Status.Close, true);
            }
        }
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartOpenAnimation();

        void onStartCloseAnimation();
    }
}
