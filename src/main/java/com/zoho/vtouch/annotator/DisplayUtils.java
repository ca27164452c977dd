package com.zoho.vtouch.annotator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.zoho.scribble.UtilsKt;

/**
 * Screen sizes the annotator fits its sketch into.
 */
public class DisplayUtils {

    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final int DEFAULT_ACTION_BAR_DP = 56;

    /**
     * A device counts as a tablet when its smallest side is at least 600 dp, the same bound as
     * the sw600dp resource folders.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * True while the activity behind the context shares the screen with another app. A context
     * that wraps no activity is never in multi-window mode.
     */
    public static boolean isMultiWindow(Context context) {
        Activity activity = getActivity(context);
        return activity != null && UtilsKt.isInMultiWindowModeActive(activity);
    }

    /**
     * Width of the whole display, or in multi-window mode the width of the app's own window.
     */
    public static int getDisplayWidth(Context context, boolean isMultiWindow) {
        if (isMultiWindow) {
            Configuration configuration = context.getResources().getConfiguration();
            return Math.round(configuration.screenWidthDp * context.getResources().getDisplayMetrics().density);
        }
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Height of the whole display, or in multi-window mode the height of the app's own window.
     */
    public static int getDisplayHeight(Context context) {
        if (isMultiWindow(context)) {
            Configuration configuration = context.getResources().getConfiguration();
            return Math.round(configuration.screenHeightDp * context.getResources().getDisplayMetrics().density);
        }
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Height left for the sketch: the window's usable height (without the system bars) less the
     * toolbar above the sketch and the tool row below it, each one action bar high.
     */
    public static int getSketchDisplayHeight(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int windowHeight = Math.round(configuration.screenHeightDp * context.getResources().getDisplayMetrics().density);
        return Math.max(1, windowHeight - 2 * getActionBarHeight(context));
    }

    /**
     * Stroke sizes are given for an xhdpi screen. This is the size of one pixel of the current
     * screen in those units, so PaintView divides a size by it: size 3 is 3 px on xhdpi and 4 px
     * on an xxhdpi screen (factor 2/3).
     */
    public static float getCurrentScreenSize(Context context) {
        return (float) DisplayMetrics.DENSITY_XHIGH / context.getResources().getDisplayMetrics().densityDpi;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    private static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return UtilsKt.convertDpToPixel(DEFAULT_ACTION_BAR_DP, context);
    }

    private static Activity getActivity(Context context) {
        // Views get their activity wrapped in theme contexts, so the wrappers are unwound.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
