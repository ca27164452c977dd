package com.zoho.vtouch.annotator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zoho.scribble.ScribblePreferencesUtil;
import com.zoho.scribble.UtilsKt;
import com.zoho.vtouch.annotator.AnnotatorI18NManager;
import com.zoho.vtouch.annotator.ColorPicker;
import com.zoho.vtouch.annotator.views.CircularView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of SketchColorView: the stock colours, the recently used colours and a colour wheel with
 * a preview of the colour on it. A swatch tap reports the colour as final (latest = true); the
 * wheel reports every move itself and releases focus when the finger lifts.
 */
public class SketchColorPickerAdapter extends PagerAdapter {

    private static final int PAGE_STOCK = 0;
    private static final int PAGE_RECENT = 1;
    private static final int PAGE_CUSTOM = 2;
    private static final int PAGE_COUNT = 3;
    private static final int RECENT_LIMIT = 9;
    private static final int SELECTED_RING_COLOR = 0xFF212121;
    private static final int RING_COLOR = 0xFFBDBDBD;

    private final Context mContext;
    private final ColorPicker.ColorChangeListener mListener;
    /**
     * A dialog is narrower than the sketch screen, so it shows fewer swatches a row.
     */
    private final boolean isDialogFragment;
    private final List<Integer> stockColors;
    private final List<Integer> recentColors = new ArrayList<>();
    private final View[] pages = new View[PAGE_COUNT];
    private final List<CircularView> swatches = new ArrayList<>();
    private LinearLayout recentRow;
    private ColorPicker colorPicker;
    private CircularView colorPreview;
    /**
     * The colour the view was opened with, which setDefaultColorView returns to.
     */
    private int gridColor = Color.BLACK;
    private int selectedColor = Color.BLACK;
    private int customColor = Color.BLACK;

