/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.data;

import java.util.List;

public class DataSet<E extends Entry> {
    protected final List<E> values;
    protected final String label;
    protected boolean drawIcons = true, drawValues = true;
    protected float valueTextSize;

    public DataSet(List<E> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueTextSize(float size) { valueTextSize = size; }
}
