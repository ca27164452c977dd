package com.zoho.reports.phone.util;

import android.text.TextUtils;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Diff callback for view and dashboard rows. Rows are matched by view id, as in FavoritesDiffUtil.
 * Contents compare the fields the list, grid and search rows show: name, description, sub type,
 * viewed time, count, favourite and shared state.
 */
public class DashboardsDiffUtil extends FavoritesDiffUtil {

    public DashboardsDiffUtil(List<ReportViewModel> oldList, List<ReportViewModel> newList) {
        super(oldList, newList);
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
}
