/*
 * Ties one SwipeListLayout row to a set shared by every row's listener. Each status change of that
 * row updates the set, and opening the row closes the others.
 */
package valrobex.com.distributewater.view;

import java.util.ArrayList;
import java.util.Set;

/**
 * 保证列表中同时最多只有一行侧滑打开：一行打开时先关闭 sets 里记录的其他打开行，再把自己加入；
 * 关闭时把自己从 sets 中移除。sets 由列表页持有，滚动时据此关闭所有打开的行。
 */
public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

    private SwipeListLayout slipListLayout;
    private Set<SwipeListLayout> sets;

    public MyOnSlipStatusListener(SwipeListLayout slipListLayout, Set<SwipeListLayout> sets) {
        this.slipListLayout = slipListLayout;
        this.sets = sets;
    }

    @Override
    public void onStatusChanged(SwipeListLayout.Status status) {
        if (status == SwipeListLayout.Status.Open) {
            // 关闭其他打开的行（遍历副本：关闭时它们的监听器会修改 sets）
            for (SwipeListLayout s : new ArrayList<>(sets)) {
                if (s != slipListLayout) {
                    s.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(s);
                }
            }
            // Adding to a Set makes repeated Open reports for the same row harmless.
            sets.add(slipListLayout);
        } else {
            sets.remove(slipListLayout);
        }
    }

    /**
     * Only the final status matters here, so the animation-start callbacks do nothing.
     */
    @Override
    public void onStartOpenAnimation() {
    }

    @Override
    public void onStartCloseAnimation() {
    }
}
