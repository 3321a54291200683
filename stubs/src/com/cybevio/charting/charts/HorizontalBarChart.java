/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.cybevio.charting.data.BarData;

public class HorizontalBarChart extends Chart<BarData> {
    private boolean drawBarShadow, drawValueAboveBar, fitBars;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; }
}
