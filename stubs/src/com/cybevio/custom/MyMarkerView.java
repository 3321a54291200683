/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.custom;

import android.content.Context;
import android.view.View;

import com.cybevio.charting.charts.Chart;

public class MyMarkerView extends View {
    private final int layoutResource;
    private Chart<?> chart;

    public MyMarkerView(Context context, int layoutResource) {
        super(context);
        this.layoutResource = layoutResource;
    }

    public void setChartView(Chart<?> chart) { this.chart = chart; }
}
