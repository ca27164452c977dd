package com.zoho.vtouch.annotator;

/**
 * Result of PaintView.getScalingSize: the size a drawable takes when fitted into a view, and the
 * scale from the drawable's size to it.
 */
public class ScalingSketchSize {
    public float scaleX;
    public float scaleY;
    public float requiredWidth;
    public float requiredHeight;
}
