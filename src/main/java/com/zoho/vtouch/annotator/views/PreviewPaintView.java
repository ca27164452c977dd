/*
 * Draws a brush preview: a view that keeps committed strokes in an offscreen ARGB bitmap and shows
 * live input on top of it. Once the view has a size, it draws a zig-zag sample stroke in the
 * current paint mode; the first touch after that clears the sample and notifies the listener.
 * Touch down resets the stroke state, each move extends the stroke, and touch up commits mPath to
 * the bitmap. Pencil strokes stamp randomly chosen texture bitmaps along smoothed curves,
 * highlighter strokes fill ribbon polygons one segment at a time, and every other mode builds a
 * quadratic path. Pencil drawing needs setPencilWidth to have loaded the stamp bitmaps first.
 */
package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.vtouch.annotator.R;

import java.util.ArrayList;
import java.util.Random;

public class PreviewPaintView extends View {
	
	/**
	 * Canvas bound to mBitmap; pencil stamps, highlighter segments and finished strokes are drawn
	 * here, and clearAll rebinds it to a fresh bitmap.
	 */
	private Canvas mCanvas;
	private Path mPath;
	/**
	 * Offscreen bitmap created in onSizeChanged; it stays null until then, which is why clearAll
	 * returns early.
	 */
	private Bitmap mBitmap;
	/**
	 * Reused to hold the path bounds, so that onTouchEvent invalidates only the touched region.
	 */
	private RectF mRectF;
	private Paint mPaint;
	
	/**
	 * Modes other than pencil and highlighter, including pen and eraser, all take the default,
	 * path-based branches.
	 */
	public static final int PAINT_PENCIL = 33;
	public static final int PAINT_HIGHLIGHTER = 44;
	public static final int PAINT_ERASER = 55;
	public static final int PAINT_PEN = 22;
	
	public static final int DEFAULT_PAINT_COLOR = 0xFF000000;
	public static final int DEFAULT_PAINT_ALPHA = 0xFF;
	public static final int DEFAULT_PAINT_SIZE = 3;
	public static final float DEFAULT_SMOOTHING_RATIO = 0.75f;
	public static final int DEFAULT_ERASER_SIZE = 5;
	
	/**
	 * Values for setXfermode; with ERASE, onDraw clears committed pixels along the current path
	 * instead of drawing it.
	 */
	public static final int XFERMODE_PAINT = 0x01;
	public static final int XFERMODE_ERASE = 0x02;
	
	/**
	 * Seven sample points built by setDefaultPaint and replayed by drawDefaultPaint in the current
	 * mode.
	 */
	private ArrayList<Point> arrDummyPoints;
	/**
	 * Eight stamp bitmaps scaled to currentPencilWidth; each pencil stamp picks one of them at
	 * random.
	 */
	private ArrayList<Bitmap> arrBitmap;
	private int pencilBitmapSize = 30;

	private int[] pencil_bitmap_array = {R.drawable.pencil_1, R.drawable.pencil_2,
	                                     R.drawable.pencil_3, R.drawable.pencil_4,
	                                     R.drawable.pencil_5, R.drawable.pencil_6,
	                                     R.drawable.pencil_7, R.drawable.pencil_8};
	
	/**
	 * Holds the last stamp decoded, and its width and height center every stamp, whichever of the
	 * eight is drawn.
	 */
	private Bitmap resized_pencil_bitmap;
	/**
	 * Starts at -1 so the first setPencilWidth call always loads the bitmaps.
	 */
	private int currentPencilWidth = -1;
	
