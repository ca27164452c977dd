package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Same rows as FavoritesDiffUtil, but a row also counts as changed when its comment count or its
 * unread-comment flag differs.
 */
public class CommentsCountDiffUtil extends DiffUtil.Callback {
    private final List<ReportViewModel> oldList;
    private final List<ReportViewModel> newList;

    public CommentsCountDiffUtil(List<ReportViewModel> oldList, List<ReportViewModel> newList) {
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
        return TextUtils.equals(oldModel.getCommentCount(), newModel.getCommentCount())
                && oldModel.isHasUnReadCount() == newModel.isHasUnReadCount()
                && oldModel.isFav() == newModel.isFav()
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
