package com.zoho.vtouch.annotator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zoho.vtouch.annotator.ColorPicker;
import com.zoho.vtouch.annotator.R;
import com.zoho.vtouch.annotator.adapter.SketchColorPickerAdapter;
import com.zoho.vtouch.annotator.listener.CirclePageIndicator;

/**
 * SketchColorView shows the colour picker pages with a page indicator
 */
public class SketchColorView extends FrameLayout {
    private Context mContext;
    private AnnotatorCustomViewPager mPager;
    private SketchColorPickerAdapter mAdapter;
    private ColorPicker.ColorChangeListener mListener;
    private int noteColor;
    private CirclePageIndicator mIndicator;
    private boolean isDialogFragment;

    public SketchColorView(Context context) {
        super(context);
    }

    public SketchColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * To set the Content for Color View
     */
    public void setViewContent(Context context,
                               final int color,
                               boolean isDialogFragment) {
        // The adapter, pager and indicator exist only after this call. Every setter below must
        // therefore come after it.
        mContext = context;
        noteColor = color;
        this.isDialogFragment = isDialogFragment;
        //Draw the View
        init(mContext);
    }

    /**
     * Initialize the View
     */
    private void init(Context context) {
        //initiate layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        //inflate the layout
        View view = inflater.inflate(R.layout.default_note_color_view, null);

        if (view != null) {
            mPager = view.findViewById(R.id.pager);
            // The adapter takes mListener now; setColorChangeListener rebuilds it if called later.
            mAdapter = new SketchColorPickerAdapter(context, mListener, isDialogFragment);
            mAdapter.setGridColor(noteColor);
            mPager.setAdapter(mAdapter);

            mIndicator = view.findViewById(R.id.indicator);
            mIndicator.setViewPager(mPager);

            // density converts dp to px. A 3 dp radius is 9 px at density 3.
            final float density = getResources().getDisplayMetrics().density;

            //Set circle indicator radius
            mIndicator.setFillColor(0xFF737373);
            mIndicator.setStrokeColor(0xFF737373);
            // This page colour has zero alpha, unlike the fill and stroke colours above.
            mIndicator.setPageColor(0x737373);
            mIndicator.setRadius(3 * density);
            mIndicator.setStrokeWidth(1 * density);
            mIndicator.setSnap(true);
        }
        // If inflation returns null, addView receives null.
        addView(view);
    }

    /**
     * Set listener for respective events
     */
    public void setColorChangeListener(ColorPicker.ColorChangeListener listener) {
        this.mListener = listener;
        if (mAdapter != null) {
            mAdapter = new SketchColorPickerAdapter(mContext, mListener, isDialogFragment);
            mAdapter.setGridColor(noteColor);
            mPager.setAdapter(mAdapter);
        }
    }

    /**
     * Set Color for the Color Grids
     */
    public void setGridColor(int color) {
        mAdapter.setGridColor(color);
    }

    public void setColor(int color) {
        mAdapter.setColor(color);
    }

    /**
     * Set Color Selected for the Color Grids
     */
    public void setGridSelectedColor(int color) {
        mAdapter.setGridSelectedColor(color);
    }

    public void setPagingAction(boolean isPagingEnabled) {
        // The meaning is inverted: passing true disables paging, and passing false enables it.
        mPager.setPagingEnabled(true);
        if (isPagingEnabled) {
            mPager.setPagingEnabled(false);
        }
    }


    /**
     * set recent colors to store frequently used colors
     */
    public void setRecentColors(int recentColor, boolean isRecentColor) {
        mAdapter.setRecentColors(recentColor, isRecentColor);
    }

    /**
     * To refresh the recent colors view when the colors pallet is checked
     */
    public void refreshRecentColors() {
        mAdapter.refreshRecentColors();
    }

    public void setDefaultColorView() {
        mAdapter.setDefaultColorView();
    }

    public void setColorPreview(int selectedColor) {
        mAdapter.setColorPreview(selectedColor);
    }
}
