/*
 * Draws one filled dot per pager page in a horizontally centred row, with the current page in the
 * selected colour and the rest in the unselected one. The count and position are read from the
 * pager on every draw. The view therefore shows nothing until setViewPager is called, and it must
 * be invalidated when the page changes.
 */
package com.zoho.reports.phone.sso;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zoho.reports.R;

public class SlideDotView extends View
{
    int dotSelected,dotUnSelected;
    Paint paint,paintArray[] = new Paint[10];
    ViewPager viewPager;
    int currentPage,pagerCount;

    public SlideDotView(Context context) {
        super(context);
        init(context);
    }

    public SlideDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SlideDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context)
    {
        paint = new Paint();
        dotSelected = context.getResources().getColor(R.color.dot_selected);
        dotUnSelected = context.getResources().getColor(R.color.dot_unselected);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(viewPager == null)
        {
            return;
        }
        pagerCount = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();
        // Spacing is a fortieth of the width. For example, width 800 and 4 pages give dis 20 and
        // start (800 - 80 + 20) / 2 = 370. The centres are 370, 390, 410 and 430, symmetric around
        // 400, with radius 4. Each dot is centred at y = radius, so the dots touch the top edge.
        int dis = canvas.getWidth() / 40;

        int start =  (canvas.getWidth() - (pagerCount * dis) + dis) / 2;
        int radius = dis/5;
        paint.setStyle(Paint.Style.FILL);
        for(int i=0;i<pagerCount;i++)
        {
            paint.setColor(dotUnSelected);
            if(currentPage == i)
            {
                paint.setColor(dotSelected);
            }
            canvas.drawCircle(start+(dis * i),radius,radius,paint);
        }
        viewPager.getCurrentItem();
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
    }
}
