package com.zoho.reports.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An extended ImageView that draws its bitmap image as a circle fitted to the
 * smaller side of the canvas.
 */
public class RoundedImageView extends ImageView {

    /**
     * Border Width around the circular image.
     */
    private int borderWidth = 0;

    /**
     * Used for drawing a bitmap image.
     */
    private Paint bitmapPaint = null;

    /**
     * Used for drawing a border for bitmap image.
     */
    private Paint borderPaint = null;

    /**
     * Bitmap to draw.
     */
    private Bitmap image = null;

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColorFilter(null);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        image = bm;
        super.setImageBitmap(bm);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (image != null) {
            int width = canvas.getWidth();
            if (canvas.getHeight() < width) {
                width = canvas.getHeight();
            }
            // Integer division happens before the float conversion: a 101px side with no border
            // gives a centre of 50, not 50.5.
            float centerX = (width - borderWidth * 2) / 2;
            float centerY = (width - borderWidth * 2) / 2;
            // Circle is inset 4px from the available half-size.
            float radiusOfCircle = (width - borderWidth * 2) / 2 - 4F;
            // Scaled to a width-by-width square, so a non-square bitmap is stretched. A new copy
            // is made on every draw.
            Bitmap scaledCopy = Bitmap.createScaledBitmap(image, width, width, false);
            // The shader starts at the canvas origin, so the scaled bitmap's centre lines up with
            // the circle's centre.
            BitmapShader shader = new BitmapShader(scaledCopy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(borderWidth + centerX, borderWidth + centerY, radiusOfCircle, bitmapPaint);

        }
    }

}