	private int mXfermode = XFERMODE_PAINT;
	private int mPaintmode = PAINT_PENCIL;
	private int mEraserSize = DEFAULT_ERASER_SIZE;
	private int mStrokeSize = DEFAULT_PAINT_SIZE;
	private int mStrokeAlpha = DEFAULT_PAINT_ALPHA;
	private int mStrokeColor = DEFAULT_PAINT_COLOR;
	/**
	 * Last accepted touch point; -1 marks no active stroke, which also hides the eraser cursor in
	 * onDraw.
	 */
	private float mX = -1, mY = -1;
	/**
	 * Point before mX/mY; it stays -1 until the second accepted move, which selects the
	 * first-segment branches in touchMove.
	 */
	private float prePreviousX = -1,prePreviousY = -1;
	/**
	 * Far ends of the two edges of the last highlighter segment, so the next segment starts where
	 * that one ended; -1 means start fresh with a flat cap.
	 */
	private float previousX1Value = -1;
	private float previousY1Value = -1;
	private float previousX2Value = -1;
	private float previousY2Value = -1;
	/**
	 * Edge offsets of the highlighter ribbon, computed once per stroke from the first segment's
	 * angle; -1 triggers that computation.
	 */
	private float xOffset = -1;
	private float yOffset = -1;
	/**
	 * Minimum move in either axis before touchMove acts, and also the spacing between pencil
	 * stamps; setStrokeSize updates it.
	 */
	private float touch_tolerance = 5;
	/**
	 * Upper bound of the curve parameter when walking a pencil curve: 0.5 for the first drag
	 * segment and 1 otherwise. It is static, so all instances share it.
	 */
	static float constTVal = 1;
	/**
	 * Direction in degrees, in the range 0 to 360, of the first highlighter segment; it picks the
	 * cubic path variant for the whole stroke.
	 */
	private double angleBtwPoints = -1;
	private boolean isDefaultPaintExists ;
	
	private ColorFilter mColorFilter = null;
	/**
	 * While true, onTouchEvent ignores input; clearAll sets it back to false.
	 */
	private boolean mPausePaint;
	/**
	 * Records whether a move drew anything in the current stroke; touchUp uses it to turn a tap
	 * into a single stamp or a dot.
	 */
	private boolean isTouchMoveExecuted = false;
	private SketchPreviewAnimDismissListener previewSketchDismissListener;
	
	/**
	 * Called when the first touch removes the sample stroke.
	 */
	public interface SketchPreviewAnimDismissListener{
		public void clearAnimation();
	}
	
	public void setAnimDismissListener(SketchPreviewAnimDismissListener listener){
		previewSketchDismissListener = listener;
	}

	/**
	 * Each constructor chains to the three-argument one.
	 */
	public PreviewPaintView(Context context) {
		this(context, null);
		init();
	}

	public PreviewPaintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public PreviewPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/* rotate bitmap */
	public static Bitmap rotateBitmap(Bitmap source, float angle)
	{
      Matrix matrix = new Matrix();
      matrix.postRotate(angle);
      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Sets up a round-capped, anti-aliased stroke paint in the default black. The background is
	 * set twice, and white is the one that remains.
	 */
	private void init() {

		setBackgroundColor(Color.TRANSPARENT);

		mXfermode = XFERMODE_PAINT;

		mPath = new Path();

		setStrokeColor(DEFAULT_PAINT_COLOR);

		mPaint = new Paint();
		mPaint.setColor(mStrokeColor);
		mPaint.setAlpha(mStrokeAlpha);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(mStrokeSize);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mRectF = new RectF();

		setBackgroundColor(Color.WHITE);
	}
	
	public void setDefaultPaintVisible(){
		isDefaultPaintExists = true;
	}

	public int getBitmapSize(){
		return pencilBitmapSize;
	}

	/**
	 * Configures mPaint for the mode but does not redraw; drawDefaultPaint replays the sample. The
	 * pencil uses LightingColorFilter(c, c), which turns each channel s into s*c/255+c, clamped.
	 * For red 0xFFFF0000, red goes to 255 and green and blue go to 0, so the stamps become red;
	 * for black, every channel goes to 0. The filter captures the color at call time, so a later
	 * setStrokeColor does not tint pencil stamps until this method runs again. The highlighter
	 * uses FILL and alpha 100 because it fills closed ribbon polygons.
	 */
	public void setPaintMode(int mode) {
		this.mPaintmode = mode;
		switch (mode) {
		case PAINT_PENCIL:
			setStrokeAlpha(DEFAULT_PAINT_ALPHA);			
			ColorFilter cf = new LightingColorFilter(mStrokeColor, mStrokeColor);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(mStrokeAlpha);
			mPaint.setColorFilter(cf);
			setColorFilter(cf);
			break;
		case PAINT_HIGHLIGHTER:
			mPaint.setStyle(Paint.Style.FILL);
			setStrokeAlpha(100);
			mPaint.setColor(mStrokeColor);
			mPaint.setAlpha(mStrokeAlpha);
			mPaint.setColorFilter(null);
			setColorFilter(null);
			break;
		default:
			setStrokeAlpha(DEFAULT_PAINT_ALPHA);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mStrokeColor);
			mPaint.setAlpha(mStrokeAlpha);
			mPaint.setColorFilter(null);
			setColorFilter(null);
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed while painting is paused.
		if (isPausePaint())
			return false;
		if(isDefaultPaintExists) {
			clearAll();
			isDefaultPaintExists = false;
			if(previewSketchDismissListener != null)
				previewSketchDismissListener.clearAnimation();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(event.getX(), event.getY(), event.getEventTime());
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event.getX(), event.getY());
			isTouchMoveExecuted = false;
			break;
		}

		// Redraws only the path bounds, padded by the stroke width plus one; with width 3 and
		// bounds 10,20,50,60 it invalidates 6,16,54,64.
		mPath.computeBounds(mRectF, false);
		int invalidationPadding = (int) mPaint.getStrokeWidth() + 1;
		invalidate((int) mRectF.left - invalidationPadding,
				(int) mRectF.top - invalidationPadding,
				(int) mRectF.right + invalidationPadding,
				(int) mRectF.bottom + invalidationPadding);

		return true;
	}

