/*
 * Records finger strokes into an offscreen bitmap (mBitmap, drawn through mCanvas) and keeps each
 * finished stroke as a MyPath in mPaths, so that undo and redo can rebuild the picture.
 * onTouchEvent maps each touch through the translation and scale in drawMatrix and passes it to
 * touchDown, touchMove and touchUp. Pen, eraser and any other mode build a smoothed Path, pencil
 * mode stamps randomly chosen resized bitmaps along curves, and highlighter mode draws closed
 * filled pieces on each move. At intervals a stroke stores a copy of the bitmap, and arrIndexes
 * lists those strokes, so undo and redo restore the nearest copy and replay only later strokes;
 * strokes beyond UNDOLIMIT are flattened into savedBgBitmap. setPencilWidth must run before pencil
 * strokes, and setUndoRedoListener before touch up, undo, redo or clearAll, because those paths
 * read the stamps or call the listener without checks.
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
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.zoho.vtouch.annotator.DisplayUtils;
import com.zoho.vtouch.annotator.R;
import com.zoho.vtouch.annotator.ScalingSketchSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A View that holds the drawing state for one sketch; all stroke, history and snapshot state lives
 * in the fields below and is shared by the touch handlers and by undo and redo.
 */
public class PaintView extends View {

  private static final float MAX_ZOOM = 5.0f;
  private static final float MIN_ZOOM = 1f;
  /**
   * Upper bound of the curve parameter used by drawBitmapsAsCurve, which sets it to 0.5 or 1
   * before each use; being static, it is shared by every PaintView instance.
   */
  static float constTVal = 1;

  /**
   * Values for setMode. onTouchEvent treats ACCESS_MODE_VIEW and ACCESS_MODE_SMART_READ_ONLY
   * specially, and any other value lets drawing proceed.
   */
  public static final int ACCESS_MODE_VIEW = 1;
  public static final int ACCESS_MODE_VERSION = 16;
  public static final int ACCESS_MODE_READ_WRITE = 257;
  public static final int ACCESS_MODE_READ_ONLY = 4096;
  public static final int ACCESS_MODE_SMART_READ_ONLY = 65536;

  /**
   * createBackgroundImage flattens the oldest stroke once mPaths.size() - 1 exceeds this, so 52
   * strokes become 51 and at most 51 stay undoable after each touch up.
   */
  private static final int UNDOLIMIT = 50;
  private static final int IMAGE_INDEX = 10;


  public static final int DEFAULT_PAINT_COLOR = 0xff000000;
  public static final int DEFAULT_PAINT_SIZE = 3;
  public static final int DEFAULT_ERASER_SIZE = 5;
  /**
   * Passed through setSmoothingRatio in init, which clamps it to the range 0 to 1.
   */
  public static final float DEFAULT_SMOOTHING_RATIO = 0.75f;
  /**
   * Alpha applied by setPaintMode and setpaintStyleAndColor for highlighter mode; other modes get
   * DEFAULT_PAINT_ALPHA.
   */
  public static final int DEFAULT_HIGHLIGHTER_ALPHA = 100;
  public static final int DEFAULT_PAINT_ALPHA = 255;

  /**
   * Rebuilt by setPencilWidth with one resized bitmap per entry of pencil_bitmap_array;
   * pencilPoint.bitmapId indexes into it, so its order must match that array.
   */
  private ArrayList<Bitmap> arrBitmap;               // for pencil

  /**
   * Offscreen surface holding the committed drawing; onDraw copies it to the screen and mCanvas
   * draws into it.
   */
  private Bitmap mBitmap;
  /**
   * Strokes that fell off the undo list, flattened by createBackgroundImage; undo and redo start
   * from a copy of it when no snapshot marker is left.
   */
  private Bitmap savedBgBitmap;
  /**
   * Canvas over savedBgBitmap; setPath draws flattened strokes through it.
   */
  private Canvas savedCanvas;
  /**
   * Background image centred by setBackgroundBitmap; with mPaths empty, its absence is what
   * isBlank reports.
   */
  private Bitmap mBgBitmap;
  private Canvas mCanvas;
  /**
   * The stroke being drawn. touchDown resets it, touchUp copies it into a MyPath and resets it,
   * and highlighter segments reuse it for each closed piece.
   */
  private Path mPath;
  private Paint mPaint;
  /**
   * Filled with the bounds of mPath in onTouchEvent to limit the redrawn area.
   */
  private RectF mRectF;
  private boolean isScaling;

  public static final int XFERMODE_PAINT = 0x01;        // Normal mXfermode to draw line
  public static final int XFERMODE_ERASE = 0x02;        // Removes line drawing

  /**
   * Either XFERMODE_PAINT or XFERMODE_ERASE; onDraw and touchUp choose colour and alpha from it,
   * and undo and redo save and restore it around replay.
   */
  private int mXfermode = XFERMODE_PAINT;
  private float mScalePointX;
  private float mScalePointY;

  //PaintModes start
  public static final int PAINT_PEN = 0x16;
  /**
   * Paint modes for setPaintMode. touchMove and touchUp handle PAINT_PEN, PAINT_ERASER and any
   * unknown value the same way, as a smoothed stroke path, while pencil and highlighter have their
   * own branches.
   */
  public static final int PAINT_ERASER = 0x37;
  public static final int PAINT_PENCIL = 0x21;
  public static final int PAINT_HIGHLIGHTER = 0x2C;
  //PaintModes end

  private int mPaintmode = PAINT_PENCIL;
  /**
   * Stroke width after setStrokeSize divides by the screen size factor; the highlighter sizing
   * loop may raise it, and undo and redo restore it after replay.
   */
  private int mStrokeSize = DEFAULT_PAINT_SIZE;
  private int mStrokeAlpha = DEFAULT_PAINT_ALPHA;
  private int mStrokeColor = DEFAULT_PAINT_COLOR;
  /**
   * Screen density captured in init; read only through getDensity.
   */
  private float mDensity;
  private float mSmoothingRatio;
  /**
   * Shallow copy of mPaths taken by saveUndoPaths; isAutoSaveImgChanged compares against it. It
   * starts as an empty list, not null.
   */
  private ArrayList<MyPath> savedUndoPaths = new ArrayList<>();
  /**
   * Width the pencil stamps in arrBitmap were built for; -1 means none have been built yet, and
   * setPencilWidth skips rebuilding when the width is unchanged.
   */
  private int currentPencilWidth = -1;
  /**
   * Last accepted touch point of the current stroke; touchUp sets both to -1.
   */
  private float mX = -1;
  private float mY = -1;

  /**
   * The accepted point before mX/mY. touchDown sets it to -1, so pencil and highlighter code can
   * tell the first accepted move from later ones.
   */
  private float prePreviousX = -1;
  private float prePreviousY = -1;

  /**
   * Values of MyPath.canvasType. TYPE_IMAGE marks a stroke that carries a bitmap snapshot, and
   * TYPE_CLEAR is the type createBackgroundImage and isLastPathClear test for.
   */
  public static final int TYPE_IMAGE = 0x4d;//77
  public static final int TYPE_PAINT = 0x42;//66
  public static final int TYPE_CLEAR = 0x58;//88
  /**
   * Stamps placed during the current stroke. touchDown replaces it with a new list instead of
   * clearing it, because the MyPath of the previous stroke still holds the old list.
   */
  private ArrayList<pencilPoint> arrPencilPoints = new ArrayList<>();
  /**
   * Closed pieces drawn by the current highlighter stroke; like arrPencilPoints, it is replaced on
   * touch down and handed to the stroke's MyPath.
   */
  private ArrayList<Path> arrHighlighterPaths = new ArrayList<>();
  /**
   * Markers in mPaths order: index is the position of a snapshot or clear stroke in mPaths.
   * removePathandResetIndexArray keeps the indexes in step when mPaths shifts.
   */
  private ArrayList<ClearImageIndex> arrIndexes = new ArrayList<>();

  /**
   * End corners of the last highlighter piece, one on each edge of the band; the next piece starts
   * from them so pieces join. -1 marks the first piece of a stroke.
   */
  private float previousX1Value = -1;
  private float previousY1Value = -1;

  private float previousX2Value = -1;
  private float previousY2Value = -1;
  private boolean viewRotated;

  /**
   * Half-band offsets from the centre line, computed once per highlighter stroke in
   * drawMarkerCubicCurve; -1 means not yet computed.
   */
  private float xOffset = -1;
  private float yOffset = -1;
  private float mScaleFactor = 1;
  /**
   * Minimum move, in pixels on either axis, before touchMove accepts a point; it is also the
   * spacing between pencil stamps. setStrokeSize keeps it at a third of the stroke size, and at
   * least 1.
   */
  private float touch_tolerance = 5;
  private float rotation;
  /**
   * Direction of the first highlighter piece, in degrees from 0 up to 360; it stays fixed for the
   * rest of the stroke and picks which drawCubicPath method is used.
   */
  private double angleBtwPoints = -1;
  /**
   * Strokes added minus strokes undone; touchUp takes a snapshot when it is a multiple of 10. It
   * is not lowered when createBackgroundImage drops the oldest stroke, so it can exceed
   * mPaths.size().
   */
  private int totalPathsCount = 0;

  /**
   * Draws pencil bitmaps along the quadratic curve running from (x3, y3) through (x2, y2) to (x1, y1)
   */
  private void drawBitmapsAsCurve(float x1, float y1, float x2, float y2, float x3, float y3, boolean showStraightLine, boolean highlightExecution) {
    // At f = 0 the curve is at (x3, y3) and at f = 1 at (x1, y1); (x2, y2) is the control point.
    double delta;
    // A half range of f stamps only from (x3, y3) to the midpoint of a straight segment, which is
    // where the next full curve begins.
    if(showStraightLine) {
      constTVal = 0.5F;
    } else {
      constTVal = 1F;
    }

    // Points closer than touch_tolerance get no stamps. Longer chords use the sampled curve
    // length, which does not depend on which end getCurveDistance starts from.
    delta = getDistanceBtwPoints(x1, y1, x3, y3)>touch_tolerance ? getCurveDistance(x1, y1, x2, y2, x3, y3) : 0;
    // Example: a length of 30 with a tolerance of 5 gives 6 stamps.
    float numOfBitmaps = (float) (delta / touch_tolerance);
    if(numOfBitmaps > 0) {
      // Steps f evenly so numOfBitmaps stamps cover the range: with 6 stamps the step is 1/6 for a
      // full curve and 1/12 for a half curve, always starting at f = 0.
      float loopIncrement = constTVal / numOfBitmaps;
      for (float f = 0; f < constTVal; f+=loopIncrement) {
        float inverse = 1 - f;
        // Quadratic Bezier point (1-f)²·P3 + 2(1-f)f·P2 + f²·P1.
        float curveX = inverse * inverse * x3 + inverse * 2 * f * x2 + f * f * x1;
        float curveY = inverse * inverse * y3 + inverse * 2 * f * y2 + f * f * y1;
        drawBitmapAtPoint(curveX, curveY);
      }
    }
  }

