/*
 * Tells RecyclerView's DiffUtil how two snapshots of a comment list differ, so an adapter can
 * apply only the rows that changed. DiffUtil reads both sizes, matches old and new rows by comment
 * id in areItemsTheSame, and then calls areContentsTheSame on each matched pair to decide whether
 * that row must be rebound. Both lists are held by reference and must not change while the diff
 * runs.
 */
package com.zoho.reports.comments.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.comments.viewModel.CommentsVM;

import java.util.List;

public class CommentsDiffUtil extends DiffUtil.Callback {

    private final List<CommentsVM> oldComments;
    private final List<CommentsVM> newComments;

    public CommentsDiffUtil(List<CommentsVM> oldComments, List<CommentsVM> newComments) {
        this.oldComments = oldComments;
        this.newComments = newComments;
    }

    @Override
    public int getOldListSize() {
        return oldComments.size();
    }

    @Override
    public int getNewListSize() {
        return newComments.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Row identity is the comment id alone, and the old item's id must be non-null because
        // equals is called on it.
        return oldComments.get(oldItemPosition).getCommentsId().equals(newComments.get(newItemPosition).getCommentsId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CommentsVM oldComment = oldComments.get(oldItemPosition);
        CommentsVM newComment = newComments.get(newItemPosition);
        // If either side lacks a child list, the pair always counts as changed and the row is
        // rebound on every diff. Otherwise text, like state, posting state and reply count must
        // all match: the same text and likes with replies going from 2 to 3 gives false.
        if (oldComment.getChildComments() != null && newComment.getChildComments() != null) {
            return oldComment.getContent().equals(newComment.getContent())
                    && (oldComment.isLiked() == newComment.isLiked())
                    && (oldComment.isPosting() == newComment.isPosting())
                    && (oldComment.getChildComments().size() == newComment.getChildComments().size());
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base returns null, so a changed row is rebound in full rather than through a partial
        // payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
