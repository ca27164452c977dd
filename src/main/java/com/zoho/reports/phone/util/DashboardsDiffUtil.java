package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Diff callback for view and dashboard rows. Rows are matched by view id. Contents compare the
 * fields the list, grid and search rows show: name, description, sub type, viewed time, count,
 * favourite and shared state.
 */
public class DashboardsDiffUtil extends DiffUtil.Callback {
    private final List<ReportViewModel> oldList;
    private final List<ReportViewModel> newList;

    public DashboardsDiffUtil(List<ReportViewModel> oldList, List<ReportViewModel> newList) {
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
        return TextUtils.equals(oldModel.getName(), newModel.getName())
                && TextUtils.equals(oldModel.getDescription(), newModel.getDescription())
                && TextUtils.equals(oldModel.getViewedTime(), newModel.getViewedTime())
                && oldModel.getSubType() == newModel.getSubType()
                && oldModel.getCount() == newModel.getCount()
                && oldModel.isFav() == newModel.isFav()
                && oldModel.isShared() == newModel.isShared();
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
