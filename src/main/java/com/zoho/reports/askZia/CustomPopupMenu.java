package com.zoho.reports.askZia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

/**
 * A PopupMenu that shows its items' icons. Item clicks still reach the listener set with
 * setOnMenuItemClickListener, since the menu keeps the PopupMenu's callback.
 */
public class CustomPopupMenu extends PopupMenu {

    private final Context context;
    private final View anchor;

    public CustomPopupMenu(Context context, View anchor) {
        super(context, anchor);
        this.context = context;
        this.anchor = anchor;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void show() {
        MenuPopupHelper popupHelper = new MenuPopupHelper(context, (MenuBuilder) getMenu(), anchor);
        popupHelper.setForceShowIcon(true);
        popupHelper.show();
    }
}
