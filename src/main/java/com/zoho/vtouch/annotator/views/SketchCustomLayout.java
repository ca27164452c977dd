/*
 * A RelativeLayout that hands a tap on its empty area to its first child, turning on that child's
 * edit mode. It also stores a rotation angle, a rotation flag and a width and height set by
 * callers. These stored values are separate from the measured size, and nothing shown here uses
 * them in layout.
 */
package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class SketchCustomLayout extends RelativeLayout {

    private boolean viewRotated;
    private float angle = 0;
    private int layoutWidth;
    private int layoutHeight;

    public SketchCustomLayout(Context context) {
        super(context);
        init();
    }

    public SketchCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SketchCustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first child is cast to PaintView, so any other type in that slot throws a
                // ClassCastException on click.
                if (SketchCustomLayout.this.getChildAt(0) != null) {
                    ((PaintView) SketchCustomLayout.this.getChildAt(0)).enableEditModeFromParent();
                }
            }
        });

    }

    public void setViewRotation(boolean status) {
        viewRotated = status;
    }

    public int getAngle() {

        // The angle is kept as a float but returned truncated to an int.
        return (int) angle;
    }

    public void setAngle(int degrees) {
        angle = degrees;
        // Redraw so a change of angle is picked up on the next draw pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        // The Transformation is left as passed in, so the child is drawn with no extra change from
        // here.
        return true;
    }

    public void setWidth(int width) {
        layoutWidth = width;
    }

    public void setHeight(int height) {
        layoutHeight = height;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

}
