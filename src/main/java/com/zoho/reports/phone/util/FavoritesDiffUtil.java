package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Diff callback for the recents, dashboards and favourites rows. Rows are matched by view id.
 * Contents compare what a row shows: name, description, sub type, workspace name, viewed time,
 * favourite star and shared icon.
 */
public class FavoritesDiffUtil extends DiffUtil.Callback {
    protected final List<ReportViewModel> oldList;
    protected final List<ReportViewModel> newList;

    public FavoritesDiffUtil(List<ReportViewModel> oldList, List<ReportViewModel> newList) {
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
        return TextUtils.equals(oldList.get(oldItemPosition).getId(), newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ReportViewModel oldModel = oldList.get(oldItemPosition);
        ReportViewModel newModel = newList.get(newItemPosition);
        return oldModel.isFav() == newModel.isFav()
                && oldModel.isShared() == newModel.isShared()
                && oldModel.getSubType() == newModel.getSubType()
                && TextUtils.equals(oldModel.getName(), newModel.getName())
                && TextUtils.equals(oldModel.getDescription(), newModel.getDescription())
                && TextUtils.equals(oldModel.getDbName(), newModel.getDbName())
                && TextUtils.equals(oldModel.getViewedTime(), newModel.getViewedTime());
    }

    /**
     * No payload: a changed row gets a full bind.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
