/*
 * Adapter for a grid of colour swatches. Each item has an inner view tinted with its own colour
 * and an outer view that stays white unless the item is selected; when selected, the outer view
 * takes the item's colour and the item is drawn enlarged. A tap shrinks the previous selection and
 * fades its outer view back to white, then enlarges the tapped item, fades its outer view to the
 * item's colour, stores the new position and reports the colour and position to the ThemeCallBack.
 * The previous selection's views and position are kept in fields so that the next tap can undo
 * them.
 */
package com.zoho.reports.phone.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;

import java.util.ArrayList;
import java.util.List;

public class FlexboxAdapter extends RecyclerView.Adapter<FlexboxAdapter.ViewHolder> {
    /**
     * One colour int per swatch. The constructor replaces this list with the caller's list, and
     * getItemCount reads that list.
     */
    List<Integer> color = new ArrayList<>();
    Context context;
    ThemeCallBack themeCallBack;
    /**
     * Position of the swatch that the next tap resets. It is kept together with oldLayout and
     * oldMain.
     */
    int oldPosition;
    /**
     * Position of the selected swatch; it is set on tap and read while binding.
     */
    int colorSelected = 0;
    int activePosition = 0;


    public FlexboxAdapter(Context context, List<Integer> color, ThemeCallBack themeCallBack, int selectedColor) {
        this.context = context;
        this.color = color;
        this.themeCallBack = themeCallBack;
        this.colorSelected = selectedColor;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Views of the current selection, set when it is bound or tapped. They stay null until then,
     * and a tap with null here has nothing to reset.
     */
    private RelativeLayout oldLayout = null;
    private RelativeLayout oldMain = null;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Binding the selected position records its views as the previous selection and starts the
        // grow animation, so the animation plays again each time the item is rebound.
        if (colorSelected == position) {
            holder.outerColor.getBackground().setColorFilter(color.get(position), PorterDuff.Mode.SRC_ATOP);
            oldLayout = holder.outerColor;
            oldMain = holder.main;
            oldPosition = position;
            scaleView(holder.main, 1f, 1.5f);
        } else {
            holder.outerColor.getBackground().setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        holder.color.getBackground().setColorFilter(color.get(position), PorterDuff.Mode.SRC_ATOP);

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldLayout != null) {

                    scaleView(oldMain, 1.3f, 1f);
                    animate(oldLayout, color.get(oldPosition), AppGlobal.appGlobalInstance.getResources().getColor(R.color.white), false);
                }
                oldLayout = holder.outerColor;
                oldMain = holder.main;
                oldPosition = position;
                scaleView(holder.main, 1f, 1.3f);
                // The ring fades from white to this swatch's colour.
                animate(holder.outerColor, AppGlobal.appGlobalInstance.getResources().getColor(R.color.white), color.get(position), true);

                // Only the animations update the visible swatches. The adapter is not notified, so
                // items that are already bound are not rebound.
                colorSelected = position;
                activePosition = position;
                themeCallBack.onThemeClick(color.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return color.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        RelativeLayout color;
        RelativeLayout outerColor;

        public ViewHolder(View view) {
            super(view);
            main = (RelativeLayout) view.findViewById(R.id.main);
            color = (RelativeLayout) view.findViewById(R.id.color);
            outerColor = (RelativeLayout) view.findViewById(R.id.color_outer);
        }

    }


    /**
     * Receives the tapped swatch's colour int and its adapter position.
     */
    public interface ThemeCallBack {
        void onThemeClick(int color, int position);
    }

    /**
     * Scales v around its own centre over 300 ms and keeps the final scale. For example, going
     * from 1 to 1.3 leaves the view 30% larger.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * Tweens the colour filter on the view's background from colorFrom to colorTo over 200 ms,
     * interpolating each ARGB channel. For example, fading from white to a swatch colour passes
     * through their blends.
     */
    private void animate(final View view, int colorFrom, int colorTo, final boolean animateback) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(200); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
            }

        });
        colorAnimation.start();
    }

}
