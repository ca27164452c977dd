/*
 * Gives DiffUtil the old and new folder rows so it can work out which explorer rows to insert,
 * remove, move or rebind. DiffUtil first pairs rows with areItemsTheSame, and only for paired rows
 * asks areContentsTheSame whether the shown data changed.
 */
package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Diff callback for the workspace explorer's folder rows. Folders are matched by folder id;
 * contents compare the shown name, view count and description.
 */
public class FolderDiffUtil extends DiffUtil.Callback {
    /**
     * Both lists are kept as passed in and read only by position, so neither should change while
     * the diff is being calculated.
     */
    private final List<ReportViewModel> oldFolderList;
    private final List<ReportViewModel> newFolderList;

    public FolderDiffUtil(List<ReportViewModel> oldFolderList, List<ReportViewModel> newFolderList) {
        this.oldFolderList = oldFolderList;
        this.newFolderList = newFolderList;
    }

    @Override
    public int getOldListSize() {
        return oldFolderList.size();
    }

    @Override
    public int getNewListSize() {
        return newFolderList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null ids as equal, so two folders without an id are paired
        // as the same row.
        return TextUtils.equals(oldFolderList.get(oldItemPosition).getId(), newFolderList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ReportViewModel oldFolder = oldFolderList.get(oldItemPosition);
        ReportViewModel newFolder = newFolderList.get(newItemPosition);
        // A folder whose view count goes from 3 to 4 fails here and is rebound, even if its name
        // and description stay the same.
        return oldFolder.getCount() == newFolder.getCount()
                && TextUtils.equals(oldFolder.getName(), newFolder.getName())
                && TextUtils.equals(oldFolder.getDescription(), newFolder.getDescription());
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
