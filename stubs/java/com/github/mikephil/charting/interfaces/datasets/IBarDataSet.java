// Stand-in for MPAndroidChart IBarDataSet: what the bar chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    String getLabel();

    int getColor();

    int getValueTextColor();

    float getValueTextSize();

    IValueFormatter getValueFormatter();
}
