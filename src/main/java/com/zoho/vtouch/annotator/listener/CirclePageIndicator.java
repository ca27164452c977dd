/*
 * Draws one circle per page of an attached ViewPager plus a filled circle marking the current
 * page. setViewPager registers this view as the pager's page-change listener, removing it from any
 * earlier pager, and seeds selectedPage, scrollPage and scrollOffset from the pager's current
 * item. The three pager callbacks then update that state and redraw. onMeasure asks for room for
 * every circle at the current radius, and onDraw centres the row in the padded area, placing the
 * fill by selectedPage when snap is on, or by scrollPage plus scrollOffset when it is off.
 */
package com.zoho.vtouch.annotator.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of small circles, one per page of a ViewPager, with the current page filled in.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    /**
     * With snap the filled circle jumps to a page once it is selected; without it, it follows the
     * finger while the pages scroll.
     */
    private boolean snap;
    private int selectedPage;
    /**
     * The page at the left of a scroll and the fraction moved toward the next one; for example, 1
     * and 0.5 put the fill halfway between the second and third circles.
     */
    private int scrollPage;
    private float scrollOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius defaults to 3 dp and the stroke to 1 dp, both scaled by the screen density.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        // Page circles start fully transparent, so onDraw skips their fill and only the rings show
        // until setPageColor is given a visible colour.
        pagePaint.setColor(0x00FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF737373);
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF737373);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            selectedPage = viewPager.getCurrentItem();
            scrollPage = selectedPage;
            scrollOffset = 0;
        }
        // Layout is requested because the page count, and with it the wanted width, can differ
        // with the new pager.
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // No pager or no adapter counts as zero pages, so onDraw draws nothing and onMeasure asks
        // only for the padding plus one pixel.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circles are one diameter apart and the row is centred: 3 pages of radius 3 take 3 + 12
        // + 12 + 3 = 30 px.
        float spacing = radius * 4;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, 3 pages of radius 3 in 100 px with no padding: spacing is 12, firstX = (100
        // - 24) / 2 = 38, and the circles sit at 38, 50 and 62.
        float firstX = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float strokeWidth = strokePaint.getStrokeWidth();
        for (int page = 0; page < count; page++) {
            float centerX = firstX + page * spacing;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(centerX, centerY, radius, pagePaint);
            }
            if (strokeWidth > 0) {
                // The ring is drawn inside the circle's edge so a page is no bigger than the fill.
                canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2f, strokePaint);
            }
        }
        float position = snap ? selectedPage : scrollPage + scrollOffset;
        canvas.drawCircle(firstX + position * spacing, centerY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width is count diameters plus count - 1 gaps of one diameter, plus one pixel so the
        // int cast does not clip. For 3 pages of radius 3 that is 18 + 12 + 1 = 31 px, which
        // resolveSize may still cut to the parent's limit.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The scroll state is stored even with snap on, so turning snap off later draws the fill
        // from the latest scroll position.
        scrollPage = position;
        scrollOffset = positionOffset;
        if (!snap) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With snap off, no redraw is needed here, because onPageScrolled already moves the fill.
        selectedPage = position;
        if (snap) {
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // Settles on the page the pager came to rest on.
            selectedPage = viewPager.getCurrentItem();
            scrollPage = selectedPage;
            scrollOffset = 0;
            invalidate();
        }
    }
}
