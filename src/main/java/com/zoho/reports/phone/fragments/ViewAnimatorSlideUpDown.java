/*
 * Animates a view's height by changing LayoutParams.height on every animation frame. slideDown
 * grows a view from 1px to its measured height and then switches to WRAP_CONTENT. slideUp shrinks
 * a view from its current height to 0 and then hides it. slideView moves between two given heights
 * over 300 ms. Animators need a Looper thread, so these are called from the main thread.
 */
package com.zoho.reports.phone.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimatorSlideUpDown {
    public static void slideDown(View view) {
        // The view is made visible before it is measured so that it takes part in layout while it
        // grows.
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = 1;//Bring the init layout height to 1
        view.setLayoutParams(layoutParams);

        // The view is measured at exactly the full screen width with unbounded height, which finds
        // its natural height at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // ofInt is inherited from ValueAnimator and gives a plain int animator with the default
        // duration.
        ValueAnimator animator = ObjectAnimator.ofInt(new int[]{1, height});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // For a target of 200, frames 1 to 199 set exact pixels, and the final value 200
                // switches to WRAP_CONTENT so the view can later follow its content. If the
                // measured height is 1 or less, every frame takes the WRAP_CONTENT branch.
                if (height > value) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = value;//The set layout according to the value changes
                    view.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                }
            }
        });

        animator.start();
    }

    public static void slideUp(View view) {
        // Posting runs the code after pending layout, so getHeight() returns the laid-out size
        // rather than 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ObjectAnimator.ofInt(new int[]{view.getHeight(), 0});
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        // Positive values set the height. The final 0 frame only sets GONE, so the
                        // params keep the last positive height, which slideDown resets to 1.
                        if (value > 0) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = value;
                            view.setLayoutParams(layoutParams);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                });

                animator.start();
            }
        });
    }



    public static void slideView(final View view, int currentHeight, int newHeight) {


        // Unlike the other two methods, this one sets an explicit 300 ms duration.
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(currentHeight, newHeight)
                .setDuration(300);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // The params object is changed in place, so requestLayout() is what makes the new
                // height take effect.
                view.getLayoutParams().height = value.intValue();
                view.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        // An interpolator set on the AnimatorSet applies to its child animators, so the height
        // eases in and out.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(slideAnimator);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

}
