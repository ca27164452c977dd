/*
 * Wraps a ViewPager so that paging can be switched off and a downward vertical fling is reported
 * to a listener. Touches go first to a GestureDetector, whose inner listener classifies flings and
 * calls onSwipeBottom, which forwards to the listener set through setSwipeDownListener. The
 * enabled flag is shared by both touch methods, so turning paging off also stops swipe-down
 * detection.
 */
package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zoho.scribble.UtilsKt;
import com.zoho.vtouch.annotator.listener.SketchToolsOnClickListener;

public class AnnotatorCustomViewPager extends ViewPager {
    private final GestureDetector gestureDetector;
    private boolean enabled;
    private Context mContext;
    private SketchToolsOnClickListener swipeDownListener;

    public AnnotatorCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        gestureDetector = new GestureDetector(context, new GestureListener());
        enabled = true;
    }

    /**
     * To set the sketch tools swipe down listeners
     */
    public void setSwipeDownListener(SketchToolsOnClickListener swipeDownListener) {
        this.swipeDownListener = swipeDownListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, returning false keeps the pager from claiming any gesture, so
        // children get every touch.
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            // Because onDown returns true, the detector reports each down event as handled, so
            // that event returns here without reaching the pager's own handler. Later moves still
            // fall through unless a vertical fling is consumed.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            return super.onTouchEvent(event);

        }
        // Disabled pagers consume nothing, so neither page swipes nor the swipe-down callback
        // fire.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void onSwipeBottom() {
        // With no listener set, a detected swipe-down is silently dropped.
        if (swipeDownListener != null)
            swipeDownListener.onSwipeDownListener();

    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector keep tracking the gesture, which onFling needs.
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: a start at y=200 and an end at y=350 with a 40px sideways drift give
                // diffY=150 > |diffX|=40, so the fling counts as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Horizontal flings are left to the pager
                    result = false;
                } else {
                    // Both the distance and the vertical speed must exceed 100; with the example
                    // above and a vertical velocity over 100, the swipe qualifies.
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Only a positive diffY, which is a downward move, triggers the callback;
                        // upward flings return false.
                        if (diffY > 0) {
                            onSwipeBottom();
                            result = true;
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception is logged, and result stays false so the event passes on.
                UtilsKt.printException(exception);
            }
            return result;
        }
    }
}
