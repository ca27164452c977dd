/*
 * A square view that draws an HSV colour wheel with a vertical brightness (value) slider to its
 * right. Touches inside the wheel set hue from the angle and saturation from the distance to the
 * centre, and touches on the slider set value. onSizeChanged sizes the wheel and slider and builds
 * the wheel bitmap once per size. onDraw recomputes the wheel centre and the slider rect on every
 * draw, and onTouchEvent hit-tests against those values, so it relies on a draw having happened
 * first. Only the HSV array is saved across instance-state restores.
 */
package com.zoho.vtouch.annotator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.scribble.UtilsKt;

public class ColorPicker extends View {

    /**
     * Receives each colour as an ARGB int; this view always passes isFromUser as true and latest
     * as false.
     */
    public interface ColorChangeListener {
        void onColorChange(int color, boolean isFromUser, boolean latest);
        void onColorFocus(boolean hasFocus, int color);
    }
    /**
     * Set in onSizeChanged to a third of the width.
     */
    private int colorWheelRadius;
    // dp is still 0 while fields are initialized, init() sets it and the dp-based margins later
    // (onSizeChanged sets the slider width, corner radius and padding)
    private int valueSliderWidth = this.dp * 50;
    private int valueSliderHeightAdjust = this.dp * 8;
    private float sliderY;

    /**
     * Pixels per dp, used to scale the slider's vertical inset and touch margins.
     */
    private int dp;

    /**
     * Slider bounds, rebuilt in each onDraw and read by onTouchEvent to map a touch to a value.
     */
    private RectF rect;

    /**
     * Starts from a zero width; onSizeChanged sets the real value.
     */
    private int valueRoundRadius = valueSliderWidth / 2;
    private int wheelpadding = dp * 30;
    private int valueBarTouchMarginLeft = dp * 6;
    private int valueBarTouchMarginRight = dp * 10;
    /**
     * Wheel centre is at width/2.7 and height/2, and the radius is width/3. Example for a 300 px
     * view: radius 100, centre x 111, slider width 50, padding 25, so the slider spans x 236 to
     * 286.
     */
    private final double wheelPositionXratio = 2.7;
    private final double wheelPositionYratio = 2.0;
    private final double wheelRadiusRatio = 3.0;
    private int wheelCenterX;
    private int wheelCenterY;

    // Height of the control-bar
    private float valueSliderHeight;

    // Color of the selected point in wheel
    private Paint colorPointerPaint;
    // Color Wheel Gradient
    private Paint colorWheelPaint ;
    // Bounding rect of the color pointer in the wheel
    private RectF colorPointerCoords;
    // Wheel bitmap
    private Bitmap colorWheelBitmap ;
    // Control-bar gradient
    private Paint valueSliderPaint ;
    // Pointer on the control-bar
    private Paint valuePointerPaint;

    // Color Modal
    private float[] colorHSV = { 0.0f, 0.0f, 1.0f };

    private ColorChangeListener mListener;

    /**
     * Slider width is the wheel radius divided by this value.
     */
    private double valueSliderWidthRatio = 2.0;

