/*
 * Tells DiffUtil how two database model lists differ. Items match by id, and matched items count
 * as unchanged only when their favorite flag, created time and name all agree. Both lists are held
 * by reference, so the old list must not change until the diff has been computed, which both
 * adapters' update methods respect.
 */
package com.zoho.reports.phone.fragments;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.List;

public class DbModelDiffUtil extends DiffUtil.Callback {
    private final List<DatabaseViewModel> oldList;
    private final List<DatabaseViewModel> newList;

    public DbModelDiffUtil(List<DatabaseViewModel> oldList, List<DatabaseViewModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Ids must be non-null, because equals is called on the old item's id.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DatabaseViewModel oldModel = oldList.get(oldItemPosition);
        DatabaseViewModel newModel = newList.get(newItemPosition);

        // Description and shared state are not compared, so a change in only those fields leaves
        // the row as it is. Created time and name must be non-null.
        return oldModel.isFav() == newModel.isFav()
                && oldModel.getCreatedTime().equals(newModel.getCreatedTime())
                && oldModel.getName().equals(newModel.getName());

    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil.Callback returns null here, so changed rows get a full bind with no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