  /**
   * Approximates the length of the quadratic curve with 10 straight segments
   */
  public double getCurveDistance(float x1, float y1, float x2, float y2, float x3, float y3)
  {
    // Sampling starts at t = 0, which is (x1, y1), and sums the chord of each of 10 steps of 0.1.
    float previousX = x1;
    float previousY = y1;
    double distance = 0;
    int segmentCount = 0;
    double steps = 0.1;
    // segmentCount, not the float i, ends the loop, so the loop always runs exactly 10 steps even
    // though repeated float additions of 0.1 are inexact.
    for (float i = (float) steps; segmentCount < 10; i += steps, segmentCount++)
    {

      // Keeps the last sample from overshooting t = 1 when the accumulated float goes slightly
      // past it.
      if (i > 1){
        i = 1;
      }

        float finalX, finalY;

        finalX = (1 - i) * (1 - i) * x1 + 2 * (1 - i) * i * x2 + i * i * x3;
        finalY = (1 - i) * (1 - i) * y1 + 2 * (1 - i) * i * y2 + i * i * y3;

      // Example: (0,0), (5,0), (10,0) gives ten chords of length 1, so the result is 10.
      distance +=getDistanceBtwPoints(previousX, previousY, finalX, finalY);
        previousX = finalX;
        previousY = finalY;
    }
    // A chord sum never exceeds the true arc length, so curved strokes get slightly fewer stamps
    // than their full length would give.
    return distance;
  }

  private void drawBitmapAtPoint(float x1, float y1) {
    pencilPoint pencil_point = new pencilPoint();
    // Centres the stamp on the point using half the size of resized_pencil_bitmap, in integer
    // division, and stores the top-left corner so replay draws it in exactly the same place.
    pencil_point.xPoint = x1 - (resized_pencil_bitmap.getWidth()/2);
    pencil_point.yPoint = y1 - (resized_pencil_bitmap.getHeight()/2);
    Random rand = new Random();
    // The random choice is recorded in bitmapId, so undo, redo and flattening redraw the same
    // stamp instead of choosing again.
    pencil_point.bitmapId = rand.nextInt(arrBitmap.size());
    arrPencilPoints.add(pencil_point);
    if (mCanvas != null) {
      mCanvas.drawBitmap(arrBitmap.get(pencil_point.bitmapId), pencil_point.xPoint, pencil_point.yPoint, mPaint);
    }
  }

  /**
   * Called with no null check by touch up, undo, redo and clearAll, so it must be set before any
   * of them run.
   */
  private UndoRedoListener undoRedoListener;
  /**
   * Drawable resources that setPencilWidth decodes and resizes into arrBitmap, in this order.
   */
  private int[] pencil_bitmap_array = {R.drawable.pencil_1, R.drawable.pencil_2, R.drawable.pencil_3, R.drawable.pencil_4, R.drawable.pencil_5, R.drawable.pencil_6, R.drawable.pencil_7, R.drawable.pencil_8};
  /**
   * The last bitmap built by setPencilWidth; drawBitmapAtPoint uses its size to centre every
   * stamp.
   */
  private Bitmap resized_pencil_bitmap;

  private boolean mCanUndo, mCanRedo;
  /**
   * mPaths is the undo stack of finished strokes, oldest first; mPathBuf is the redo stack that
   * undo pushes onto and redo pops from, and a new stroke clears it.
   */
  private ArrayList<MyPath> mPaths = new ArrayList<>(), mPathBuf = new ArrayList<>();
  /**
   * Tint given to pencil stamps; setPaintMode replaces it and each pencil MyPath keeps the one in
   * use when the stroke ended.
   */
  private ColorFilter mColorFilter = null;
  /**
   * Transform shared with the caller through setScalingFactor or replaced by setRotateCanvas;
   * onTouchEvent reads its translation and scale to map touches.
   */
  private Matrix drawMatrix = new Matrix();
  /**
   * Save current path
   */
  private class MyPath {
    /**
     * Paint color
     */
    public int mColor;
    /**
     * Paint mPaint size
     */
    public int mSize;
    /**
     * Paint mPaint alpha
     */
    public int mAlpha;
    /**
     * Paint mXfermode
     */
    public int mXfermode;
    /**
     * Paint mPath
     */

    public Path mPath;

    public int mPaintmode;
    /**
     * Copy of mBitmap taken after this stroke was drawn; only TYPE_IMAGE strokes get one, and undo
     * and redo restore from it and then replay the strokes after it.
     */
    public Bitmap savedBitmap;

    /**
     * TYPE_PAINT, TYPE_IMAGE or TYPE_CLEAR; any type other than TYPE_PAINT has a matching entry in
     * arrIndexes while the stroke is in mPaths.
     */
    public int canvasType;
    /**
     * Takes the next value of the view's pathIdIncrement counter, which starts at 0, so ids are
     * distinct within one view.
     */
    public int pathId = pathIdIncrement++;

//    DEFINITIONS:

    //mColor :    Paint Color
    //mAlpha :    Paint mAlpha
    //mSize  :    Paint Size
    //mXfermode : Paint Mode (XFERMODE_PAINT, XFERMODE_ERASE)
    //mPaintmode: Paint Styles(PAINT_PEN, PAINT_ERASER, PAINT_HIGHLIGHTER, PAINT_PENCIL)
    //mPath :     Path of this stroke
    //colorFilter: Set colorfilter while using pencil
    //pencil_Points:  All Pencil_Points Coordinates and position values before that particular touchend
    //arrHighlighter_Paths: All Highlighter Paths before that particular touchend


    public ColorFilter colorFilter;
    /**
     * Set only for pencil strokes; null otherwise.
     */
    public ArrayList<pencilPoint> pencil_Points;
    /**
     * Set only for highlighter strokes; null otherwise.
     */
    public ArrayList<Path> arrHighlighter_Paths;

    /**
     * The lists are stored by reference; they stay intact only because touchDown gives the next
     * stroke new lists.
     */
    public MyPath(int color, int alpha, int size, int PorterMode, int paintmode, Path path, ColorFilter pencilColorFilter, ArrayList<pencilPoint> PenciPoint, ArrayList<Path> highlighter_path, int canvastype) {
      mColor = color;
      mAlpha = alpha;
      mSize = size;
      mXfermode = PorterMode;
      mPath = path;
      mPaintmode = paintmode;
      canvasType = canvastype;
      colorFilter = pencilColorFilter;
      pencil_Points = PenciPoint;               //arrPencil_points
      arrHighlighter_Paths = highlighter_path;
    }
  }     //MyPath Class


  /**
   * Receives the enabled state for undo and redo after strokes, undo, redo, clearAll and
   * resetCanvasForMultiWindow.
   */
  public interface UndoRedoListener {   //A Callback, to get event on undo redo operation

    void setActiveUndo(boolean isActive);  //changing the state of Undo button (active/deactive)

    void setActiveRedo(boolean isActive);  //changing the state of Redo button (active/deactive)
  }

  public interface OnUndoRedoStateChangeListener {
    void OnRedoStateChanged(boolean state);

    void OnUndoStateChanged(boolean state);
  }

  /**
   * Each constructor in the chain calls init, so with this one init runs three times, each time
   * building mPath and mPaint again from the current fields.
   */
  public PaintView(Context context) {
    this(context, null);
    init();
  }

