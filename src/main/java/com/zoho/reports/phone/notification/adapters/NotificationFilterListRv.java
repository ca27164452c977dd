/*
 * A RecyclerView adapter that lists a fixed set of notification filter rows, each with a label and
 * an icon taken from two parallel resource arrays indexed by row position. While binding, the row
 * at `selectedFilter` is drawn in the theme's primary colour with a medium typeface, and every
 * other row is drawn grey with a regular typeface. A click greys out the row remembered in
 * `previousText`/`previousImage`, highlights the clicked row, remembers it as the new previous
 * row, and passes its position to the callback.
 */
package com.zoho.reports.phone.notification.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

public class NotificationFilterListRv extends RecyclerView.Adapter<NotificationFilterListRv.ViewHolder> {
    /**
     * These values equal the row positions, so a filter constant can be used directly as a
     * `selectedFilter` or as the position reported to the callback.
     */
    public static final int ALL = 0;
    public static final int SHARED = 1;
    public static final int ALERT = 2;
    public static final int COMMENTS = 3;
    public static final int WARNING = 4;
    /**
     * This array and `image` must stay the same length and in the same order. The row count comes
     * from this array, so a shorter `image` array would fail on the missing index.
     */
    private int[] filterList = new int[]{R.string.notifications_category_all, R.string.notifications_category_shared, R.string.notifications_category_alert, R.string.notifications_category_comments, R.string.notifications_category_warning};
    private int[] image = new int[]{R.drawable.notification_type_all, R.drawable.notification_type_share, R.drawable.notification_type_alert, R.drawable.notification_type_comment, R.drawable.notification_type_warning};
    private NotificationFilterRvCallBack callBack;
    private Context context;
    private int selectedFilter;
    /**
     * Stays -1 until the first click, after which it holds the last clicked position.
     */
    private int selectedPosition = -1;
    /**
     * Null until row 0 or the selected row is bound, then set to that row's views and replaced on
     * every click. The click handler reads it without a null check.
     */
    private VTextView previousText = null;
    private ImageView previousImage = null;

    /**
     * `selectedFilter` is the position highlighted when rows are bound, for example 3 for the
     * comments row.
     */
    public NotificationFilterListRv(NotificationFilterRvCallBack callBack, Context context, int selectedFilter) {
        this.callBack = callBack;
        this.context = context;
        this.selectedFilter = selectedFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_notification_filter_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The same position indexes both arrays, so row 2 shows the alert label with the alert
        // icon.
        holder.text.setText(filterList[position]);
        holder.imageView.setImageResource(image[position]);
        // The first row, or the selected row once bound, becomes the initial target that the first click un-highlights.
        if (position == 0 || position == selectedFilter) {
            previousText = holder.text;
            previousImage = holder.imageView;
        }
        if (position == selectedFilter) {
            holder.text.setTextColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimary));
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(AppUtil.instance.getThemeColor(context, R.attr.themePrimary)));
            holder.text.setTypeface(Constants.robotoMedium);
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.grey_7));
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.grey_7)));
            holder.text.setTypeface(Constants.robotoRegular);
        }

        // The listener captures this bind's `position` and `holder`, so each click reports the
        // position the row had when it was bound.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the previous row comes before highlighting the clicked one. When the
                // same row is clicked twice, it is greyed out and then immediately re-highlighted,
                // so it stays selected.
                previousText.setTextColor(context.getResources().getColor(R.color.grey_7));
                ImageViewCompat.setImageTintList(previousImage, ColorStateList.valueOf(context.getResources().getColor(R.color.grey_7)));
                previousText.setTypeface(Constants.robotoRegular);
                selectedPosition = position;
                holder.text.setTextColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimary));
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(AppUtil.instance.getThemeColor(context, R.attr.themePrimary)));
                holder.text.setTypeface(Constants.robotoMedium);
                previousText = holder.text;
                previousImage = holder.imageView;
                // The callback runs only after the visual state has been switched.
                callBack.onFilterClick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Always five, the length of `filterList`.
        return filterList.length;
    }

    /**
     * Implemented by the screen that owns the list. It receives the clicked position, which is one
     * of the filter constants.
     */
    public interface NotificationFilterRvCallBack {
        public void onFilterClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private VTextView text;
        private RelativeLayout card;
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looks up the icon, label and clickable container once per inflated row, so
            // `onBindViewHolder` only sets values on them.
            imageView = itemView.findViewById(R.id.iv_reply_icon);
            text = itemView.findViewById(R.id.tv_reply_comment_detail);
            card = itemView.findViewById(R.id.card);
        }
    }

}
