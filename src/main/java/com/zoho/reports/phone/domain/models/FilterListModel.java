/*
 * One option in a sort picker list: a display name, an icon drawable, an int type code and a
 * selected flag.
 */
package com.zoho.reports.phone.domain.models;

import android.graphics.drawable.Drawable;

public class FilterListModel {
    private Drawable image;
    private String name;
    private int type;
    /**
     * Starts unselected; nothing in this class ensures that only one entry of a list is selected.
     */
    private boolean isSelected = false;

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
