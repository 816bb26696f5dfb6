/*
 * Inherits all behavior from MyOnSlipStatusListener and only forwards the row and the shared set
 * to its constructor.
 */
package valrobex.com.distributewater.view;

import java.util.Set;

/**
 * 计划列表行用的侧滑状态监听，行为与 MyOnSlipStatusListener 相同：同一时刻最多只有一行打开。
 */
public class SwipListLayoutOnSlipStatusListener extends MyOnSlipStatusListener {

    public SwipListLayoutOnSlipStatusListener(SwipeListLayout slipListLayout, Set<SwipeListLayout> sets) {
        super(slipListLayout, sets);
    }
}
