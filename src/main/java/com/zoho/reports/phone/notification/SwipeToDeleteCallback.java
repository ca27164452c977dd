package com.zoho.reports.phone.notification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;

/**
 * Swipe-to-delete for the notification list: rows can be swiped left or right (no dragging).
 * While a row is swiped, a red background with a delete icon is drawn in the uncovered area.
 * The host overrides onSwiped to remove the row.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final ColorDrawable background;
    private final Drawable deleteIcon;

    public SwipeToDeleteCallback(Context context) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        background = new ColorDrawable(ContextCompat.getColor(context, R.color.Red));
        deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int dx = (int) dX;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dx != 0) {
            int iconSize = deleteIcon != null ? deleteIcon.getIntrinsicHeight() : 0;
            int iconMargin = (itemView.getHeight() - iconSize) / 2;
            int iconTop = itemView.getTop() + iconMargin;
            if (dx > 0) {
                // Swiping right uncovers the left edge.
                background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dx, itemView.getBottom());
                if (deleteIcon != null) {
                    deleteIcon.setBounds(itemView.getLeft() + iconMargin, iconTop, itemView.getLeft() + iconMargin + iconSize, iconTop + iconSize);
                }
            } else {
                // Swiping left uncovers the right edge.
                background.setBounds(itemView.getRight() + dx, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                if (deleteIcon != null) {
                    deleteIcon.setBounds(itemView.getRight() - iconMargin - iconSize, iconTop, itemView.getRight() - iconMargin, iconTop + iconSize);
                }
            }
            background.draw(canvas);
            // The icon is drawn only once enough of the row is uncovered to hold it.
            if (deleteIcon != null && Math.abs(dx) > iconMargin + iconSize) {
                deleteIcon.draw(canvas);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
