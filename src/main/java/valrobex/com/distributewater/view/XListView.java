/*
 * Extends ListView with a pull-down header and a pull-up footer built in code. onTouchEvent
 * divides each move's raw-y change by OFFSET_RADIO and adds the result to the header height or the
 * footer bottom margin while the list sits at its top or bottom. On release it decides whether to
 * start a refresh or a load-more, then a Scroller animates the header or footer back, driven frame
 * by frame in computeScroll. The refresh and load-more flags stay set until stopRefresh or
 * stopLoadMore is called.
 */
package valrobex.com.distributewater.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 带下拉刷新和上拉加载更多的 ListView，头部和底部视图都在代码中创建。
 * 头部视图（提示文字 + 最后更新时间）始终作为第 1 个 header 加入列表，
 * 所以 OnItemClickListener 收到的 position 要减 1 才是数据下标；头部和底部都不可点击选中。
 * <ul>
 * <li>下拉超过头部高度后松手：进入刷新状态并回调 IXListViewListener.onRefresh()，
 * 直到调用 stopRefresh() 收起头部。</li>
 * <li>在列表底部上拉超过 50dp 松手或点击底部 "查看更多"：回调 onLoadMore()，直到调用 stopLoadMore()。</li>
 * </ul>
 */
public class XListView extends ListView {
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 拖动距离与头部、底部伸出距离的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * -1 means there is no reference position. It is reset to -1 on release and reseeded from the
     * next event.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Holds SCROLLBACK_HEADER or SCROLLBACK_FOOTER and tells computeScroll which view receives the
     * Scroller's current y.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContainer;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Full height of the header content, 60dp in pixels. Pulling the header past this height arms
     * a refresh.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterView;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes setAdapter add the footer only once, however many adapters are set.
     */
    private boolean mIsFooterReady = false;
    /**
     * Footer margin, 50dp in pixels, that must be exceeded on release for load-more to start.
     */
    private int mPullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderViewHeight = dp(60);
        mPullLoadMoreDelta = dp(50);

        // 头部：外层容器的高度随下拉变化，内容固定 60dp 并贴底显示
        mHeaderView = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at zero height, which hides the header until it is pulled; the drag
        // changes this height.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setTextColor(Color.parseColor("#999999"));
        mHeaderHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextColor(Color.parseColor("#999999"));
        mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTimeView.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHintView);
        mHeaderContent.addView(mHeaderTimeView);
        // The content has a fixed height inside a container with bottom gravity, so as the
        // container grows, the text shows from its bottom edge upward.
        mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        setHeaderState(STATE_NORMAL);
        // Added as a non-selectable header with no data, before anything else is added, which is
        // why item positions are shifted by one.
        addHeaderView(mHeaderView, null, false);

        // 底部：内容的 bottomMargin 随上拉变化
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHintView = new TextView(context);
        mFooterHintView.setGravity(Gravity.CENTER);
        mFooterHintView.setTextColor(Color.parseColor("#999999"));
        mFooterHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        setFooterState(STATE_NORMAL);
        // 默认不开启加载更多
        mFooterHintView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部视图只加一次，且在头部和数据之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before super.setAdapter so the list wraps the adapter with it; the footer then
            // sits after the header and the data.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides only the text: dragging still opens the empty header, and refresh is
        // skipped because mEnablePullRefresh is false.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterHintView.setVisibility(View.GONE);
            mFooterHintView.setOnClickListener(null);
        } else {
            // Clears any load left pending, so the footer starts again from its normal text.
            mPullLoading = false;
            mFooterHintView.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterHintView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起头部。
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // mPullRefreshing is already false here, so the reset collapses the header all the way
            // to zero.
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多，底部恢复为 "查看更多"。
     */
    public void stopLoadMore() {
        // Only the footer text is reset; the margin was already animated back on release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 设置头部显示的最后更新时间，例如 "刚刚"。
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText("最后更新：" + time);
        mHeaderTimeView.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderState(int state) {
        switch (state) {
            case STATE_READY:
                mHeaderHintView.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                mHeaderHintView.setText("正在加载...");
                break;
            default:
                mHeaderHintView.setText("下拉刷新");
                break;
        }
    }

    private void setFooterState(int state) {
        switch (state) {
            case STATE_READY:
                mFooterHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mFooterHintView.setText("正在加载...");
                break;
            default:
                mFooterHintView.setText("查看更多");
                break;
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamps negative heights from upward drags to 0, so the header never goes below hidden.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterHintView.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHintView.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterHintView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Height builds up over moves. With OFFSET_RADIO at 1.8, a 90px finger move adds 50px. The
        // int cast drops the fraction on each step.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to its first row while the header is resized.
        setSelection(0);
    }

    /**
     * 松手后头部回弹：刷新中停在完整高度，否则收起。
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing is showing, so no animation is started.
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full height is left where it is.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Example with a full height of 108: while refreshing at height 150, the header animates
        // by -42 back to 108; when not refreshing, it animates to 0.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer state is chosen from the unclamped sum, before setFooterBottomMargin clamps
        // negative values to 0.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Repeated clicks or releases while a load is running do not call onLoadMore again.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reseeds the reference y when the drag was reset without a new down event reaching this
        // view.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch is checked first, so it wins when both ends are visible, as in
                // a short list. It covers pulling down at the top or shrinking a header that is
                // already open.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 列表在顶部：下拉露出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 列表在底部：上拉露出底部
                    if (mEnablePullLoad) {
                        // Moving the finger up gives a negative deltaY, so negating it grows the
                        // margin.
                        updateFooterHeight(-deltaY / OFFSET_RADIO);
                    }
                }
                break;
            default:
                // Any action other than down and move, such as up or cancel, ends the drag.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled past full height;
                    // resetHeaderHeight then settles it at full height or collapses it.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event is still passed to ListView so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                // The Scroller runs on y only; its current y is the header height or footer margin
                // for this frame.
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            // Asks for another frame until computeScrollOffset reports that the animation is
            // finished.
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 下拉刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        /**
         * Called on a release past the header threshold when no refresh is running; call
         * stopRefresh when done.
         */
        void onRefresh();

        /**
         * Called on a release past the footer threshold or on a footer click, unless a load is
         * already running; call stopLoadMore when done.
         */
        void onLoadMore();
    }
}