    public ColorPicker(Context context) {
        super(context);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Field initialisers ran while dp was 0, so the dp-based sizes are recomputed here once dp
        // is known.
        dp = UtilsKt.convertDpToPixel(1,getContext());
        valueSliderHeightAdjust = dp * 8;
        valueBarTouchMarginLeft = dp * 6;
        valueBarTouchMarginRight = dp * 10;
        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        colorPointerPaint.setStrokeWidth(4.0f);
        colorPointerPaint.setARGB(255, 0, 0, 0);
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);
        colorPointerCoords = new RectF();
        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);
        valuePointerPaint = new Paint();
        valuePointerPaint.setStyle(Paint.Style.STROKE);
        valuePointerPaint.setARGB(200, 255, 255, 255);
        valuePointerPaint.setStrokeWidth(10);
    }

    public void setOnColorChangeListener(ColorChangeListener colorChangeListener){
        mListener = colorChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int cx = x - wheelCenterX;
                int cy = y - wheelCenterY;
                // Distance from the wheel centre decides whether the touch is on the wheel.
                double d = Math.sqrt(cx * cx + cy * cy);
                int toX = wheelCenterX + colorWheelRadius + wheelpadding;
                if (d <= colorWheelRadius) {
                    // atan2 gives -180..180 degrees, and adding 180 matches the wheel bitmap's
                    // 180-degree hue offset. Example: a touch straight left of the centre gives
                    // atan2 = 180 and hue 360, which is red, matching the red drawn on that side.
                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                    // Saturation grows linearly from 0 at the centre to 1 at the rim.
                    colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / colorWheelRadius)));
                    invalidate();
                } else if (x >= (toX - valueBarTouchMarginLeft) && x <= (toX + valueSliderWidth + valueBarTouchMarginRight) && y >= wheelCenterY-colorWheelRadius+valueSliderHeightAdjust && y <= wheelCenterY+colorWheelRadius-valueSliderHeightAdjust && d >= colorWheelRadius) {
                    // Offset from the slider top, clamped to 0..valueSliderHeight so dragging past
                    // either end saturates.
                    int heightDrag = Math.max(0, Math.min((int)valueSliderHeight, (int)event.getY() - (int)rect.top));
                    // The top gives value 1 and the bottom gives 0. Example: a 200 px slider
                    // touched 50 px below its top gives 1 - 50/200 = 0.75.
                    colorHSV[2] = 1-(heightDrag/valueSliderHeight);
                    invalidate();
                }
                // Fires on every down or move, even outside both areas, in which case the current
                // colour is reported again.
                if(mListener != null){
                    mListener.onColorChange(Color.HSVToColor(colorHSV),true,false);
                    mListener.onColorFocus(true,Color.HSVToColor(colorHSV));
                }
                // Consuming the down event is what makes the later move and up events arrive here.
                return true;

            case MotionEvent.ACTION_UP:
                if(mListener != null){
                    // Lifting the finger reports that focus ended, along with the final colour.
                    mListener.onColorFocus(false, Color.HSVToColor(colorHSV));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        colorWheelRadius = (int) ((w / wheelRadiusRatio));
        valueSliderWidth = (int)(colorWheelRadius/valueSliderWidthRatio);
        valueRoundRadius = valueSliderWidth/2;
        wheelpadding = valueSliderWidth/2;
        // Square bitmap the size of the wheel's diameter, rebuilt only when the view size changes.
        colorWheelBitmap = createColorWheelBitmap(colorWheelRadius * 2, colorWheelRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        wheelCenterX =  (int)(getWidth() / wheelPositionXratio);
        wheelCenterY =  (int)(getHeight() / wheelPositionYratio);

        // The bitmap's top-left corner is offset by the radius so the wheel is centred on the
        // wheel centre.
        canvas.drawBitmap(colorWheelBitmap, wheelCenterX - colorWheelRadius, wheelCenterY - colorWheelRadius, null);
        drawPointerInCircle(canvas);

        // Rect + control bar gradient
        int tox = wheelCenterX + colorWheelRadius + wheelpadding;
        // The top of the slider shows the current hue and saturation at full brightness and fades
        // towards black.
        float[] point1 = { colorHSV[0], colorHSV[1], 1.0f };
        // Starts wheelpadding to the right of the wheel and is inset vertically by
        // valueSliderHeightAdjust at both ends.
        rect = new RectF(
                tox,
                wheelCenterY-colorWheelRadius+valueSliderHeightAdjust,
                tox + valueSliderWidth,
                wheelCenterY+colorWheelRadius-valueSliderHeightAdjust);
        valueSliderHeight = rect.bottom - rect.top;
        // The gradient ends 60 px below the rect, so the slider's bottom edge is drawn slightly
        // lighter than pure black.
        LinearGradient linearGradient = new LinearGradient(0, rect.top, 0, rect.bottom+60, Color.HSVToColor(point1), 0xFF000000, Shader.TileMode.CLAMP);
        valueSliderPaint.setShader(linearGradient);
        canvas.drawRoundRect(rect,valueRoundRadius,valueRoundRadius,valueSliderPaint);

        // Pointer on control-bar
        sliderY = rect.top + (1.0f - colorHSV[2]) * valueSliderHeight;
        // The handle is centred half a slider width above sliderY; when that would cross the top
        // edge it is pinned at top plus half a width. Example: with a slider width of 50, a value
        // of 1 puts sliderY at the top, so the handle is pinned.
        if( sliderY-valueSliderWidth >= rect.top) {
            canvas.drawCircle(tox + valueSliderWidth/2, sliderY- valueSliderWidth/2, (float)(valueSliderWidth/2.4), valuePointerPaint);
        } else {
            canvas.drawCircle(tox + valueSliderWidth/2, rect.top + valueSliderWidth/2, (float)(valueSliderWidth/2.4), valuePointerPaint);
        }
    }

    private void drawPointerInCircle(Canvas canvas) {
        float rad = (float) Math.toRadians( colorHSV[0]);
        // The negated cosine and sine place hue h at angle h+180, the same mapping the touch code
        // and the bitmap use; hue 0 with saturation s lands at (centre x - s*radius, centre y).
        int x_pos = wheelCenterX + (int) (Math.cos(rad) * colorHSV[1] * colorWheelRadius * -1 );
        int y_pos = wheelCenterY + (int) (Math.sin(rad) * colorHSV[1] * colorWheelRadius * -1 );

        // The pointer ring's diameter is 9.8% of the wheel radius.
        float diameter = colorWheelRadius * 0.098f;

        float half_diameter = diameter / 2;
        float left = (int) (x_pos - half_diameter);
        float top = (int) (y_pos - half_diameter);
        colorPointerCoords.set(left, top, left + diameter, top + diameter);
        canvas.drawOval(colorPointerCoords, colorPointerPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under "super" so it can be handed back unchanged on
        // restore.
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller of the two offered sizes and ignores the spec modes, so the view is
        // always square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private Bitmap createColorWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int colorCount = 12;
        // Twelve hue stops 30 degrees apart; the array holds one extra entry so the sweep can
        // close.
        int colorAngleStep = 360 / 12;
        int[] colors = new int[colorCount + 1];
        float[] hsv = { 0.0f, 1.0f, 1.0f };
        for (int i = 0; i < colors.length; i++) {
            // The 180-degree offset makes the sweep colour at angle a have hue a+180.
            hsv[0] = (i * colorAngleStep + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        // Repeating the first colour at the end avoids a seam where the sweep wraps around.
        colors[colorCount] = colors[0];

        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // White at the centre fading to transparent at the rim, layered over the sweep, gives
        // saturation 0 in the middle and full saturation at the edge.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, colorWheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        colorWheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, colorWheelRadius, colorWheelPaint);

        return bitmap;
    }

    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }

    public void setColor(int color) {
        // Overwrites the HSV array in place; the listener is not notified.
        Color.colorToHSV(color, colorHSV);
        invalidate();
    }
}
