/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.cybevio.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mode = Mode.LINEAR;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled;
    private int color, circleColor, fillColor;
    private float formLineWidth, formSize;
    private float[] dashedHighlightLine;
    private DashPathEffect formLineDashEffect;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) { this.mode = mode; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
    public void setFormLineDashEffect(DashPathEffect effect) { formLineDashEffect = effect; }
    public void setFormSize(float size) { formSize = size; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashedHighlightLine = new float[]{lineLength, spaceLength, phase};
    }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    public void setFillColor(int color) { fillColor = color; }
}
