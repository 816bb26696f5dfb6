package valrobex.com.distributewater.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 画廊效果的ViewPager切换动画：当前页正常大小，两侧的页缩小并变淡
 */
public class GallyPageTransformer implements ViewPager.PageTransformer {

    // 两侧页面的最小缩放比例
    private static final float MIN_SCALE = 0.85f;
    // 两侧页面的最小透明度
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // 离当前页一页以外
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        } else {
            // [-1,1]：离当前页越远越小越淡
            float offset = Math.abs(position);
            float scale = 1 - (1 - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
        }
    }
}
