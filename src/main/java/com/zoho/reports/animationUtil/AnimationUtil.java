package com.zoho.reports.animationUtil;

import android.view.View;

/**
 * Fade animations for the comment screens. A fade-in shows the view and raises its alpha from 0
 * to 1; a fade-out lowers the alpha to 0 and then hides the view and restores its alpha, so a
 * later setVisibility(VISIBLE) shows it fully.
 */
public class AnimationUtil {
    public static AnimationUtil instance;

    private static final long DEFAULT_DURATION = 300;

    public static AnimationUtil getInstance() {
        if (instance == null) {
            instance = new AnimationUtil();
        }
        return instance;
    }

    /**
     * Fades the view in (fadeIn true) or out; a faded-out view ends INVISIBLE.
     */
    public void fadeAnimation(View view, boolean fadeIn) {
        fade(view, fadeIn, DEFAULT_DURATION, View.INVISIBLE);
    }

    public void fadeAnimation(View view, boolean fadeIn, long duration) {
        fade(view, fadeIn, duration, View.INVISIBLE);
    }

    /**
     * Like fadeAnimation, but a faded-out view ends GONE and gives up its space.
     */
    public void fadeAnimationGone(View view, boolean fadeIn, long duration) {
        fade(view, fadeIn, duration, View.GONE);
    }

    /**
     * Fades the view out; it ends INVISIBLE when keepSpace is true and GONE otherwise.
     */
    public void fadeOutAnimation(View view, boolean keepSpace, long duration) {
        fade(view, false, duration, keepSpace ? View.INVISIBLE : View.GONE);
    }

    /**
     * Fades the first view out (ending INVISIBLE) while the second fades in in its place.
     */
    public void fadeAnimationReplace(View fadeOutView, View fadeInView) {
        fade(fadeOutView, false, DEFAULT_DURATION, View.INVISIBLE);
        fade(fadeInView, true, DEFAULT_DURATION, View.INVISIBLE);
    }

    private void fade(final View view, boolean fadeIn, long duration, final int hiddenVisibility) {
        view.animate().cancel();
        if (fadeIn) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration);
        } else {
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
                view.setVisibility(hiddenVisibility);
                view.setAlpha(1f);
            });
        }
    }
}
