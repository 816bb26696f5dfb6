// Stand-in for MPAndroidChart YAxis: a value axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
