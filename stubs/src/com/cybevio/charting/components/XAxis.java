/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.components;

import com.cybevio.logistic.Clases.Grafico;

import java.util.ArrayList;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    /** The app's points, whose names label this axis. */
    public ArrayList<Grafico> graficos;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { this.position = position; }
}
