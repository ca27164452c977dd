/*
 * A RelativeLayout that catches the back key before the input method sees it and sends a completed
 * back press to a SuggestionDialogFragment held in a static field. While no fragment is
 * registered, key events pass through unchanged.
 */
package com.zoho.ask.zia.analytics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.zoho.ask.zia.analytics.dialog.SuggestionDialogFragment;

/**
 * Used to track the back button in custom keyboard.
 */
public class ZRelativeLayout extends RelativeLayout {

    /**
     * Because this is static, every instance forwards to the same fragment, and setting it to null
     * restores normal back handling.
     */
    private static SuggestionDialogFragment suggestionDialogFragment;
    private static final String TAG = "SearchLayout";

    public ZRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZRelativeLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public static void setSuggestionDialogFragment(SuggestionDialogFragment fragment) {
        suggestionDialogFragment = fragment;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (suggestionDialogFragment != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                // Without a dispatcher state the down and up cannot be paired, so the event falls
                // through to the default handling.
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled() && state.isTracking(event)) {
                        suggestionDialogFragment.onBackPressed();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