  public PaintView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    init();
  }

  public PaintView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * A BitmapDrawable that already holds a bitmap returns that bitmap itself; any other drawable is
   * rendered into a new ARGB_8888 bitmap of its intrinsic size, or 1x1 when it reports no size.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    if(drawable instanceof BitmapDrawable) {
      BitmapDrawable b = (BitmapDrawable) drawable;
      if (b.getBitmap() != null)
        return b.getBitmap();
    }

    Bitmap bitmap;
    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    } else {
      bitmap = Bitmap.createBitmap(
          drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * The new bitmap is sized to the rotated bounds, so a 100x50 bitmap turned 90 degrees comes back
   * 50x100.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * The caller's bitmap becomes the drawing surface, so every later stroke writes into it; Canvas
   * requires the bitmap to be mutable.
   */
  public void setBitmap(final Bitmap bitmap) {
    mBitmap = bitmap;
    mCanvas = new Canvas(bitmap);
    // Draws the bitmap onto itself through drawMatrix, which shows the current transform over the
    // existing pixels.
    mCanvas.drawBitmap(bitmap, drawMatrix, mPaint);
  }

  /**
   * initialize View
   */
  private void init() {
    // Lets the framework save this view's state.
    setSaveEnabled(true);

    mXfermode = XFERMODE_PAINT;

    mPath = new Path();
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

    setSmoothingRatio(DEFAULT_SMOOTHING_RATIO);

    // Density is read once; later configuration changes do not update it.
    mDensity = getContext().getResources().getDisplayMetrics().density;
  }

  /**
   * Rotate entire Screen
   */
  public void setViewRotation(boolean rotated){
    // Only stores the flag.
    this.viewRotated = rotated;
  }

  public void setRotateCanvas( final int rotation){
    // setRotate replaces any scale or translation in drawMatrix with a plain rotation about the
    // canvas centre; mCanvas must already exist, from onSizeChanged or setBitmap.
    drawMatrix.setRotate(rotation, mCanvas.getWidth() /2, mCanvas.getHeight() / 2);
    mCanvas.drawBitmap(mBitmap, drawMatrix, null);
  }

  public void setScalingFactor(float scalingFactor, float scalePointX, float scalePointY, Matrix scaleMatrix){
    mScaleFactor = scalingFactor;
    mScalePointX = scalePointX;
    mScalePointY = scalePointY;
    // Keeps the caller's Matrix object itself, so later changes the caller makes to it also change
    // how touches are mapped.
    drawMatrix = scaleMatrix;
  }

  /**
   * Turns touches into strokes after mapping them into bitmap coordinates, and requests a redraw
   * around the changed path. In view mode a consumed gesture returns early, and smart read-only
   * mode consumes every event without drawing.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    /* long press handling in view mode*/
    if ((currentMode == ACCESS_MODE_VIEW && gestureDetector.onTouchEvent(event)) || currentMode == ACCESS_MODE_SMART_READ_ONLY) {
      return true;
    } else if (mPausePaint) {
      return false;
    }

    /* for zoom and translate the sketch while draw*/
    float differenceInY;
    float differenceInX;
    float[] matValues = new float[9];
    // The translation is negated and the scale read on each axis; the mapping below uses both to
    // find where a touch falls on the drawing.
    drawMatrix.getValues(matValues);

    float translateX = matValues[Matrix.MTRANS_X] * -1;
    float translateY = matValues[Matrix.MTRANS_Y] * -1;
    float finalScaleFactorX = matValues[Matrix.MSCALE_X];
    float finalScaleFactorY = matValues[Matrix.MSCALE_Y];

    // How far the scaled content overhangs the display on each side. Example: a 1000-pixel width
    // at scale 2 becomes 2000, an overhang of 500.
    float displayWidth = DisplayUtils.getDisplayWidth(getContext(), DisplayUtils.isMultiWindow(getContext()));
    float displayHeight = DisplayUtils.getDisplayHeight(getContext());
    float scaledMatrixWidth = (displayWidth * finalScaleFactorX);
    float scaledMatrixHeight = (displayHeight * finalScaleFactorY);

    differenceInX = (scaledMatrixWidth - displayWidth)/2f;
    differenceInY = (scaledMatrixHeight - displayHeight)/2f;

    // A view rotated by exactly 180 degrees flips the sign of the correction; any other rotation
    // uses +1.
    int rotationCase = (((getRotation()) == 180f) ? -1 : 1);
    float x = event.getX();
    // Example: width 1000, scale 2 and MTRANS_X of -600 give (600 - 500) / 2 = 50, so a touch at x
    // = 300 becomes 350. The result is truncated to a whole number.
    x = (int) ( x + (rotationCase * (((translateX - differenceInX)/finalScaleFactorX))));
    float y = event.getY();
    y = (int) (y +   (rotationCase * (((translateY - differenceInY)/finalScaleFactorY))));

    // In view mode nothing is drawn. An ACTION_UP after a long press only clears the flag, and any
    // other ACTION_UP asks the listener to enable edit mode.
    if (currentMode == ACCESS_MODE_VIEW) {
      if (event.getAction() == MotionEvent.ACTION_UP && viewModeListener != null){
        if (isLongPressed){
          isLongPressed = false;
        } else {
          viewModeListener.enableEditMode();
        }
      }
      return true;
    } else if(mBgBitmap == null && mPaths.isEmpty() && mPaintmode == PAINT_ERASER) {
      return true;
    }


    switch (event.getAction()) {
      // The listener hears of the down event before the stroke starts.
      case MotionEvent.ACTION_DOWN:
        if (viewModeListener != null) {
          viewModeListener.onTouchDown();
        }
        touchDown(x, y);
        break;

      // touchMove receives the event time but does not use it.
      case MotionEvent.ACTION_MOVE:
        touchMove(x, y, event.getEventTime());
        break;

      // A highlighter tap with no accepted move adds no MyPath, so it returns before clearing the
      // redo stack and changing the button states.
      case MotionEvent.ACTION_UP:
        touchUp(x, y);

        if (mPaintmode == PAINT_HIGHLIGHTER && !isTouchMoveExecuted) {
          return true;
        }
        // A new stroke ends the redo history.
        mPathBuf.clear();
        isTouchMoveExecuted = false;
        undoRedoListener.setActiveUndo(true);
        undoRedoListener.setActiveRedo(false);
        break;

      case MotionEvent.ACTION_POINTER_UP:
        break;
      // A cancelled gesture is kept as a stroke only if it moved; otherwise it falls through to
      // default and nothing is recorded.
      case MotionEvent.ACTION_CANCEL:
        if (isTouchMoveExecuted) {
          touchUp(x, y);
          mPathBuf.clear();
          if (mPaintmode == PAINT_HIGHLIGHTER && !isTouchMoveExecuted) {
            return true;
          }
          isTouchMoveExecuted = false;
          undoRedoListener.setActiveUndo(true);
          undoRedoListener.setActiveRedo(false);
          break;
        }
      default:
        break;
    }
    mPath.computeBounds(mRectF, false);

    // Invalidate for partial canvas update
    int strokeWidth = (int) mPaint.getStrokeWidth() + 1;

    // The dirty area is the bounds of mPath padded by the stroke width plus 1 so round caps are
    // included. touchUp and the highlighter reset mPath and call invalidate() for the whole view
    // themselves.
    invalidate((int) mRectF.left - strokeWidth,
        (int) mRectF.top - strokeWidth,
        (int) mRectF.right + strokeWidth,
        (int) mRectF.bottom + strokeWidth);
    return true;
  }

  /**
   * Top-left position of one stamp and its index in arrBitmap.
   */
  public class pencilPoint {
    float xPoint;
    float yPoint;
    int bitmapId;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bitmap is created only once, at the first non-zero size and only if setBitmap has not
    // already supplied one; later size changes keep it.
    if (getWidth() > 0 && getHeight() > 0 && mBitmap == null) {
      mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      mCanvas = new Canvas(mBitmap);
      mCanvas.setMatrix(drawMatrix);
      setBackgroundBitmap(mCanvas);
    }
  }

  /**
   * Draws mBgBitmap centred; nothing happens when there is none.
   */
  private void setBackgroundBitmap( Canvas canvas) {
    if (mBgBitmap != null) {
      // Example: a view 1080 wide and a background 1000 wide give x = 40; a wider background gets
      // a negative offset and is cropped equally on both sides.
      int x = (getWidth() - mBgBitmap.getWidth()) / 2;     //center horizontally
      int y = (getHeight() - mBgBitmap.getHeight()) / 2;;    //center vertically

      canvas.drawBitmap(mBgBitmap, x, y, null);
    }
  }

  /**
   * Shows the committed bitmap, then the stroke in progress. mPaint is set up again on every frame
   * because undo, redo and highlighter drawing change it.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if(mBitmap == null){
      return;
    }

    canvas.drawBitmap(mBitmap, 0, 0, null);
    // An eraser stroke is drawn straight into the bitmap with CLEAR, so pixels disappear as the
    // finger moves; mPath is later copied into the MyPath on touch up.
    if (mXfermode == XFERMODE_ERASE) {
      setXfermode(XFERMODE_ERASE);
      mPaint.setColor(Color.BLACK);
      mPaint.setAlpha(255);
      mPaint.setStrokeWidth(mStrokeSize);
      mCanvas.drawPath(mPath, mPaint);
    } else{
      setXfermode(XFERMODE_PAINT);
      mPaint.setColor(mStrokeColor);
      mPaint.setAlpha(mStrokeAlpha);
      mPaint.setStrokeWidth(mStrokeSize);
      if (mPaintmode == PAINT_PENCIL) {
        mPaint.setColorFilter(this.mColorFilter);
      } else {
        mPaint.setColorFilter(null);
      }
      canvas.drawPath(mPath, mPaint);
    }
  }
  /**
   * Set porter duff mXfermode
   */
  public void setXfermode(int mode) {
    // CLEAR sets the covered pixels to transparent whatever the paint colour; null restores normal
    // drawing.
    mXfermode = mode;
    if (mXfermode == XFERMODE_ERASE) {
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    } else{
      mPaint.setXfermode(null);
    }
  }
  /**
   * Touch down
   */
  private void touchDown(float x, float y) {

    // New lists rather than clear(), so the previous stroke's MyPath keeps its own points and
    // pieces.
    arrPencilPoints = new ArrayList<pencilPoint>();
    arrHighlighterPaths = new ArrayList<Path>();
    mPath.reset();
    mPath.moveTo(x, y);
    mX = x;
    mY = y;
    // The -1 values mark that no earlier point and no highlighter geometry exist yet for this
    // stroke.
    prePreviousX = -1;
    prePreviousY = -1;
    previousX1Value = -1;
    previousY1Value = -1;
    previousX2Value = -1;
    previousY2Value = -1;

    xOffset = -1;
    yOffset = -1;
    // Stays false until a move is accepted; touchUp uses it to tell a tap from a drag.
    isTouchMoveExecuted = false;
  }
  /**
   * Touch move
   */
  private void touchMove(float x, float y, long time) {

    // Moves smaller than touch_tolerance on both axes are ignored and mX/mY do not advance, so
    // slow drags build up until they cross it. Example, tolerance 5: from (100,100), (103,104) is
    // ignored and (105,101) is accepted.
    if (Math.abs(x - mX) >= touch_tolerance || Math.abs(y - mY) >= touch_tolerance) {
      switch (mPaintmode) {
        case PAINT_PEN:               //pen
        case PAINT_ERASER:            //eraser
          isTouchMoveExecuted = true;
          // The previous point is the control point and the midpoint is the end, so the path
          // passes smoothly through the midpoints; touchUp adds the last piece to mX/mY.
          mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
          break;

        case PAINT_PENCIL:
          // The first accepted move stamps straight from mX towards the new point but only
          // halfway, ending where the next curve starts.
          if(prePreviousY != -1){                        //for non initial entry
            if (prePreviousX != -1) {                    // for non second entry
              // Later moves stamp a full curve from the previous midpoint, bent by mX, to the
              // current midpoint, so curves meet at midpoints.
              DrawPoint previousMidPoints = getMidPoint(prePreviousX, prePreviousY, mX, mY);
              DrawPoint currentMidPoints  = getMidPoint(mX, mY, x, y);
              drawBitmapsAsCurve(currentMidPoints.pointX, currentMidPoints.pointY, mX, mY, previousMidPoints.pointX, previousMidPoints.pointY, false, false);
            } else {
              drawBitmapsAsCurve(x, y, (x + mX) / 2, (y + mY) / 2, mX, mY, true, false);
            }
          } else {
            drawBitmapsAsCurve(x, y, (x + mX) / 2, (y + mY) / 2, mX, mY, true, false);
          }

          isTouchMoveExecuted = true;
          break;

        // A highlighter piece needs three points, so the first accepted move only records history,
        // and a stroke with one accepted move stays a tap.
        case PAINT_HIGHLIGHTER:
          if(prePreviousY != -1){
            isTouchMoveExecuted = true;
            drawMarkerCubicCurve(prePreviousX, prePreviousY, mX, mY, x, y);
          }
          break;

        default:    //Normal
          isTouchMoveExecuted = true;
          mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
          break;
      }

      // Shifts the point history after each accepted move in every mode.
      prePreviousX = mX;
      prePreviousY = mY;
      mX = x;
      mY = y;
    }
  }

  private DrawPoint getMidPoint(float x1, float y1, float x2, float y2) {
    DrawPoint midDrawPoint = new DrawPoint();
    midDrawPoint.pointX = (x1+x2)/2;
    midDrawPoint.pointY = (y1+y2)/2;
    return midDrawPoint;
  }

  /**
   * Folds an angle into 0 to 90, its distance from the horizontal: 30 gives 30, 120 gives 60, 200
   * gives 20 and 350 gives 10.
   */
  private int processAngle(int theta){
    int retVal = (theta) % 180;
    if(retVal > 90){
      retVal = 180 - retVal;
    }

    return retVal;
  }


  /**
   * Angle from p1 to p2 in degrees, counter-clockwise, from 0 up to 360, with y inverted because
   * screen y grows downwards. Example: (0,0) to (10,-10) gives 45, and (0,0) to (0,10) gives -90,
   * which becomes 270.
   */
  public static double angleOf(float p1x, float p1y, float p2x, float p2y) {

    double result;
    double deltaY = (p1y - p2y);
    double deltaX = (p2x - p1x);

    result = Math.toDegrees(Math.atan2(deltaY, deltaX));
    return (result < 0) ? (360d + result) : result;
  }



  /**
   * Draws one closed filled piece of a highlighter band from the midpoint of the first two points
   * to the midpoint of the last two, bent by the middle point, then stores a copy of it for undo
   * and redo.
   */
  private  void drawMarkerCubicCurve( float previousX1, float previousY1, float previousX2, float previousY2,
                                      float currentX, float currentY) {
    DrawPoint previousMidPoints = getMidPoint(previousX1, previousY1, previousX2, previousY2);
    DrawPoint currentMidPoints  = getMidPoint(previousX2, previousY2, currentX, currentY);

    // Offsets are worked out on the first piece of each stroke only, so the band keeps the same
    // width and direction until the finger lifts.
    if(xOffset == -1) {
      angleBtwPoints = angleOf(previousMidPoints.pointX, previousMidPoints.pointY, currentMidPoints.pointX, currentMidPoints.pointY);
      int processAngle = processAngle((int) angleBtwPoints);
      while (true) {
        // Integer maths splits the stroke size between the axes by angle. Moving right (angle 0)
        // gives xOffset 0 and yOffset equal to the size, a band twice the size tall; angle 90
        // gives the reverse; size 20 at 45 gives 10 and 10.
        xOffset = getStrokeSize()*processAngle/90;
        yOffset = getStrokeSize() - xOffset;
        // Distance between the two opposite corners of the band at the start point; the loop grows
        // the stroke size by one until this is at least the stroke size.
        double checkDistance = getDistanceBtwPoints(previousMidPoints.pointX + xOffset, previousMidPoints.pointY + yOffset, previousMidPoints.pointX - xOffset, previousMidPoints.pointY - yOffset)  ; //distance btw two corner of rectangle
        if (!(checkDistance < getStrokeSize())) {
          break;
        } else {
          // Goes through setStrokeSize, so the screen size factor and touch_tolerance are applied
          // again as well.
          setStrokeSize(getStrokeSize() + 1);
          xOffset = getStrokeSize() * processAngle / 90;
          yOffset = getStrokeSize() - xOffset;
        }
      }
    }

    // The quadrant of the first piece's direction decides the signs of the offsets, placing one
    // edge on each side of the centre line.
    if(angleBtwPoints >= 0 && angleBtwPoints <= 90){
      drawCubicPathFor0to90(previousMidPoints.pointX, previousMidPoints.pointY, previousX2, previousY2, currentMidPoints.pointX, currentMidPoints.pointY);

    } else if(angleBtwPoints > 90 && angleBtwPoints < 180){
      drawCubicPathFor90to180(previousMidPoints.pointX, previousMidPoints.pointY, previousX2, previousY2, currentMidPoints.pointX, currentMidPoints.pointY);

    } else if(angleBtwPoints >=180 && angleBtwPoints <=270){
      drawCubicPathFor180to270(previousMidPoints.pointX, previousMidPoints.pointY, previousX2, previousY2, currentMidPoints.pointX, currentMidPoints.pointY);

    } else if(angleBtwPoints > 270 && angleBtwPoints < 360){
      drawCubicPathFor270to360(previousMidPoints.pointX, previousMidPoints.pointY, previousX2, previousY2, currentMidPoints.pointX, currentMidPoints.pointY);
    }
    // Closing joins the second edge back to the start so the piece fills as one shape.
    mPath.close();
    // A copy is stored because mPath is reset right after drawing.
    arrHighlighterPaths.add(new Path(mPath));
    if (mCanvas != null) {
      // Each piece goes straight into the bitmap with the current mPaint, set to fill by
      // setPaintMode.
      mCanvas.drawPath(mPath, mPaint);
    }
    mPath.reset();
    invalidate();                             // Invalidate after drawing

  }

  /**
   * Outline for directions from 0 to 90 degrees: one edge at minus both offsets, the other at plus
   * both, each a cubic that uses the raw middle touch point, offset, as its second control point.
   */
  private void drawCubicPathFor0to90(float previousMidPointX, float previousMidPointY, float previousX2,float previousY2,
                                     float currentMidPointX,  float currentMidPointY) {

    // The first piece begins with a line across the band at the start midpoint. Later pieces start
    // from the stored corners of the previous piece, so pieces join with no gap.
    if(previousX1Value == -1){
      mPath.moveTo(previousMidPointX + xOffset, previousMidPointY + yOffset);
      mPath.lineTo(previousMidPointX - xOffset, previousMidPointY - yOffset);

      mPath.cubicTo(previousMidPointX - xOffset, previousMidPointY - yOffset,
          previousX2  - xOffset, previousY2 - yOffset,
          currentMidPointX - xOffset, currentMidPointY - yOffset);

      mPath.lineTo(currentMidPointX + xOffset, currentMidPointY + yOffset);

      mPath.cubicTo(currentMidPointX + xOffset, currentMidPointY + yOffset,
          previousX2 + xOffset, previousY2 + yOffset,
          previousMidPointX + xOffset, previousMidPointY + yOffset);

    } else {
      mPath.moveTo(previousX1Value, previousY1Value);

      mPath.cubicTo(previousX1Value, previousY1Value,
          previousX2  - xOffset, previousY2 - yOffset,
          currentMidPointX - xOffset, currentMidPointY - yOffset);

      mPath.lineTo(currentMidPointX + xOffset, currentMidPointY + yOffset);

      mPath.cubicTo(currentMidPointX + xOffset, currentMidPointY + yOffset,
          previousX2 + xOffset, previousY2 + yOffset,
          previousX2Value, previousY2Value);
    }

    // The end corners become the start corners of the next piece.
    previousX1Value = currentMidPointX - xOffset;
    previousY1Value = currentMidPointY - yOffset;
    previousX2Value = currentMidPointX + xOffset;
    previousY2Value = currentMidPointY + yOffset;
  }



  /**
   * As drawCubicPathFor0to90, but with the edges at (-x, +y) and (+x, -y) offsets for directions
   * between 90 and 180 degrees.
   */
  private void drawCubicPathFor90to180(float previousMidPointX, float previousMidPointY, float previousX2,float previousY2,
                                       float currentMidPointX,  float currentMidPointY) {

    // The first piece draws the cap across the band; later ones continue from the stored corners.
    if(previousX1Value == -1){
      mPath.moveTo(previousMidPointX + xOffset, previousMidPointY - yOffset);
      mPath.lineTo(previousMidPointX - xOffset, previousMidPointY + yOffset);

      mPath.cubicTo(previousMidPointX - xOffset, previousMidPointY + yOffset,
          previousX2  - xOffset, previousY2 + yOffset,
          currentMidPointX - xOffset, currentMidPointY + yOffset);

      mPath.lineTo(currentMidPointX + xOffset, currentMidPointY - yOffset);

      mPath.cubicTo(currentMidPointX + xOffset, currentMidPointY - yOffset, // second rect co-ord
          previousX2 + xOffset, previousY2 - yOffset,
          previousMidPointX + xOffset, previousMidPointY - yOffset);

    } else {
      mPath.moveTo(previousX1Value, previousY1Value);

      mPath.cubicTo(previousX1Value, previousY1Value,
          previousX2  - xOffset, previousY2 + yOffset,
          currentMidPointX - xOffset, currentMidPointY + yOffset);

      mPath.lineTo(currentMidPointX + xOffset, currentMidPointY - yOffset);

      mPath.cubicTo(currentMidPointX + xOffset, currentMidPointY - yOffset, // second rect co-ord
          previousX2 + xOffset, previousY2 - yOffset,
          previousX2Value, previousY2Value);
    }

    // Saved in the same edge order the next piece expects.
    previousX1Value = currentMidPointX - xOffset;         // first rect co-ords
    previousY1Value = currentMidPointY + yOffset;
    previousX2Value = currentMidPointX + xOffset;         // second rect co-ord
    previousY2Value = currentMidPointY - yOffset;
  }



  /**
   * For directions from 180 to 270 degrees, the first edge is at plus both offsets and the second
   * at minus both.
   */
  private void drawCubicPathFor180to270(float previousMidPointX, float previousMidPointY, float previousX2,float previousY2,
                                        float currentMidPointX,  float currentMidPointY) {

    if(previousX1Value == -1){
      mPath.moveTo(previousMidPointX - xOffset, previousMidPointY - yOffset);
      mPath.lineTo(previousMidPointX + xOffset, previousMidPointY + yOffset);

      mPath.cubicTo(previousMidPointX + xOffset, previousMidPointY + yOffset,
          previousX2  + xOffset, previousY2 + yOffset,
          currentMidPointX + xOffset, currentMidPointY + yOffset);

      mPath.lineTo(currentMidPointX - xOffset, currentMidPointY - yOffset);

      mPath.cubicTo(currentMidPointX - xOffset, currentMidPointY - yOffset,
          previousX2 - xOffset, previousY2 - yOffset,
          previousMidPointX - xOffset, previousMidPointY - yOffset);

    } else {
      mPath.moveTo(previousX1Value, previousY1Value);

      mPath.cubicTo(previousX1Value, previousY1Value,
          previousX2  + xOffset, previousY2 + yOffset,
          currentMidPointX + xOffset, currentMidPointY + yOffset);

      mPath.lineTo(currentMidPointX - xOffset, currentMidPointY - yOffset);

      mPath.cubicTo(currentMidPointX - xOffset, currentMidPointY - yOffset,
          previousX2 - xOffset, previousY2 - yOffset,
          previousX2Value, previousY2Value);
    }

    // Stored corners follow this method's edge order, which the next piece reuses because the
    // direction never changes within a stroke.
    previousX1Value = currentMidPointX + xOffset;
    previousY1Value = currentMidPointY + yOffset;
    previousX2Value = currentMidPointX - xOffset;
    previousY2Value = currentMidPointY - yOffset;
  }



  /**
   * For directions from 270 to 360 degrees, the first edge is at (+x, -y) and the second at (-x,
   * +y).
   */
  private void drawCubicPathFor270to360(float previousMidPointX, float previousMidPointY, float previousX2,float previousY2,
                                        float currentMidPointX,  float currentMidPointY) {

    if(previousX1Value == -1){
      mPath.moveTo(previousMidPointX - xOffset, previousMidPointY + yOffset);
      mPath.lineTo(previousMidPointX + xOffset, previousMidPointY - yOffset);

      mPath.cubicTo(previousMidPointX + xOffset, previousMidPointY - yOffset,
          previousX2  + xOffset, previousY2 - yOffset,
          currentMidPointX + xOffset, currentMidPointY - yOffset);

      mPath.lineTo(currentMidPointX - xOffset, currentMidPointY + yOffset);

      mPath.cubicTo(currentMidPointX - xOffset, currentMidPointY + yOffset,
          previousX2 - xOffset, previousY2 + yOffset,
          previousMidPointX - xOffset, previousMidPointY + yOffset);

    } else {
      mPath.moveTo(previousX1Value, previousY1Value);

      mPath.cubicTo(previousX1Value, previousY1Value,
          previousX2  + xOffset, previousY2 - yOffset,
          currentMidPointX + xOffset, currentMidPointY - yOffset);

      mPath.lineTo(currentMidPointX - xOffset, currentMidPointY + yOffset);

      mPath.cubicTo(currentMidPointX - xOffset, currentMidPointY + yOffset,
          previousX2 - xOffset, previousY2 + yOffset,
          previousX2Value, previousY2Value);
    }

    // End corners saved for the next piece.
    previousX1Value = currentMidPointX + xOffset;         // first rect co-ords
    previousY1Value = currentMidPointY - yOffset;
    previousX2Value = currentMidPointX - xOffset;         // second rect co-ord
    previousY2Value = currentMidPointY + yOffset;
  }





  public int getStrokeSize() {
    return mStrokeSize;
  }
  /**
   * Set paint size
   */
  public void setStrokeSize(int size) {
    // The requested size is divided by the screen size factor, and the tolerance is a third of the
    // result in integer maths, at least 1: size 10 gives tolerance 3.
    mStrokeSize = (int) (size / DisplayUtils.getCurrentScreenSize(getContext()));
    // Because pencil stamps are spaced by touch_tolerance, larger strokes also place stamps
    // further apart.
    touch_tolerance = Math.max(1, mStrokeSize/3);

  }

  private void drawBitmapBtwPoints(float x, float y, float x1, float y1) {
  }

  /**
   * Touch up
   */
  private void touchUp(float x, float y) {
    // Commits the stroke to mPaths and the bitmap, may take a snapshot, and may flatten the oldest
    // stroke.
    if (mPaths != null) {
      int bitmapType = TYPE_PAINT;
      // Snapshot rule: with mPaths not empty and totalPathsCount a multiple of 10, this stroke
      // becomes TYPE_IMAGE. Example: after 10 stored strokes the 11th is marked with index 10. A
      // highlighter tap is excluded because it adds no MyPath.
      if (mPaths.size() > 0 && (totalPathsCount%10) == 0 && (mPaintmode != PAINT_HIGHLIGHTER || isTouchMoveExecuted)) {
        ClearImageIndex clearImgIndex = new ClearImageIndex();
        // The index the new MyPath is about to take in mPaths.
        clearImgIndex.index = mPaths.size();
        clearImgIndex.canvasType = TYPE_IMAGE;
        arrIndexes.add(clearImgIndex);
        bitmapType = TYPE_IMAGE;
      }
      MyPath myPath = null;

      switch (mPaintmode) {
        case PAINT_PENCIL:
          // A pencil tap with no accepted move still leaves one stamp at the touch point.
          if(!isTouchMoveExecuted){
            drawBitmapAtPoint(x, y);
          }
          // Pencil stamps are drawn at full alpha here; the stroke's own mStrokeAlpha is still
          // stored in its MyPath.
          mPaint.setAlpha(255);
          // Pencil strokes keep their stamp list; mPath holds only the start point.
          myPath = new MyPath(mStrokeColor, mStrokeAlpha, mStrokeSize, mXfermode, mPaintmode, new Path(mPath), mColorFilter, arrPencilPoints, null, bitmapType);
          mPaths.add(myPath);
          totalPathsCount++;
          break;

        case PAINT_HIGHLIGHTER:
          // Highlighter pieces are already in the bitmap; only a stroke that moved is recorded for
          // undo.
          if(isTouchMoveExecuted) {

            myPath = new MyPath(mStrokeColor, mStrokeAlpha, mStrokeSize, mXfermode, mPaintmode, new Path(mPath), null, null, arrHighlighterPaths, bitmapType);
            mPaths.add(myPath);
            totalPathsCount++;
          }
          break;

        default:
          // Ends the smoothed path at the last accepted point; a tap gets a line of one pixel so
          // the round caps draw a dot.
          if (isTouchMoveExecuted) {
            mPath.lineTo(mX, mY);
          } else {
            mPath.lineTo(mX + 1, mY);
          }
          myPath = new MyPath(mStrokeColor, mStrokeAlpha, mStrokeSize, mXfermode, mPaintmode, new Path(mPath), null, null, null, bitmapType);
          mPaths.add(myPath);
          totalPathsCount++;
          break;
      }


      // Erasing draws in black at full alpha, whose colour does not matter under CLEAR; painting
      // uses the user's colour and alpha.
      mPaint.setColor(mXfermode == XFERMODE_PAINT ? mStrokeColor : Color.BLACK);
      mPaint.setAlpha(mXfermode == XFERMODE_PAINT ? mStrokeAlpha : 255);

      // Commits pen and eraser paths into the bitmap; for pencil and highlighter, mPath adds
      // nothing here.
      if(mCanvas != null){
        mCanvas.drawPath(mPath, mPaint);
      }

      // The snapshot is taken after the stroke is drawn, so it already contains it, which is why
      // undo and redo replay from the marker index plus 1.
      if (myPath != null && myPath.canvasType == TYPE_IMAGE && mBitmap != null) {
        myPath.savedBitmap = Bitmap.createBitmap(mBitmap);
      }
      // Clears the path and the last point ready for the next stroke.
      mPath.reset();
      mX = -1;
      mY = -1;
      // May flatten the oldest stroke into savedBgBitmap once the undo limit is passed.
      createBackgroundImage();    //saving image
      invalidate();               //After touch up invalidate the canvas
    }
  }

  /**
   * Set only through setBitmapAttachedFlag and read back by isAttachedFileExists.
   */
  private boolean isBitmapAttached;
  /**
   * Create Background Image from MyPath arrayList, By setting the paths to canvas as Bitmap object
   */

  public void createBackgroundImage() {

    // Example: with 52 strokes, 51 > 50, so one stroke is flattened and 51 remain.
    if (mPaths != null && (mPaths.size() - 1) > UNDOLIMIT) {
      //first time background, save the entire path as an image
      if (savedBgBitmap == null) {                                            //Saved the entire current path array list
        // The first flattening creates a view-sized bitmap, draws the background, and then draws
        // the oldest stroke onto it.
        savedCanvas = new Canvas();
        savedBgBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        savedCanvas = new Canvas(savedBgBitmap);
        setBackgroundBitmap(savedCanvas);
        setPath(mPaths.get(0), new Paint());

      } else if (mPaths.get(0).canvasType == TYPE_CLEAR) {                    // if the oldest path is blank(clear all), then save blank image
        savedBgBitmap.recycle();
        savedBgBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        savedCanvas.setBitmap(savedBgBitmap);
      } else {
        // Otherwise the oldest stroke is added on top of what was flattened before.
        setPath(mPaths.get(0), new Paint());
        //create an image
      }

      //and remove the path and if any
      removePathandResetIndexArray();
    }
  }
  /**
   * To remove the first path object, when the limit is exceeded, for performance & memory usage.
   * Correlate the clear Image Index ArrayList from, i.e resetting the remaining ClearImgIndexList by subtracting its 1
   */

  private void removePathandResetIndexArray() {
    // Drops the stroke that was just flattened.
    mPaths.remove(0);
    // A marker at index 0 belongs to the dropped stroke, so it goes too, and the rest shift down
    // by one. Example: markers at 0, 10 and 20 become 9 and 19.
    if (!(arrIndexes.size() <= 0) && arrIndexes.get(0).index == 0) {
      arrIndexes.remove(0);
    }
    for (int i = 0; i < (arrIndexes.size()); i++) {
      int indexValue = arrIndexes.get(i).index;
      indexValue = indexValue - 1;
      arrIndexes.get(i).index = indexValue;
    }
  }
  /**
   * To initialize the paint object and to set the Paint settings.
   * And set the mPath to the background canvas for storing the image
   */

  private void setPath(MyPath paths, Paint paint) {

    // A fresh Paint set up from the stroke's own stored settings, so the user's current mPaint is
    // not changed.
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);

    switch (paths.mPaintmode) {

      case PAINT_PENCIL:
        if (paths.pencil_Points != null && paths.pencil_Points.size() > 0) {
          paint.setColor(paths.mColor);
          paint.setAlpha(paths.mAlpha);
          paint.setXfermode(null);
          paint.setStrokeWidth(paths.mSize);
          paint.setColorFilter(paths.colorFilter);
          paint.setStyle(Paint.Style.FILL);
          // The stamp set is switched to this stroke's size so bitmapId picks a stamp of the right
          // size, and then the previous size is restored.
          int previousPencilWidth = currentPencilWidth;
          setPencilWidth(paths.mSize);
          for (pencilPoint pencil_point : paths.pencil_Points) {
            savedCanvas.drawBitmap(arrBitmap.get(pencil_point.bitmapId), pencil_point.xPoint, pencil_point.yPoint, paint);
          }
          setPencilWidth(previousPencilWidth);
        }
        break;

      case PAINT_HIGHLIGHTER:
        if (paths.arrHighlighter_Paths != null && paths.arrHighlighter_Paths.size() > 0) {
          paint.setColor(paths.mColor);
          paint.setAlpha(paths.mAlpha);
          paint.setXfermode(null);
          paint.setStrokeWidth(paths.mSize);
          paint.setColorFilter(null);
          paint.setStyle(Paint.Style.FILL);

        // Each stored closed piece is filled in the stroke's colour and alpha.
        for(Path mPath : paths.arrHighlighter_Paths) {
          savedCanvas.drawPath(mPath, paint);
          invalidate();
        }
      }
        break;

      default:
        // Pen and eraser strokes are stroked with their own mode; an eraser stroke clears pixels
        // in the flattened image.
        setFixedImgPaintXfermode(paths.mXfermode, paint);
        paint.setColor(paths.mColor);
        paint.setAlpha(paths.mAlpha);
        paint.setStrokeWidth(paths.mSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColorFilter(null);
        savedCanvas.drawPath(paths.mPath, paint);
        break;
    }


  }

  /**
   * Resize the pencil bitmap according to thr pencil width(which is proportional to current strokeWidth)
   */
  public void setPencilWidth(int value){
    // Rebuilds only when the width changes. Each drawable is decoded again and scaled to the
    // width, and resized_pencil_bitmap ends as the last one.
    if(currentPencilWidth != value) {
      currentPencilWidth = value;
      arrBitmap = new ArrayList<>();
      for (int i = 0; i < pencil_bitmap_array.length; i++) {
        resized_pencil_bitmap  = getResizedBitmap(BitmapFactory.decodeResource(getResources(), pencil_bitmap_array[i]), currentPencilWidth);
        arrBitmap.add(resized_pencil_bitmap);
      }
    }
  }

  /**
   * To resize the given bitmap image
   */
  public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth) {

    // Width divided by height of the source bitmap.
    float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();

    int width = newWidth;
    int height = newWidth;
    // Any bitmap with positive size has a ratio above 0, so the height follows from the width.
    // Example: a 40x80 source with newWidth 10 gives 10x20.
    if (aspectRatio > 0) {
      height = (int) (width / aspectRatio);
    } else {
      width = (int) (height * aspectRatio);
    }

    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }

  /**
   * Same choice as setXfermode, but on a given Paint and without changing mXfermode.
   */
  private void setFixedImgPaintXfermode(int mode, Paint paint) {
    if (mode != XFERMODE_ERASE)
      paint.setXfermode(null);
    else
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  public void setBitmapAttachedFlag(final boolean attachedFlag) {
    isBitmapAttached = attachedFlag;
  }

  public boolean isAttachedFileExists(){
    return isBitmapAttached;
  }

  /**
   * True once any stroke has been flattened; clearAll and the reset methods set it back to false.
   */
  public boolean isBackgroundBitmapExists(){
    return savedBgBitmap != null;
  }

  /**
   * Straight-line distance; (0,0) to (3,4) gives 5.
   */
  public double getDistanceBtwPoints(float x1, float y1, float x2, float y2) {
    return Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
  }

  /**
   * A marker stored in arrIndexes: the position of a snapshot or clear stroke in mPaths and that
   * stroke's type.
   */
  public class ClearImageIndex {
    public int index;
    public int canvasType;
  }

  /**
   * A point used for the midpoints in pencil and highlighter curves.
   */
  public class DrawPoint {
    float pointX;
    float pointY;
  }

  /**
   * Keeps the horizontal scale at 1, animates the vertical scale from the first argument to the
   * second around the bottom-left corner, and keeps the end state.
   */
  public void scaleView(float pivotX, float pivotY) {
    Animation anim = new ScaleAnimation(1f, 1f, pivotX, pivotY, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    anim.setFillAfter(true);
    startAnimation(anim);
  }

  private float getNoofBitmapsDrawn(float x1, float y1, float x2, float y2, float x3, float y3) {

    //calculate the distance
    if (getDistanceBtwPoints(x1, y1, x2, y2) > touch_tolerance) {
      getCurveDistance(x1, y1, x3, y3, x2, y2);
    }

    return 0;

  }

  /**
   * Empties the undo history, the markers and the flattened image, turns both buttons off, undoes
   * rotation and scaling, and swaps in an empty bitmap of the same size. mPathBuf and mBgBitmap
   * are left as they are, and the background is not redrawn.
   */
  public void clearAll() {
    mPaths.clear();
    arrIndexes.clear();
    totalPathsCount = 0;
    savedBgBitmap = null;
    undoRedoListener.setActiveRedo(false);
    undoRedoListener.setActiveUndo(false);
    rotation = 0;
    // Rotation returns to 0 and the view's scale is recomputed for that orientation.
    setRotation(rotation);
    scaleAfterRotation(rotation);
    mPath.reset();
    mPausePaint = false;
    mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    mCanvas.setBitmap(mBitmap);
    invalidate();
  }

  /**
   * Sets the view's scale so the drawing fits the sketch area in its current orientation.
   */
  private void scaleAfterRotation(float rotation) {
    ScalingSketchSize scalingSketchSize ;
    // At 90 or 270 degrees the view's width and height are swapped before fitting, because they
    // appear turned on screen.
    if ( ( rotation ==  90.0f) ||  (rotation == 270.0f)) {
      scalingSketchSize = getScalingSize(this.getHeight(),
          this.getWidth(),
          DisplayUtils.getDisplayWidth(getContext(), DisplayUtils.isMultiWindow(getContext())),
          DisplayUtils.getSketchDisplayHeight(getContext()));
    } else {
      scalingSketchSize = getScalingSize(this.getWidth(),
          this.getHeight(),
          DisplayUtils.getDisplayWidth(getContext(), DisplayUtils.isMultiWindow(getContext())),
          DisplayUtils.getSketchDisplayHeight(getContext()));
    }
    setScaleX(scalingSketchSize.scaleX);
    setScaleY(scalingSketchSize.scaleY);
  }

  /**
   * Fits the drawable inside the view while keeping its aspect ratio. Example: 1000x500 into
   * 800x800 gives ratios 0.8 and 1.6, so the size is 800x400 and both scales are 0.8. Equal ratios
   * leave the view size unchanged.
   */
  public ScalingSketchSize getScalingSize(float drawableWidth, float drawableHeight, float viewWidth, float viewHeight) {
    ScalingSketchSize scalingSketchSize = new ScalingSketchSize();

    scalingSketchSize.requiredWidth = viewWidth;
    scalingSketchSize.requiredHeight = viewHeight;
    float widthRatio = viewWidth / drawableWidth;
    float heightRatio = viewHeight / drawableHeight;

    // The smaller ratio limits the size; the other side is scaled by it.
    if (heightRatio < widthRatio) {
      scalingSketchSize.requiredWidth = heightRatio * (drawableWidth);
    } else if (widthRatio < heightRatio) {
      scalingSketchSize.requiredHeight = widthRatio * (drawableHeight);
    }

    scalingSketchSize.scaleX = scalingSketchSize.requiredWidth / drawableWidth;
    scalingSketchSize.scaleY = scalingSketchSize.requiredHeight / drawableHeight;

    return scalingSketchSize;
  }


  /**
   * Blank means no background image and no strokes; savedBgBitmap is not checked.
   */
  public boolean isBlank() {
    return mBgBitmap == null && mPaths.isEmpty();
  }

  public boolean isPathsEmpty() {
    return mPaths.isEmpty();
  }

  /**
   * When we redo, from paintBuffer, every path added to undo and paint accordingly to paint.
   */
  public void redo() {
    // Puts back the most recently undone stroke, then rebuilds the bitmap from the nearest
    // snapshot and replays the strokes after it.
    if (!mPathBuf.isEmpty()) {
      if (mPathBuf.size() == 1) {
        undoRedoListener.setActiveRedo(false);
      }
      undoRedoListener.setActiveUndo(true);
      int replayStartIndex = 0;
      // The redo stack is last in, first out, so strokes come back in the reverse order they were
      // undone.
      MyPath mPath = mPathBuf.remove(mPathBuf.size() - 1);
      mPaths.add(mPath);
      totalPathsCount++;

      // A stroke that carried a marker gets it back at its new position in mPaths.
      if (mPath.canvasType != TYPE_PAINT && mPaths.size() > 0) {
        ClearImageIndex clearImgIndex = new ClearImageIndex();
        clearImgIndex.index = mPaths.size() - 1;
        clearImgIndex.canvasType = mPath.canvasType;
        arrIndexes.add(clearImgIndex);
      }

      // Replay changes the mode and stroke size, so the user's values are saved here and restored
      // afterwards.
      int xferModePref = mXfermode;
      int strokeSize = mStrokeSize;

      // As in undo, replay starts at the marker index + 1, since the snapshot already holds that stroke.
      if (arrIndexes.size() > 0) {
        ClearImageIndex currentSavedObject = arrIndexes.get(arrIndexes.size() - 1);
        replayStartIndex = currentSavedObject.index + 1;
        // The latest marker is a TYPE_IMAGE stroke still in the list, so drawing starts from that
        // stroke's snapshot.
        if (currentSavedObject.canvasType == TYPE_IMAGE && currentSavedObject.index < mPaths.size()) {
          mBitmap = Bitmap.createBitmap(mPaths.get(currentSavedObject.index).savedBitmap);
          mCanvas.setBitmap(mBitmap);
        } else {
          // A clear marker, or one whose index is no longer in mPaths, starts from an empty bitmap
          // with no background.
          mBitmap.recycle();
          mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
          mCanvas.setBitmap(mBitmap);
        }

      } else if (savedBgBitmap != null) {
        // With no markers left, drawing starts from the flattened image.
        mBitmap = Bitmap.createBitmap(savedBgBitmap);
        mCanvas.setBitmap(mBitmap);

      } else {
        // With nothing saved, drawing starts from an empty bitmap plus the background.
        mBitmap.recycle();
        mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        setBackgroundBitmap(mCanvas);
      }
      //redraw paths
      for (int i = replayStartIndex; i < mPaths.size(); i++) {
        // Each stroke is replayed with its own stored mode, colour, alpha and size.
        mPath = mPaths.get(i);
        setXfermode(mPath.mXfermode);
        mPaint.setColor(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mColor : Color.BLACK);
        mPaint.setAlpha(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mAlpha : 255);
        mPaint.setStrokeWidth(mPath.mSize);
        switch (mPath.mPaintmode) {

          case PAINT_PENCIL:
            if (mPath.pencil_Points != null && mPath.pencil_Points.size() > 0) {
              // Stamps are resized to each stroke's own size before its bitmapIds are used.
              setPencilWidth(mPath.mSize);
              for (pencilPoint pencil_point : mPath.pencil_Points) {
                mPaint.setColorFilter(mPath.colorFilter);
                mPaint.setStyle(Paint.Style.FILL);
                mCanvas.drawBitmap(arrBitmap.get(pencil_point.bitmapId), pencil_point.xPoint, pencil_point.yPoint, mPaint);
              }
            }
            break;

          case PAINT_HIGHLIGHTER:
            if (mPath.arrHighlighter_Paths != null && mPath.arrHighlighter_Paths.size() > 0) {

              for (Path highlighterPath : mPath.arrHighlighter_Paths) {
                mPaint.setColor(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mColor : Color.BLACK);
                mPaint.setAlpha(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mAlpha : 255);
                mPaint.setStrokeWidth(mPath.mSize);
                mPaint.setColorFilter(null);
                mPaint.setStyle(Paint.Style.FILL);
                mCanvas.drawPath(highlighterPath, mPaint);
              }
            }
            break;

          default:
            mPaint.setColorFilter(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mCanvas.drawPath(mPath.mPath, mPaint);
            break;
        }
      }

      // Restores the user's stroke size directly, without setStrokeSize, so touch_tolerance is not
      // changed.
      mStrokeSize = strokeSize;
      setXfermode(xferModePref);
      // Passes the last MyPath handled, whose colour filter becomes the current pencil tint.
      setpaintStyleAndColor(mPath);
    }
    invalidate();
  }

  /**
   * Setting the mPaint style like Highlighter, Pencil etc.
   */
  private void setpaintStyleAndColor(MyPath mPath) {
    // Sets mPaint up again for the user's current paint mode. Alpha is reset to that mode's
    // default, and pencil stamps are rebuilt at the current stroke size.
    switch (mPaintmode) {

      case PAINT_PENCIL:
        mPaint.setColorFilter(mPath.colorFilter);
        mPaint.setStyle(Paint.Style.FILL);
        setStrokeAlpha(DEFAULT_PAINT_ALPHA);
        setPencilWidth(mStrokeSize);
        break;

      case PAINT_HIGHLIGHTER:
        mPaint.setStyle(Paint.Style.FILL);
        setStrokeAlpha(DEFAULT_HIGHLIGHTER_ALPHA);
        mPaint.setColorFilter(null);
        break;

      default:
        mPaint.setStyle(Paint.Style.STROKE);
        setStrokeAlpha(DEFAULT_PAINT_ALPHA);
        mPaint.setColorFilter(null);
        break;
    }
  }


  /**
   * Undo operation
   */
  public void undo() {
    // Moves the newest stroke to the redo stack and rebuilds the bitmap from the nearest saved
    // state.
    if (!mPaths.isEmpty()) {
      if (!mPaths.isEmpty() && mPaths.size() == 1) {
        undoRedoListener.setActiveUndo(false);
      }
      undoRedoListener.setActiveRedo(true);
      int replayStartIndex = 0;
      // Example: markers at 10 and 20 with 25 strokes; undo removes index 24, restores the
      // snapshot of stroke 20, and replays 21 to 23.
      MyPath mPath = mPaths.remove(mPaths.size() - 1);
      totalPathsCount--;

      // The removed stroke is the newest, so if it carried a marker, that marker is the last one
      // in arrIndexes.
      if (mPath.canvasType != TYPE_PAINT && arrIndexes.size() > 0) {
        arrIndexes.remove(arrIndexes.size() - 1);
      }

      // The same MyPath object goes to the redo stack, so redo puts back the very same object.
      mPathBuf.add(mPath);         // add deleted path to Redo stack
      int xferModePref = mXfermode;
      int strokeSize = mStrokeSize;

      // The latest marker decides where rebuilding starts; its own stroke is already in the
      // snapshot, so replay begins after it.
      if (arrIndexes.size() > 0) {
        ClearImageIndex currentSavedObject = arrIndexes.get(arrIndexes.size() - 1);
        replayStartIndex = currentSavedObject.index + 1;
        // TYPE_IMAGE markers still in range restore the snapshot; other markers start from an
        // empty bitmap.
        if (currentSavedObject.canvasType == TYPE_IMAGE && currentSavedObject.index < mPaths.size()) {
          mBitmap = Bitmap.createBitmap(mPaths.get(currentSavedObject.index).savedBitmap);
          mCanvas.setBitmap(mBitmap);
        } else {
          mBitmap.recycle();
          mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
          mCanvas.setBitmap(mBitmap);
        }

      } else if (savedBgBitmap != null) {
        // With no markers, rebuilding starts from the flattened image.
        mBitmap = Bitmap.createBitmap(savedBgBitmap);
        mCanvas.setBitmap(mBitmap);

      } else {
        // With nothing saved, rebuilding starts from an empty bitmap plus the background.
        mBitmap.recycle();
        mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        setBackgroundBitmap(mCanvas);
      }

      //redraw paths
      for (int i = replayStartIndex; i < mPaths.size(); i++) {

        // Each remaining stroke is redrawn with its own stored mode, colour, alpha and size.
        mPath = mPaths.get(i);
        switch (mPath.mPaintmode) {

          case PAINT_PENCIL:
            if (mPath.pencil_Points != null && mPath.pencil_Points.size() > 0) {
              setXfermode(mPath.mXfermode);
              mPaint.setColor(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mColor : Color.BLACK);
              mPaint.setAlpha(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mAlpha : 255);
              mPaint.setStrokeWidth(mPath.mSize);
              mPaint.setColorFilter(mPath.colorFilter);
              mPaint.setStyle(Paint.Style.FILL);
              // Stamps are resized to the stroke's size so each bitmapId draws a stamp of the
              // right size.
              setPencilWidth(mPath.mSize);
              for (pencilPoint pencil_point : mPath.pencil_Points) {
                mCanvas.drawBitmap(arrBitmap.get(pencil_point.bitmapId), pencil_point.xPoint, pencil_point.yPoint, mPaint);
              }
            }
            break;

          case PAINT_HIGHLIGHTER:
            if (mPath.arrHighlighter_Paths != null && mPath.arrHighlighter_Paths.size() > 0) {
              setXfermode(mPath.mXfermode);
              mPaint.setColor(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mColor : Color.BLACK);
              mPaint.setAlpha(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mAlpha : 255);
              mPaint.setStrokeWidth(mPath.mSize);
              mPaint.setColorFilter(null);
              mPaint.setStyle(Paint.Style.FILL);
              for (Path highlighterPath : mPath.arrHighlighter_Paths) {
                mCanvas.drawPath(highlighterPath, mPaint);
                invalidate();
              }
            }
            break;

          default:
            setXfermode(mPath.mXfermode);
            mPaint.setColor(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mColor : Color.BLACK);
            mPaint.setAlpha(mXfermode == PaintView.XFERMODE_PAINT ? mPath.mAlpha : 255);
            mPaint.setStrokeWidth(mPath.mSize);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColorFilter(null);
            mCanvas.drawPath(mPath.mPath, mPaint);
            break;
        }
      }
      // The user's size and mode come back after replay; touch_tolerance is not changed.
      mStrokeSize = strokeSize;
      setXfermode(xferModePref);
      // The last MyPath handled supplies the pencil tint, as in redo.
      setpaintStyleAndColor(mPath);
    }
    invalidate();
  }

  /**
   * @return Can Undo
   */
  public boolean canUndo() {
    // Matches the undo button state: there is something to undo exactly while mPaths has strokes.
    return !mPaths.isEmpty();
  }


  /**
   * @return Can Redo
   */
  public boolean canRedo() {
    return !mPathBuf.isEmpty();
  }

  /**
   * @return mColorFilter (Only affects PAINT_PENCIL)
   */
  public ColorFilter getColorFilter() {
    return mColorFilter;
  }

  /**
   * @param filter (Only affects PAINT_PENCIL)
   */
  public void setColorFilter(ColorFilter filter) {
    // Only stores the filter; mPaint picks it up in onDraw and setPaintMode.
    mColorFilter = filter;
  }

  /**
   * Return Paint color
   *
   * @return Paint color
   */
  public int getStrokeColor() {
    return mStrokeColor;
  }

  /**
   * Set Paint color
   *
   * @param color Paint color
   */
  public void setStrokeColor(int color) {
    mStrokeColor = color;
  }

  /**
   * @return Paint mode
   */
  public int getPaintMode() {
    return mPaintmode;
  }

  /**
   * @param paintMode - PAINT_PEN, PAINT_ERASER, PAINT_PENCIL or PAINT_HIGHLIGHTER
   */
  public void setPaintMode(int paintMode) {
    // Besides the mode, sets the fill or stroke style, the default alpha and the tint of the mode;
    // any alpha set earlier with setStrokeAlpha is replaced.
    mPaintmode = paintMode;
    switch (mPaintmode) {

      case PAINT_PENCIL:
        setStrokeAlpha(DEFAULT_PAINT_ALPHA);
        // The filter multiplies stamp pixels by the stroke colour and adds the same colour. It is
        // built from mStrokeColor at this call, so a later setStrokeColor does not retint pencil
        // stamps until setPaintMode runs again.
        LightingColorFilter colorFilter = new LightingColorFilter(mStrokeColor, mStrokeColor);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColorFilter(colorFilter);
        setColorFilter(colorFilter);
        break;

      case PAINT_HIGHLIGHTER:
        mPaint.setStyle(Paint.Style.FILL);
        // Highlighter pieces use a lower alpha than other modes.
        setStrokeAlpha(DEFAULT_HIGHLIGHTER_ALPHA);
        mPaint.setColorFilter(null);
        setColorFilter(null);
        break;

      default:
        setStrokeAlpha(DEFAULT_PAINT_ALPHA);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColorFilter(null);
        setColorFilter(null);
        break;
    }
  }

  private void drawTestlines() {

    drawBitmapsAsCurve(200, 500, 300, 300, 500, 100, false, false);

  }

  /**
   * @return Paint mAlpha
   */
  public int getStrokeAlpha() {
    return mStrokeAlpha;
  }

  /**
   * Set Paint mAlpha
   */
  public void setStrokeAlpha(int alpha) {
    mStrokeAlpha = alpha;
  }

  /**
   * While true, onTouchEvent refuses touches in drawing modes; view and smart read-only modes are
   * handled first and are not affected.
   */
  private boolean mPausePaint;

  public boolean isPausePaint() {
    return mPausePaint;
  }

  /**
   * Pause Draw
   */
  public void setPausePaint(boolean paused) {
    mPausePaint = paused;
  }

  /**
   * The mode is read on every touch, so it takes effect from the next event.
   */
  public void setMode(final int mode) {
    currentMode = mode;
  }

  /**
   * Starts at 0, which matches none of the access constants, so drawing is allowed until setMode
   * is called.
   */
  private int currentMode;
  private ViewModeListener viewModeListener;

  public interface ViewModeListener {
    void enableEditMode();

    void onTouchDown();

    void onLongPress();
  }

  public void setViewModeListener(ViewModeListener listener) {
    this.viewModeListener = listener;
  }

  public void setUndoRedoListener(UndoRedoListener listener) {
    this.undoRedoListener = listener;
  }

  private boolean isTouchMoveExecuted;

  /**
   * Fed only in view mode. A long press sets isLongPressed, so the ACTION_UP that follows does not
   * turn on edit mode.
   */
  GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

    @Override
    public void onLongPress(MotionEvent motionEvent) {
      // With no listener set, long presses are ignored and the flag stays false.
      if (viewModeListener != null) {
        isLongPressed = true;
        viewModeListener.onLongPress();
      }
    }
  });

  /**
   * Set by the long press callback and cleared by the next ACTION_UP in view mode.
   */
  private boolean isLongPressed;


  public boolean isExecuteAutoSave() {
    // && binds tighter than ||, so this is true when strokes exist or any stroke has been
    // flattened.
    return ( mPaths != null && mPaths.size() > 0 || savedBgBitmap != null);
  }

  /**
   * Keeps the old copy when there are no strokes, so emptying the canvas later still counts as a
   * change.
   */
  public void saveUndoPaths() {
    if(mPaths != null && mPaths.size() > 0) {
      savedUndoPaths = new ArrayList<>();
      // The clone is shallow: both lists hold the same MyPath objects.
      savedUndoPaths = (ArrayList<MyPath>) mPaths.clone();
    }
  }

  /**
   * Example: after saveUndoPaths, an undo followed by a redo puts the same MyPath object back in
   * the same place, so no change is reported; any new stroke is reported.
   */
  public boolean isAutoSaveImgChanged() {
    if(savedUndoPaths != null && mPaths != null) {
      // The lists are compared element by element, by identity.
      return !comparePathArrays(savedUndoPaths, mPaths);
    }

    // Reached only when a list is null.
    return false;
  }

  /**
   * Returns true only when both lists exist, have the same length and hold equal elements in the
   * same order.
   */
  public boolean comparePathArrays(ArrayList<MyPath> oldArray, ArrayList<MyPath> newArray){
    List<MyPath> oldPathList;
    List<MyPath> newPathList;

    // Null lists and different lengths count as different.
    if(oldArray == null && newArray == null){
      return false;
    } else if(oldArray == null || newArray == null){
      return false;
    } else if(oldArray.size() != newArray.size()){
      return false;
    }

    // Copies into plain lists before comparing; element order still matters.
    oldPathList = new ArrayList<MyPath>(oldArray);
    newPathList = new ArrayList<MyPath>(newArray);

   // MyPath does not override equals, so elements match only when they are the same object.
   if(oldPathList.equals(newPathList)) {
     return true;
   }

   return  false;
  }


  /**
   * Turns the view 90 degrees counter-clockwise each call and fits it again.
   */
  public void rotateCurrentView() {
    rotation = getRotation();
    // Wraps into 0 to 360: 0 becomes 270 and 270 becomes 180.
    rotation = rotation - 90;
    if (rotation < 0) {
      rotation = rotation + 360;
    }

    setRotation(rotation);
    scaleAfterRotation(rotation);
  }

  /**
   * True when the newest stroke is of type TYPE_CLEAR.
   */
  public boolean isLastPathClear() {
    return !mPaths.isEmpty() && (mPaths.get(mPaths.size() - 1).canvasType == TYPE_CLEAR);
  }

  public void enableEditModeFromParent(){
    if(viewModeListener != null){
      viewModeListener.enableEditMode();
    }
  }

  /**
   * Starts over from a given image. History, markers and the flattened image are cleared, the old
   * background and bitmap are recycled, and the view is resized to the scaled image and centred in
   * its parent.
   */
  public void resetAfterRevert(final Bitmap sketchImage) {
    // Fits the image to the display width and sketch height before the reset.
    Bitmap bmp = getScaledBmpBasedOnDeviceWidAndHgt(sketchImage);
    mPaths.clear();
    mPathBuf.clear();
    arrIndexes.clear();
    totalPathsCount = 0;
    savedBgBitmap = null;
    if(mBgBitmap != null){
      mBgBitmap.recycle();
      mBgBitmap = null;
    }

    // The old surface is recycled before a new one is created at the image's size.
    mBitmap.recycle();
    mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    mCanvas = new Canvas(mBitmap);
    // The layout size is set to the image size so the drawing and the view match.
    RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    setLayoutParams(layoutParams);
    setBgBitmap(bmp);
    mCanvas.drawBitmap(bmp, 0, 0, null);
    invalidate();

  }

  /**
   * Example: a 2000x1000 image on a 1000x1000 sketch area becomes 1000x500.
   */
  public Bitmap getScaledBmpBasedOnDeviceWidAndHgt(final Bitmap image) {

    ScalingSketchSize scalingSketchSize = getScalingSize(image.getWidth(), image.getHeight(),
        DisplayUtils.getDisplayWidth(getContext(), DisplayUtils.isMultiWindow(getContext())), DisplayUtils.getSketchDisplayHeight(getContext()));
    return Bitmap.createScaledBitmap(image, (int) scalingSketchSize.requiredWidth,
        (int) scalingSketchSize.requiredHeight, true);
  }

  /**
   * A null argument is ignored and the current background is kept.
   */
  public void setBgBitmap(final Bitmap mBgBitmap) {
    if (mBgBitmap != null) {
      this.mBgBitmap = mBgBitmap;
      // Without a canvas yet, a Canvas with no bitmap is created for the draw call that follows.
      if (mCanvas == null) {
        mCanvas = new Canvas();
      }
      setBackgroundBitmap(mCanvas);
    }
  }

  /**
   * The current drawing, scaled to fit the new display size, becomes the background of a fresh
   * bitmap; all undo, redo and flattened history is dropped and both buttons are turned off.
   */
  public void resetCanvasForMultiWindow() {
    // Scaling is taken from mBitmap before it is recycled below.
    Bitmap bmp = getScaledBmpBasedOnDeviceWidAndHgt(mBitmap);
    mPaths.clear();
    mPathBuf.clear();
    arrIndexes.clear();
    totalPathsCount = 0;
    savedBgBitmap = null;
    if (mBgBitmap != null) {
      mBgBitmap.recycle();
      mBgBitmap = null;
    }

    mBitmap.recycle();

    mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    mCanvas = new Canvas(mBitmap);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    setLayoutParams(layoutParams);
    setBgBitmap(bmp);
    mCanvas.drawBitmap(bmp, 0, 0, null);

    if(undoRedoListener != null) {
      undoRedoListener.setActiveUndo(false);
      undoRedoListener.setActiveRedo(false);
    }
    invalidate();
  }

  /**
   * A point pair returned by getPoints.
   */
  class FloatPoint {
    float x;
    float y;

    public FloatPoint(float x, float y) {
      this.x = x;
      this.y = y;
    }

    public float getX() {
      return x;
    }

    public float getY() {
      return y;
    }
  }

  /**
   * Samples 20 points at equal distances along the path, starting at its beginning; the x1/y1
   * values are overwritten by the first sample.
   */
  private FloatPoint[] getPoints(Path path, float x1, float y1) {
    FloatPoint[] pointsOfPath = new FloatPoint[20];
    PathMeasure pm = new PathMeasure(path, false);
    // point coordinates of the beginning of path
    float[] coordinates = {x1, y1};
    // Note: the points are always equidistant
    float pathLength = pm.getLength();
    int index = 0;
    // Example: a length of 100 gives a step of 5 and samples at 0, 5 and so on up to 95. A path of
    // length 0 runs no samples and returns an array of 20 nulls.
    for (float i = 0f, step = pathLength / 20f; i < pathLength && index < 20; i += step, index++) {
      pm.getPosTan(i, coordinates, null);
      float x = coordinates[0];
      float y = coordinates[1];
      pointsOfPath[index] = new FloatPoint(x, y);
    }

    return pointsOfPath;
  }

  private float getDensity() {
    return mDensity;
  }

  /**
   * @return mSmoothingRatio
   */
  public float getSmoothingRatio() {
    return mSmoothingRatio;
  }

  /**
   * @param ratio Smoothing ratio (MIN - 0.0 ~ MAX - 1.0)
   */
  public void setSmoothingRatio(float ratio) {
    // Clamps into 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
    mSmoothingRatio = Math.max(Math.min(ratio, 1.0f), 0.0f);
  }

  /**
   * Maps Surface rotation constants to degrees, with opposite signs for 90 and 270; ROTATION_0 and
   * any other value give 0.
   */
  private int displayRotation(int rotation) {
    switch (rotation) {
      case Surface.ROTATION_90:
        return -90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 90;
    }
    return 0;
  }

  /**
   * Counter shared by all MyPath objects of this view; each new MyPath takes its current value and
   * then raises it by one.
   */
  private int pathIdIncrement;

}
