/*
 * Draws a filled circle or a pie wedge with a border, sized from layout attributes or from the
 * space the parent gives. Attributes are read once in init into fields and two paints; onMeasure
 * derives the radius and the bounding RectF, and onDraw paints the fill and then the border into
 * that rect. onDraw uses circleArc, which is only created in onMeasure, so the view must be
 * measured before it draws.
 */
package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.vtouch.annotator.R;

public class CircularView extends View {

    /**
     * The radius offset both shrinks an auto-sized radius and pushes the arc's top-left corner
     * inward by twice its value.
     */
    private int circleRadius, circleFillColor, circleStrokeColor, circleStrokeWidth, circleRadiusOffset = 0, circleStartAngle, circleSweepAngle;
    private RectF circleArc;
    private Paint circlePaint, circleStrokePaint;

    public CircularView(Context context) {
        this(context, null);
    }

    public CircularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setStyle(Paint.Style.STROKE);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.circleview);
        circleRadius = array.getDimensionPixelSize(R.styleable.circleview_set_Radius, 0);
        // The default fill has zero alpha, so the circle is transparent unless a colour is given.
        circleFillColor = array.getColor(R.styleable.circleview_set_BackgroundColor, 0x00FFFFFF);
        circleStrokeColor = array.getColor(R.styleable.circleview_set_BorderColor, Color.WHITE);
        // A width of 0 gives a hairline border, as Paint draws strokes of width 0 one pixel wide.
        circleStrokeWidth = array.getDimensionPixelSize(R.styleable.circleview_set_BorderWidth, 0);
        circleRadiusOffset = array.getDimensionPixelSize(R.styleable.circleview_set_RadiusOffset, 0);
        circleStartAngle = array.getInteger(R.styleable.circleview_set_AngleStart, 0);
        // The set_AngleEnd attribute is used as the sweep. The default of 360 draws a full circle.
        circleSweepAngle = array.getInteger(R.styleable.circleview_set_AngleEnd, 360);

        circleStrokePaint.setStrokeWidth(circleStrokeWidth);
        circleStrokePaint.setColor(circleStrokeColor);
        array.recycle();
    }

    public int getBackgroundCircleColor() {
        // The fill colour is copied into circlePaint only in onDraw, so this returns a new colour
        // only after the next draw.
        return circlePaint.getColor();
    }

    public void setBackgroundCircleColor(int color) {
        this.circleFillColor = color;
        invalidate();
    }

    public void setCircleBorderWidth(int width) {
        this.circleStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCircleBorderColor(int borderColor) {
        this.circleStrokePaint.setColor(borderColor);
        invalidate();
    }

    public void setCircleRadiusOffset(int offset) {
        this.circleRadiusOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Together with the 2px taken off the rect size in onMeasure, the one-pixel shift keeps
        // the border from being clipped at the top-left.
        canvas.translate(1, 1);
        circlePaint.setColor(circleFillColor);
        // Passing useCenter=true makes a partial sweep a closed pie wedge; the border is drawn
        // after the fill so it sits on top.
        canvas.drawArc(circleArc, circleStartAngle, circleSweepAngle, true, circlePaint);
        canvas.drawArc(circleArc, circleStartAngle, circleSweepAngle, true, circleStrokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureWidth(widthMeasureSpec);
        // The radius is derived only while it is still 0. Once set, from the attribute or an
        // earlier pass, later measures keep it. Example: EXACTLY 200 wide and 150 high with an
        // offset of 5 gives min(100, 75) − 5 = 70.
        if (circleRadius == 0) {
            circleRadius = measureWidth / 2;
            int measureHeight = measureHeight(heightMeasureSpec) / 2;
            if (measureHeight < circleRadius) circleRadius = measureHeight;
            circleRadius = circleRadius - circleRadiusOffset;
        }
        // With radius 70 and offset 5, the rect is (10, 10, 138, 138).
        int innerDrawableWidthandHeight = (circleRadius * 2) - 2;  //offset and stroke
        circleArc = new RectF(circleRadiusOffset * 2, circleRadiusOffset * 2, innerDrawableWidthandHeight, innerDrawableWidthandHeight);
        // measureHeight runs again here with the updated radius. In AT_MOST mode the height
        // becomes 2 × the final radius, so it is smaller than in the first pass when the offset is
        // non-zero.
        setMeasuredDimension(measureWidth, measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int preferred = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An UNSPECIFIED width yields 0.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) preferred = specSize;
        return preferred;
    }

    private int measureHeight(int measureSpec) {
        int preferred = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // In AT_MOST mode the height follows the radius rather than the available size.
        if (specMode == MeasureSpec.AT_MOST) preferred = circleRadius * 2;
        else if (specMode == MeasureSpec.EXACTLY) preferred = specSize;
        return preferred;
    }

}
