/*
 * Draws a stroke-size indicator: a filled background circle at the view's centre, an outlined
 * circle in a fixed rect, and optionally a central dot whose radius shows the current stroke
 * width. init rebuilds all paints and the outline rect from the current fields, so each setter
 * that changes colours or geometry calls init before invalidating. updateCircleWidth only resizes
 * the dot, clamped from below by the value passed to setMinStrokeWidth.
 */
package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.vtouch.annotator.R;

/**
 * StrokeCircleView adds the sketch stroke size view for indication
 */
public class SketchStrokeCircleView extends View {
    private Context mContext;

    private Paint mPreviewPaint, mCircleStrokePaint, mCircleBackgroundPaint;
    /**
     * previewCirclewidth is used as the dot's radius and starts at 5. min_stroke_width starts at
     * 0, so no clamping happens until it is set.
     */
    private int previewColor, previewCirclewidth = 5, min_stroke_width, circleBackgroundColor, circleStrokeColor = Color.LTGRAY, preview_circle_stroke, strokeCircleRadius;
    private boolean enablePreviewCircle;
    private RectF strokeRectF;

    public SketchStrokeCircleView(Context context) {
        super(context);
        // Only this constructor loads the background colour from resources. The attribute
        // constructors leave it at 0 until setCircleParameters supplies one.
        circleBackgroundColor = getContext().getResources().getColor(R.color.count_tile_bg);
        init();
    }

    public SketchStrokeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SketchStrokeCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPreviewPaint = new Paint();
        mPreviewPaint.setStyle(Paint.Style.FILL);
        mPreviewPaint.setColor(previewColor);
        // The rect is anchored at the top-left and inset by the stroke width. Example: radius 20
        // and stroke 2 give (2, 2, 38, 38), so it lines up with the centred background circle only
        // when the view is 2 × radius square.
        strokeRectF = new RectF(preview_circle_stroke, preview_circle_stroke, 2 * strokeCircleRadius - preview_circle_stroke, 2 * strokeCircleRadius - preview_circle_stroke);
        mCircleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleBackgroundPaint.setStyle(Paint.Style.FILL);
        mCircleBackgroundPaint.setColor(circleBackgroundColor);
        // With FILL style this stroke width does not change how the background circle is drawn.
        mCircleBackgroundPaint.setStrokeWidth(strokeCircleRadius);
        mCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleStrokePaint.setStyle(Paint.Style.STROKE);
        mCircleStrokePaint.setColor(circleStrokeColor);
        mCircleStrokePaint.setStrokeWidth(preview_circle_stroke);
    }

    public void setCircleParameters(int circleBackground, int circleStroke, boolean isEnablePreviewCircle, int circleRadius, int circleStrokeWidth) {
        this.circleBackgroundColor = circleBackground;
        this.circleStrokeColor = circleStroke;
        this.enablePreviewCircle = isEnablePreviewCircle;
        this.strokeCircleRadius = circleRadius;
        this.preview_circle_stroke = circleStrokeWidth;
        // Values such as radius and stroke width are baked into the rect and paints only in init,
        // so it must run before the redraw.
        init();
        invalidate();
    }

    /**
     * Initialize the Preview Circle color
     */
    public void setPreviewCircleColor(Context context, int previewColor) {
        this.mContext = context;
        //stroke preview color for circle
        this.previewColor = previewColor;
        init();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background circle is centred on the canvas, while the outline uses the fixed rect.
        // Drawing order is background, outline, then the optional dot on top.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, strokeCircleRadius, mCircleBackgroundPaint);
        canvas.drawArc(strokeRectF, 0, 360, true, mCircleStrokePaint);
        // The dot shows only after setCircleParameters enables it.
        if (enablePreviewCircle) {
            // Update the Preview Circle at center
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, previewCirclewidth, mPreviewPaint);
        }
    }

    public void setMinStrokeWidth(int min_stroke_width) {
        this.min_stroke_width = min_stroke_width;
    }

    public void updateCircleWidth(int strokeWidth) {
        // Example: with a minimum of 4, a stroke width of 2 draws a dot of radius 4, and 10 draws
        // radius 10.
        previewCirclewidth = strokeWidth < min_stroke_width ? min_stroke_width : strokeWidth;

        invalidate();
    }
}