    public SketchColorPickerAdapter(Context context, ColorPicker.ColorChangeListener listener, boolean isDialogFragment) {
        this.mContext = context;
        this.mListener = listener;
        this.isDialogFragment = isDialogFragment;
        stockColors = ScribblePreferencesUtil.getInstance().getStockNoteColors(context);
        recentColors.addAll(ScribblePreferencesUtil.getInstance().getRecentColors(context));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are built once and kept, so swatches and the wheel keep their state while the
        // pager drops and re-adds them.
        if (pages[position] == null) {
            switch (position) {
                case PAGE_STOCK:
                    pages[position] = createStockPage();
                    break;
                case PAGE_RECENT:
                    pages[position] = createRecentPage();
                    break;
                default:
                    pages[position] = createCustomPage();
                    break;
            }
        }
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Colour the view opens with; it is selected on the swatches and on the wheel.
     */
    public void setGridColor(int color) {
        gridColor = color;
        setGridSelectedColor(color);
        setColor(color);
    }

    /**
     * Puts the wheel and its preview on the colour without telling the listener.
     */
    public void setColor(int color) {
        customColor = color;
        if (colorPicker != null) {
            colorPicker.setColor(color);
        }
        setColorPreview(color);
    }

    /**
     * Rings the swatch of this colour on the stock and recent pages; no swatch is ringed when
     * the colour is on neither.
     */
    public void setGridSelectedColor(int color) {
        selectedColor = color;
        for (CircularView swatch : swatches) {
            markSwatch(swatch, (Integer) swatch.getTag() == color);
        }
    }

    /**
     * Keeps the colour at the head of the recently used colours (at most RECENT_LIMIT, no
     * repeats) and saves them. isRecentColor false leaves the list alone, as for a stock colour,
     * which always shows on the first page.
     */
    public void setRecentColors(int color, boolean isRecentColor) {
        if (!isRecentColor) {
            return;
        }
        recentColors.remove(Integer.valueOf(color));
        recentColors.add(0, color);
        while (recentColors.size() > RECENT_LIMIT) {
            recentColors.remove(recentColors.size() - 1);
        }
        ScribblePreferencesUtil.getInstance().saveSketchRecentColors(mContext, new ArrayList<>(recentColors));
    }

    /**
     * Redraws the recent page from the saved colours.
     */
    public void refreshRecentColors() {
        recentColors.clear();
        recentColors.addAll(ScribblePreferencesUtil.getInstance().getRecentColors(mContext));
        fillRecentRow();
    }

    /**
     * Returns the swatches and the wheel to the colour given to setGridColor.
     */
    public void setDefaultColorView() {
        setGridSelectedColor(gridColor);
        setColor(gridColor);
    }

    public void setColorPreview(int color) {
        if (colorPreview != null) {
            colorPreview.setBackgroundCircleColor(color);
        }
    }

    private int getColumns() {
        return isDialogFragment ? 6 : 9;
    }

    private View createStockPage() {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        LinearLayout row = null;
        for (int index = 0; index < stockColors.size(); index++) {
            if (index % getColumns() == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            }
            row.addView(createSwatchCell(stockColors.get(index)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The last row is padded with empty cells so its swatches line up with the rows above.
        for (int index = stockColors.size(); row != null && index % getColumns() != 0; index++) {
            row.addView(new View(mContext), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return page;
    }

    private View createRecentPage() {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(AnnotatorI18NManager.Companion.getString(mContext, AnnotatorI18NManager.Companion.getRECENTLY_USED()));
        title.setTextColor(0xFF616161);
        title.setPadding(dp(12), 0, dp(12), dp(4));
        page.addView(title);
        recentRow = new LinearLayout(mContext);
        recentRow.setOrientation(LinearLayout.HORIZONTAL);
        page.addView(recentRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        fillRecentRow();
        return page;
    }

    private void fillRecentRow() {
        if (recentRow == null) {
            return;
        }
        for (int index = 0; index < recentRow.getChildCount(); index++) {
            View cell = recentRow.getChildAt(index);
            if (cell instanceof FrameLayout && ((FrameLayout) cell).getChildCount() > 0) {
                swatches.remove(((FrameLayout) cell).getChildAt(0));
            }
        }
        recentRow.removeAllViews();
        for (int index = 0; index < getColumns(); index++) {
            View cell = index < recentColors.size() ? createSwatchCell(recentColors.get(index)) : new View(mContext);
            recentRow.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View createCustomPage() {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER);
        colorPicker = new ColorPicker(mContext);
        colorPicker.setOnColorChangeListener(mListener);
        colorPicker.setColor(customColor);
        // The wheel measures itself square on the page height.
        page.addView(colorPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        colorPreview = new CircularView(mContext);
        colorPreview.setCircleBorderColor(RING_COLOR);
        colorPreview.setCircleBorderWidth(dp(1));
        colorPreview.setBackgroundCircleColor(customColor);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        previewParams.setMargins(dp(8), 0, dp(16), 0);
        page.addView(colorPreview, previewParams);
        return page;
    }

    private View createSwatchCell(final int color) {
        FrameLayout cell = new FrameLayout(mContext);
        CircularView swatch = new CircularView(mContext);
        swatch.setTag(color);
        swatch.setCircleRadiusOffset(dp(2));
        swatch.setBackgroundCircleColor(color);
        markSwatch(swatch, color == selectedColor);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGridSelectedColor(color);
                setColor(color);
                if (mListener != null) {
                    mListener.onColorChange(color, true, true);
                }
            }
        });
        cell.addView(swatch, new FrameLayout.LayoutParams(dp(34), dp(34), Gravity.CENTER));
        swatches.add(swatch);
        return cell;
    }

    private void markSwatch(CircularView swatch, boolean selected) {
        swatch.setCircleBorderColor(selected ? SELECTED_RING_COLOR : RING_COLOR);
        swatch.setCircleBorderWidth(selected ? dp(3) : dp(1));
        swatch.invalidate();
    }

    private int dp(int value) {
        return UtilsKt.convertDpToPixel(value, mContext);
    }
}
