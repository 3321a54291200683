/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.components;

public class AxisBase extends ComponentBase {
    protected boolean drawAxisLine = true, drawGridLines = true, drawLabels = true;
    protected float axisMinimum, granularity = 1f;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
}
