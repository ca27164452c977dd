package com.zoho.reports.phone.util;

import android.text.TextUtils;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Same rows as FavoritesDiffUtil, but a row also counts as changed when its comment count or its
 * unread-comment flag differs.
 */
public class CommentsCountDiffUtil extends FavoritesDiffUtil {

    public CommentsCountDiffUtil(List<ReportViewModel> oldList, List<ReportViewModel> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ReportViewModel oldModel = oldList.get(oldItemPosition);
        ReportViewModel newModel = newList.get(newItemPosition);
        return TextUtils.equals(oldModel.getCommentCount(), newModel.getCommentCount())
                && oldModel.isHasUnReadCount() == newModel.isHasUnReadCount()
                && super.areContentsTheSame(oldItemPosition, newItemPosition);
    }
}