	/**
	 * Every size change allocates a blank bitmap, which discards earlier drawing, and then redraws
	 * the sample stroke.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
		setDefaultPaint();
	}

	/**
	 * Outside erase mode, the live path, which only the default modes fill, is drawn over the
	 * committed bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		if (mXfermode != XFERMODE_ERASE) {
			setXfermode(XFERMODE_PAINT);
			mPaint.setColor(mStrokeColor);
			mPaint.setAlpha(mStrokeAlpha);
			mPaint.setStrokeWidth(mStrokeSize);
			canvas.drawPath(mPath, mPaint);

		} else {
			// Eraser cursor: a 1px outline circle, or a filled one when the mode set FILL, with
			// radius mEraserSize/2 in integer division, so size 5 gives 2.
			if (mX > 0 || mY > 0) {
				mPaint.setColor(Color.BLACK);
				mPaint.setAlpha(255);
				mPaint.setStrokeWidth(1f);
				setXfermode(XFERMODE_PAINT);
				canvas.drawCircle(mX, mY, mEraserSize / 2, mPaint);
			}

			// Erasing clears pixels in mBitmap itself during onDraw, so the cleared area shows on
			// the next frame.
			setXfermode(XFERMODE_ERASE);
			mPaint.setColor(Color.BLACK);
			mPaint.setAlpha(255);
			mPaint.setStrokeWidth(mEraserSize);

			mCanvas.drawPath(mPath, mPaint);
		}
	}

	/**
	 * XFERMODE_ERASE selects CLEAR and PAINT_ERASER selects OVERLAY; any other value removes the
	 * xfermode, giving normal source-over drawing.
	 */
	public void setXfermode(int mode) {
		this.mXfermode = mode;
		switch (mode) {
		case XFERMODE_ERASE:
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			break;
		case PAINT_ERASER:
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
			break;
		default:
			mPaint.setXfermode(null);
			break;
		}
	}
	
	/**
	 * Does nothing before layout. The margins are 1/12 of the width and 1/5 of the height. For
	 * 600x300, the margins are 50 and 60, the drawing area is 500x180, and the x step is 500/6=83
	 * by integer division, so x runs 50, 133 … 548 and y alternates between 240 at odd m and 60 at
	 * even m.
	 */
	public void setDefaultPaint(){
		if(getWidth() <=0 || getHeight() <= 0)return;
		isDefaultPaintExists = true;
		int xMarginLeft = getWidth()/12;
		int yMarginLeft = getHeight()/5;
		int xMarginRight = xMarginLeft;
		int yMarginRight = yMarginLeft;
		int paintViewWidth = getWidth() - xMarginLeft - xMarginRight;
		int paintViewHeight = getHeight() - yMarginLeft - yMarginRight;

		// seven sample points zig-zagging between the top and bottom margins
		arrDummyPoints = new ArrayList<Point>();
		for(int m = 1 ; m < 8 ; m++)
		{
			Point point = new Point();
			point.x = paintViewWidth / (7 - 1) * (m-1) + xMarginLeft;
			if(m%2==0)
				point.y = yMarginLeft;
			else
				point.y = yMarginLeft + paintViewHeight;
			arrDummyPoints.add(point);
		}
		
		drawDefaultPaint();
	}

