/*
 * Pairs a Paint with a Path; both are null until their setters run, and the getters return the
 * stored references.
 */
package com.cybevio.logistic.Recursos;

import android.graphics.Paint;
import android.graphics.Path;

public class DrawingClass {
    Paint DrawingClassPaint ;
    Path DrawingClassPath ;
    public DrawingClass(){

    }



    public Path getPath() {
        return DrawingClassPath;
    }

    public void setPath(Path path) {
        DrawingClassPath = path;
    }

    public Paint getPaint() {
        return DrawingClassPaint;
    }

    public void setPaint(Paint paint) {
        DrawingClassPaint = paint;
    }
}
