// Stand-in for com.jwenfeng.pulltorefresh:library BaseRefreshListener.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** 下拉刷新 */
    void refresh();

    /** 上拉加载更多 */
    void loadMore();
}
