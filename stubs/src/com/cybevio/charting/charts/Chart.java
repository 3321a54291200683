/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cybevio.charting.components.Description;
import com.cybevio.charting.components.XAxis;
import com.cybevio.charting.components.YAxis;

public class Chart<T> extends View {
    protected T data;
    protected View marker;
    protected boolean touchEnabled, drawGridBackground, dragEnabled, scaleEnabled, pinchZoom;
    protected int animacionX, animacionY;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) { this.data = data; }
    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setMarker(View marker) { this.marker = marker; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void animateX(int millis) { animacionX = millis; }
    public void animateY(int millis) { animacionY = millis; }
}