	/**
	 * Clears first, so each replay replaces the old sample. The pencil stamps each curve between
	 * neighbouring midpoints with the middle point as control; the highlighter resets the ribbon
	 * state so the first segment recomputes angle and offsets; the default branch leaves the
	 * quadratic path in mPath, where onDraw renders it live until clearAll or touchDown resets it.
	 */
	public void drawDefaultPaint() {
		if(arrDummyPoints == null || arrDummyPoints.size() == 0)return;
		clearAll();
		switch (mPaintmode) {
		case PAINT_PENCIL:
			for(int v=2;v<arrDummyPoints.size();v++)
			{
				Point prePoint = arrDummyPoints.get(v-2);
				Point newSmoothedPoint = arrDummyPoints.get(v-1);
				Point nextPoint = arrDummyPoints.get(v);
				
				DrawPoint midPointFirst = getMidPoint(prePoint.x, prePoint.y, newSmoothedPoint.x, newSmoothedPoint.y);
				DrawPoint midPointSecond = getMidPoint(newSmoothedPoint.x, newSmoothedPoint.y , nextPoint.x, nextPoint.y);
				drawBitmapsAsCurve(midPointSecond.pointX, midPointSecond.pointY, newSmoothedPoint.x, newSmoothedPoint.y, midPointFirst.pointX, midPointFirst.pointY,false,false);
			}
			break;

		case PAINT_HIGHLIGHTER:
			xOffset = -1;
			yOffset = -1;
			previousX1Value = -1;
			previousY1Value = -1;
			previousX2Value = -1;
			previousY2Value = -1;
			for (int v = 2; v < arrDummyPoints.size(); v++) {
				Point prePoint = arrDummyPoints.get(v-2);
				Point newSmoothedPoint = arrDummyPoints.get(v-1);
				Point nextPoint = arrDummyPoints.get(v);

				drawMarkerCubicCurve(prePoint.x, prePoint.y,
						newSmoothedPoint.x, newSmoothedPoint.y,
						nextPoint.x, nextPoint.y);
			}
			break;
		default:
			Point firstPoint = arrDummyPoints.get(0);
			Point secondPoint = arrDummyPoints.get(1);
			mPath.moveTo((firstPoint.x + secondPoint.x) / 2,
					(firstPoint.y + secondPoint.y) / 2);
			for(int s = 2 ; s < arrDummyPoints.size() ; s++)
			{
				firstPoint = arrDummyPoints.get(s-1);
				secondPoint = arrDummyPoints.get(s);
				mPath.quadTo(firstPoint.x, firstPoint.y,
						(firstPoint.x + secondPoint.x) / 2,
						(firstPoint.y + secondPoint.y) / 2);
			}
			break;
		}
				
	}
	
	private DrawPoint getMidPoint(float x1, float y1, float x2, float y2) {
		DrawPoint midPoint = new DrawPoint();

		// midpoint formula

		midPoint.pointX = (x1 + x2) / 2.0f;
		midPoint.pointY = (y1 + y2) / 2.0f;

		return midPoint;
	}
	
	/**
	 * The curve runs from midPointFirst, with control x0,y0, to midPointSecond. Stamps are drawn
	 * only when the endpoints are more than touch_tolerance apart. The step count is curve length
	 * divided by tolerance: with length 30 and tolerance 3 there are 10 steps, so t advances by
	 * 0.1, about one stamp per 3px. A constTVal of 0.5 keeps the same count but covers only half
	 * the curve.
	 */
	private void drawBitmapsAsCurve(float midPointSecondX,float midPointSecondY, float x0, float y0,float midPointFirstX,float midPointFirstY,boolean isTouchMove, boolean isOnTouchUp) {
		if(isTouchMove)
			constTVal = 0.5f;
		else {
			constTVal = 1;
		}
		float tVal = (float) 0.0;
		double distToTravel = 0;
		if(getDistanceBtwPoints(midPointSecondX, midPointSecondY, midPointFirstX, midPointFirstY) > touch_tolerance)
			distToTravel = getCurveDistance(midPointSecondX, midPointSecondY, x0, y0, midPointFirstX, midPointFirstY);
		float currentStep = (float) (distToTravel / touch_tolerance);
		if(currentStep > 0){
			
			float tValStep = constTVal / currentStep;
			
			// walk the quadratic curve from the first midpoint towards the second one
			while (tVal <  constTVal)
			{
				float curveX = (1-tVal)*(1-tVal)* midPointFirstX + 2*(1-tVal)*tVal *x0 + tVal * tVal * midPointSecondX;
				float curveY = (1-tVal)*(1-tVal)* midPointFirstY + 2*(1-tVal)*tVal *y0 + tVal * tVal * midPointSecondY;

				drawBitmapAtPoint(curveX, curveY);
	
				tVal += tValStep;
			}
		}
		
	}
	/**
	 * Approximates the curve length as the sum of ten chords at t=0.1 to 1.0. The endpoints are
	 * traversed in reverse order compared with drawBitmapsAsCurve, but the length is the same.
	 */
	public double getCurveDistance(float midPointSecondX,float midPointSecondY, float x0, float y0,float midPointFirstX,float midPointFirstY)
	{
		int t = 0;
		float intialTval = 0.1f;
		float prevX = midPointSecondX;
		float prevY = midPointSecondY;
		double segmentedDistance = 0;
		while(t < 10)
		{
			
			// Adding 0.1 ten times can overshoot 1 slightly, so t is clamped to stay on the curve.
			if(intialTval > 1)
				intialTval = 1;
			float finalMX = ((1-intialTval)*(1-intialTval)*midPointSecondX
					+2*(1-intialTval)*intialTval*x0+intialTval*intialTval*midPointFirstX);
			float finalMY = ((1-intialTval)*(1-intialTval)*midPointSecondY +
					+ 2*(1-intialTval)*intialTval * y0 +
					+ intialTval * intialTval * midPointFirstY);
			segmentedDistance = segmentedDistance + getDistanceBtwPoints(prevX, prevY, finalMX, finalMY);

			prevX = finalMX;
			prevY = finalMY;
			intialTval +=0.1;
			t++;
		}
		return segmentedDistance;
	}

