/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.cybevio.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
