package com.zoho.reports.phone.workspaceExplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off. While scrolling is disabled, touches are
 * neither intercepted nor handled, so pages change only through setCurrentItem (for example a
 * tab tap) and child views still get their touches.
 */
public class DisableSwipeViewPager extends ViewPager {

    private boolean scrollDisabled = false;

    public DisableSwipeViewPager(Context context) {
        super(context);
    }

    public DisableSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true stops swipe paging, false allows it again.
     */
    public void disableScroll(boolean disable) {
        this.scrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onTouchEvent(event);
    }
}