	/**
	 * Centers the stamp on the point and draws it with mPaint, so the pencil color filter and
	 * alpha apply.
	 */
	private void drawBitmapAtPoint(float xCoord, float yCoord) {
		pencilPoint point = new pencilPoint();
		point.xPoint = xCoord - (resized_pencil_bitmap.getWidth()/2);
		point.yPoint = yCoord - (resized_pencil_bitmap.getHeight()/2);
		Random r = new Random();
		point.bitmapId = r.nextInt(arrBitmap.size());
		mCanvas.drawBitmap(arrBitmap.get(point.bitmapId), point.xPoint,
				point.yPoint, mPaint);
	}
	public double getDistanceBtwPoints(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}
	/**
	 * Fills one ribbon segment from midpoint(prePrevious, previous) to midpoint(previous,
	 * current), with previous as the control point. The offsets are computed from the first
	 * segment only, so the ribbon keeps that cross-section for the whole stroke. Each segment is
	 * closed, filled into mCanvas and then cleared from mPath.
	 */
	private void drawMarkerCubicCurve(float prePreviousX, float prePreviousY,
			float previousX, float previousY, float x, float y) {
		DrawPoint prePoint = getMidPoint(prePreviousX, prePreviousY,
				previousX, previousY);
		DrawPoint newSmoothedPoint = getMidPoint(previousX, previousY, x, y);
		if (xOffset == -1) {
			angleBtwPoints = angleOf(prePoint.pointX, prePoint.pointY,
					newSmoothedPoint.pointX, newSmoothedPoint.pointY);
			int angle = processAngle((int) angleBtwPoints);
			// Integer math: size 9 and folded angle 30 give xOffset 270/90=3 and yOffset 6, and
			// the two always sum to the stroke size.
			xOffset = (getStrokeSize() * angle) / 90;
			yOffset = getStrokeSize() - xOffset;
			// Grows the stroke size until the two edge points are at least a stroke size apart.
			// setStrokeSize also changes touch_tolerance, and the change persists after the
			// stroke.
			while (getDistanceBtwPoints(prePoint.pointX + xOffset,
					prePoint.pointY + yOffset, prePoint.pointX - xOffset,
					prePoint.pointY - yOffset) < getStrokeSize()) {
				setStrokeSize(getStrokeSize() + 1);
				xOffset = (getStrokeSize() * angle) / 90;
				yOffset = getStrokeSize() - xOffset;
			}
		}
		if (angleBtwPoints >= 0 && angleBtwPoints <= 90) {
			drawCubicPathFor0to90(prePoint.pointX, prePoint.pointY,
					previousX, previousY, newSmoothedPoint.pointX,
					newSmoothedPoint.pointY);
		} else if (angleBtwPoints > 90 && angleBtwPoints < 180) {
			drawCubicPathFor90to180(prePoint.pointX, prePoint.pointY,
					previousX, previousY, newSmoothedPoint.pointX,
					newSmoothedPoint.pointY);
		} else if (angleBtwPoints >= 180 && angleBtwPoints <= 270) {
			drawCubicPathFor180to270(prePoint.pointX, prePoint.pointY,
					previousX, previousY, newSmoothedPoint.pointX,
					newSmoothedPoint.pointY);
		} else if (angleBtwPoints > 270 && angleBtwPoints < 360) {
			drawCubicPathFor270to360(prePoint.pointX, prePoint.pointY,
					previousX, previousY, newSmoothedPoint.pointX,
					newSmoothedPoint.pointY);
		}
		mPath.close();
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
        invalidate();
	}
	/**
	 * The first segment draws a flat cap from p+offset to p−offset, one edge curving via c−offset
	 * to n−offset, a line across to n+offset, and the other edge back. Later segments start from
	 * the stored edge ends so consecutive segments join without gaps.
	 */
	private void drawCubicPathFor0to90(float px, float py, float cX, float cY,
			float nX, float nY) {

		if (previousX1Value == -1) {
			mPath.moveTo(px + xOffset, py + yOffset);
			mPath.lineTo(px - xOffset, py - yOffset);
			mPath.cubicTo(px - xOffset, py - yOffset, cX - xOffset, cY
					- yOffset, nX - xOffset, nY - yOffset);
			mPath.lineTo(nX + xOffset, nY + yOffset);
			mPath.cubicTo(nX + xOffset, nY + yOffset, cX + xOffset, cY
					+ yOffset, px + xOffset, py + yOffset);
		} else {

			mPath.moveTo(previousX1Value, previousY1Value);
			mPath.cubicTo(previousX1Value, previousY1Value, cX - xOffset, cY
					- yOffset, nX - xOffset, nY - yOffset);
			mPath.lineTo(nX + xOffset, nY + yOffset);
			mPath.cubicTo(nX + xOffset, nY + yOffset, cX + xOffset, cY
					+ yOffset, previousX2Value, previousY2Value);
		}
		previousX1Value = nX - xOffset;
		previousY1Value = nY - yOffset;
		previousX2Value = nX + xOffset;
		previousY2Value = nY + yOffset;
	}

