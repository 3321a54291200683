/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.data;

import java.util.List;

public class ChartData<T> {
    protected final List<T> dataSets;
    protected float valueTextSize;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) { valueTextSize = size; }
}
