/*
 * Draws the last set bitmap as a circle cut from a square scaled copy, on top of a slightly larger
 * white disc that casts a drop shadow. init prepares both paints once per constructor,
 * setImageBitmap keeps the bitmap for onDraw, and onDraw rebuilds the scaled copy and its shader
 * on every pass.
 */
package com.zoho.vtouch.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class RoundedShadowImageView extends VImageView {

	/**
	 * Inset in pixels from the canvas edge on each side; it also sets the gap between the image
	 * circle and the white ring.
	 */
	private int borderWidth = 4;
	private Paint bitmapPaint = null;
	private Paint borderPaint = null;
	private Bitmap image = null;

	@SuppressLint("NewApi")
	private void init() {
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		// The shadow layer is attached only on API 11 and above, where the view is also switched
		// to a software layer.
		if(Build.VERSION.SDK_INT >= 11){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
			borderPaint.setShadowLayer(4, 0, 2, Color.BLACK);
		}
		borderPaint.setColorFilter(null);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}


	public RoundedShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RoundedShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedShadowImageView(Context context) {
		super(context);
		init();
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		image = bm;
		super.setImageBitmap(bm);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Without a bitmap from setImageBitmap nothing at all is drawn, since the superclass draw
		// is never called.
		if(image == null){
			return;
		}
		Bitmap roundedBitmap = null;
		// For example, a 100x80 canvas gives side 80, width 72, radius 36 and centre (40,40); the
		// white disc then has radius 36 and the image circle 32.
		int canvasWidth = canvas.getWidth();
		if (canvas.getHeight()<canvasWidth) {
			canvasWidth = canvas.getHeight();
		}
		int x = borderWidth;
		int y = borderWidth;


		int width = canvasWidth - borderWidth * 2;
		int height = width;

		int radius = (Math.min(width, height) / 2);
		canvas.drawCircle(radius + x, radius + y, ((width) / 2) + borderWidth - 4,
				borderPaint);

		roundedBitmap = Bitmap.createScaledBitmap(image, canvasWidth, canvasWidth, false);
		BitmapShader shader;

		shader = new BitmapShader(roundedBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(radius + x, radius + y, ((width) / 2) - 4,
				bitmapPaint);
	}
}
