// Stand-in for MPAndroidChart Description: whether the chart description is drawn (it has no text here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