	/**
	 * Same shape as drawCubicPathFor0to90, with the yOffset sign flipped on each edge so the edges
	 * fall on the correct sides for this quadrant.
	 */
	private void drawCubicPathFor90to180(float px, float py, float cX, float cY,
			float nX, float nY) {

		if (previousX1Value == -1) {

			mPath.moveTo(px + xOffset, py - yOffset);
			mPath.lineTo(px - xOffset, py + yOffset);
			mPath.cubicTo(px - xOffset, py + yOffset, cX - xOffset, cY
					+ yOffset, nX - xOffset, nY + yOffset);
			mPath.lineTo(nX + xOffset, nY - yOffset);
			mPath.cubicTo(nX + xOffset, nY - yOffset, cX + xOffset, cY
					- yOffset, px + xOffset, py - yOffset);
		} else {

			mPath.moveTo(previousX1Value, previousY1Value);
			mPath.cubicTo(previousX1Value, previousY1Value, cX - xOffset, cY
					+ yOffset, nX - xOffset, nY + yOffset);
			mPath.lineTo(nX + xOffset, nY - yOffset);
			mPath.cubicTo(nX + xOffset, nY - yOffset, cX + xOffset, cY
					- yOffset, previousX2Value, previousY2Value);
		}
		previousX1Value = nX - xOffset;
		previousY1Value = nY + yOffset;
		previousX2Value = nX + xOffset;
		previousY2Value = nY - yOffset;
	}

	/**
	 * Same shape as drawCubicPathFor0to90, with the two edges swapped: the first edge uses
	 * +offset.
	 */
	private void drawCubicPathFor180to270(float px, float py, float cX, float cY,
			float nX, float nY) {

		if (previousX1Value == -1) {

			mPath.moveTo(px - xOffset, py - yOffset);
			mPath.lineTo(px + xOffset, py + yOffset);
			mPath.cubicTo(px + xOffset, py + yOffset, cX + xOffset, cY
					+ yOffset, nX + xOffset, nY + yOffset);
			mPath.lineTo(nX - xOffset, nY - yOffset);
			mPath.cubicTo(nX - xOffset, nY - yOffset, cX - xOffset, cY
					- yOffset, px - xOffset, py - yOffset);
		} else {
			mPath.moveTo(previousX1Value, previousY1Value);
			mPath.cubicTo(previousX1Value, previousY1Value, cX + xOffset, cY
					+ yOffset, nX + xOffset, nY + yOffset);
			mPath.lineTo(nX - xOffset, nY - yOffset);
			mPath.cubicTo(nX - xOffset, nY - yOffset, cX - xOffset, cY
					- yOffset, previousX2Value, previousY2Value);
		}
		previousX1Value = nX + xOffset;
		previousY1Value = nY + yOffset;
		previousX2Value = nX - xOffset;
		previousY2Value = nY - yOffset;
	}

