// Stand-in for com.jwenfeng.pulltorefresh:library PullToRefreshLayout: hosts one content child; pulling down past the
// head height calls refresh(), pulling up past the foot height calls loadMore(); showView(0) shows the content, any
// other status an empty-data text.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

    private static final int HEAD_HEIGHT_DP = 60;

    private BaseRefreshListener refreshListener;
    private View contentView;
    private TextView emptyView;
    private int footHeightDp = HEAD_HEIGHT_DP;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        emptyView = new TextView(getContext());
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** 上拉加载需要拉动的高度（dp） */
    public void setFootHeight(int footHeight) {
        this.footHeightDp = footHeight;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    /** 0 显示内容，其它显示空数据提示 */
    public void showView(int status) {
        contentView.setVisibility(status == 0 ? VISIBLE : GONE);
        emptyView.setVisibility(status == 0 ? GONE : VISIBLE);
    }

    private View shownView() {
        return contentView.getVisibility() == VISIBLE ? contentView : emptyView;
    }

    private boolean canPull(float dy) {
        return dy > 0 ? !shownView().canScrollVertically(-1) : dy < 0 && !shownView().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return Math.abs(dy) > touchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // No head or foot view is drawn, unlike the library, which shows its refresh and
                // load-more views. The shown view only moves by half the drag and returns to 0 on
                // release or cancel. refreshing and loading stay true until finishRefresh or
                // finishLoadMore is called.
                shownView().setTranslationY(canPull(dy) ? dy / 2 : 0);
                return true;
            case MotionEvent.ACTION_UP:
                shownView().setTranslationY(0);
                float density = getResources().getDisplayMetrics().density;
                if (dy >= HEAD_HEIGHT_DP * density && canPull(dy) && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.refresh();
                } else if (-dy >= footHeightDp * density && canPull(dy) && !loading && refreshListener != null) {
                    loading = true;
                    refreshListener.loadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                shownView().setTranslationY(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
