package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Diff callback for the workspace explorer's view type rows. Each row's id is its sub type, so
 * rows are matched by id; contents compare the shown name, icon (sub type) and view count.
 */
public class ExplorerTypesDiffUtil extends DiffUtil.Callback {
    private final List<ReportViewModel> oldTypeList;
    private final List<ReportViewModel> newTypeList;

    public ExplorerTypesDiffUtil(List<ReportViewModel> oldTypeList, List<ReportViewModel> newTypeList) {
        this.oldTypeList = oldTypeList;
        this.newTypeList = newTypeList;
    }

    @Override
    public int getOldListSize() {
        return oldTypeList.size();
    }

    @Override
    public int getNewListSize() {
        return newTypeList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldTypeList.get(oldItemPosition).getId(), newTypeList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ReportViewModel oldType = oldTypeList.get(oldItemPosition);
        ReportViewModel newType = newTypeList.get(newItemPosition);
        return oldType.getCount() == newType.getCount()
                && oldType.getSubType() == newType.getSubType()
                && TextUtils.equals(oldType.getName(), newType.getName());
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