	/**
	 * Same shape as drawCubicPathFor0to90, with the first edge at +xOffset and −yOffset.
	 */
	private void drawCubicPathFor270to360(float px, float py, float cX, float cY,
			float nX, float nY) {

		if (previousX1Value == -1) {
			mPath.moveTo(px - xOffset, py + yOffset);
			mPath.lineTo(px + xOffset, py - yOffset);
			mPath.cubicTo(px + xOffset, py - yOffset, cX + xOffset, cY
					- yOffset, nX + xOffset, nY - yOffset);
			mPath.lineTo(nX - xOffset, nY + yOffset);
			mPath.cubicTo(nX - xOffset, nY + yOffset, cX - xOffset, cY
					+ yOffset, px - xOffset, py + yOffset);
		} else {

			mPath.moveTo(previousX1Value, previousY1Value);
			mPath.cubicTo(previousX1Value, previousY1Value, cX + xOffset, cY
					- yOffset, nX + xOffset, nY - yOffset);
			mPath.lineTo(nX - xOffset, nY + yOffset);
			mPath.cubicTo(nX - xOffset, nY + yOffset, cX - xOffset, cY
					+ yOffset, previousX2Value, previousY2Value);
		}
		previousX1Value = nX + xOffset;
		previousY1Value = nY - yOffset;
		previousX2Value = nX - xOffset;
		previousY2Value = nY + yOffset;
	}
	/**
	 * Folds a 0–360 angle into 0–90: 30 stays 30, 120 becomes 60, 200 becomes 20 and 300 becomes
	 * 60.
	 */
	private int processAngle(int angle) {
		int tmpAngle = angle % 180;
		if (tmpAngle > 90) {
			tmpAngle = 180 - tmpAngle;
		}
		return tmpAngle;
	}

	/**
	 * Screen y grows downward, so deltaY is inverted to give a counterclockwise angle: from (0,0),
	 * (10,-10) gives 45 and (10,10) gives 315.
	 */
	public static double angleOf(float p1x, float p1y, float p2x, float p2y) {

		final double deltaY = (p1y - p2y);
		final double deltaX = (p2x - p1x);

		final double result = Math.toDegrees(Math.atan2(deltaY, deltaX));

		return (result < 0) ? (360d + result) : result;
	}

	public int getStrokeSize() {
		return mStrokeSize;
	}

	public void setStrokeSize(int size) {
		mStrokeSize = size;
		// Integer division, at least 1, so a size of 10 gives a tolerance of 3.
		touch_tolerance = Math.max(1, mStrokeSize/3);
	}

	/**
	 * Allocates a new empty bitmap of the same size instead of erasing the old one, and unpauses
	 * painting.
	 */
	public void clearAll() {
		if (mBitmap == null)
			return;
		mPath.reset();
		
		mPausePaint = false;
		mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		invalidate();
	}

	/**
	 * Starts a new path and resets every smoothing and ribbon value, so the next moves take their
	 * first-segment branches.
	 */
	private void touchDown(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		prePreviousX = -1;
		prePreviousY = -1;
		xOffset = -1;
		yOffset = -1;
		previousX1Value = -1;
		previousY1Value = -1;
		previousX2Value = -1;
		previousY2Value = -1;
	}

	private void touchMove(float x, float y, long etime) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Small moves return before mX/mY update, so movement accumulates until it crosses the
		// tolerance.
		if (dx < touch_tolerance && dy < touch_tolerance)
			return;
		switch (mPaintmode) {
		case PAINT_PENCIL:
			if(prePreviousY != -1 && prePreviousX != -1)
			{
				DrawPoint midPointFirst = getMidPoint(prePreviousX, prePreviousY, mX, mY);
				DrawPoint midPointSecond = getMidPoint(mX, mY, x, y);
				drawBitmapsAsCurve(midPointSecond.pointX, midPointSecond.pointY, mX, mY, midPointFirst.pointX, midPointFirst.pointY,false,false);
			}
			else
			{
				// The control point is the midpoint, so the curve is a straight line and t=0.5
				// stops exactly at (mX+x)/2, where the next smoothed curve begins.
				float avgX = (mX + x)/2;
				float avgY = (mY + y)/2;
				drawBitmapsAsCurve(x, y, avgX, avgY, mX, mY,true,false);
			}
			isTouchMoveExecuted = true;
			break;
		case PAINT_HIGHLIGHTER:
			// The highlighter needs three points, so the first accepted move only records its
			// point.
			if (prePreviousY != -1) {
				isTouchMoveExecuted = true;
				drawMarkerCubicCurve(prePreviousX, prePreviousY, mX, mY, x, y);
			}
			break;
		default:
			isTouchMoveExecuted = true;
			// Previous point as control and the midpoint as end, which smooths the live path.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		}
		prePreviousX = mX;
		prePreviousY = mY;
		mX = x;
		mY = y;

	}

