/*
 * Compares two attachment lists for DiffUtil. Attachments with equal names count as the same row,
 * and AttachmentVM's own equals decides whether that row needs rebinding. Both lists are read by
 * position only and are held, not copied.
 */
package com.zoho.reports.comments.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.comments.viewModel.AttachmentVM;

import java.util.List;

public class FileDiffUtil extends DiffUtil.Callback {

    private final List<AttachmentVM> oldAttachments;
    private final List<AttachmentVM> newAttachments;

    public FileDiffUtil(List<AttachmentVM> oldAttachments, List<AttachmentVM> newAttachments) {
        this.oldAttachments = oldAttachments;
        this.newAttachments = newAttachments;
    }

    @Override
    public int getOldListSize() {
        return oldAttachments.size();
    }

    @Override
    public int getNewListSize() {
        return newAttachments.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The name is the row key, so two attachments with the same name in one list cannot be
        // told apart by the diff. The old item's name must be non-null.
        return oldAttachments.get(oldItemPosition).name.equals(newAttachments.get(newItemPosition).name);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        AttachmentVM oldAttachment = oldAttachments.get(oldItemPosition);
        AttachmentVM newAttachment = newAttachments.get(newItemPosition);

        // Compare the whole attachment, so a row whose content changed under the same name is
        // rebound.
        return oldAttachment.equals(newAttachment);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // A null payload from the base means a changed attachment row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

}
