// Stand-in for MPAndroidChart ViewPortHandler: the chart's content area (where bars are drawn), in pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