	private void touchUp(float x, float y) {
		switch (mPaintmode) {
		case PAINT_PENCIL:
			// A tap without any drawing move leaves a single stamp at the lift point.
			if (!isTouchMoveExecuted) {
				drawBitmapAtPoint(x, y);
			}
			break;
		case PAINT_HIGHLIGHTER:

			break;
		default:
			if (isTouchMoveExecuted) {
				mPath.lineTo(mX, mY);
			} else {
				// A tap extends the path by 1px so the round cap shows a dot.
				mPath.lineTo(mX + 1f, mY);
			}
			break;
		}
		// Commits the path with either the stroke settings or the eraser settings, then sets mX/mY
		// to -1, which hides the eraser cursor.
		mPaint.setColor(mXfermode == XFERMODE_PAINT ? mStrokeColor
				: Color.BLACK);
		mPaint.setAlpha(mXfermode == XFERMODE_PAINT ? mStrokeAlpha : 0xFF);
		mPaint.setStrokeWidth(mXfermode == XFERMODE_PAINT ? mStrokeSize
				: mEraserSize);
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
		mX = -1;
		mY = -1;
		invalidate();
	}
	
	public class DrawPoint 
	{
		float pointX;
		float pointY;
	}
	/**
	 * Records a stamp's top-left corner and chosen index; it lives only inside drawBitmapAtPoint.
	 */
	public class pencilPoint 
	{
		float xPoint;
		float yPoint;
		int bitmapId;
	}
	
	/**
	 * Decodes and rescales all eight drawables only when the width changes.
	 */
	public void setPencilWidth(int pencilwidth){
		if(currentPencilWidth != pencilwidth)
		{
			currentPencilWidth = pencilwidth;
			arrBitmap = new ArrayList<Bitmap>();
			for (int i = 0; i < pencil_bitmap_array.length; i++)
			{

				resized_pencil_bitmap = BitmapFactory.decodeResource(getResources(),pencil_bitmap_array[i]);
				resized_pencil_bitmap = getResizedBitmap( resized_pencil_bitmap, currentPencilWidth);
				arrBitmap.add(resized_pencil_bitmap);
			}
		}
	}

	/**
	 * Keeps the aspect ratio: a 40x20 bitmap resized to width 30 gets height 30/2=15.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    
	    float aspectratio = (float) width/ (float)height;
	    int newHeight = 0;
	    if(aspectratio>0)
	    {
	    	newHeight = (int) ((float) newWidth/aspectratio);
	    }
	    else
	    {
	    	newHeight = newWidth;
	    	newWidth = (int) ((float) newHeight*aspectratio);
	    }
	    return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	public int getEraserSize() {
		return mEraserSize;
	}

	/**
	 * Sets the eraser stroke width and the diameter of the cursor circle in onDraw.
	 */
	public void setEraserSize(int size) {
		mEraserSize = size;
	}

	public ColorFilter getColorFilter() {
		return mColorFilter;
	}

	public void setColorFilter(ColorFilter mColorFilter) {
		this.mColorFilter = mColorFilter;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	/**
	 * onDraw and touchUp read this value when drawing, but the pencil filter picks it up only from
	 * setPaintMode.
	 */
	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public int getStrokeAlpha() {
		return mStrokeAlpha;
	}

	/**
	 * setPaintMode overwrites this value: 255, or 100 for the highlighter.
	 */
	public void setStrokeAlpha(int alpha) {
		mStrokeAlpha = alpha;
	}

	public boolean isPausePaint() {
		return mPausePaint;
	}

	public void setPausePaint(boolean mPausePaint) {
		this.mPausePaint = mPausePaint;
	}
}
