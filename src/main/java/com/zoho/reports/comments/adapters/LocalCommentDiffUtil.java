/*
 * Diffs two comment lists for DiffUtil, keying each row by its author's zuid together with its
 * text rather than by a comment id. Matched rows are rebound only when text, like state or posting
 * state differ. Unlike CommentsDiffUtil, it ignores replies and child lists entirely.
 */
package com.zoho.reports.comments.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.comments.viewModel.CommentsVM;

import java.util.List;

public class LocalCommentDiffUtil extends DiffUtil.Callback {

    private final List<CommentsVM> oldComments;
    private final List<CommentsVM> newComments;

    public LocalCommentDiffUtil(List<CommentsVM> oldComments, List<CommentsVM> newComments) {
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
        // Because the text is part of the key, editing a comment's text turns into a removal plus
        // an insertion rather than a change. Two comments by one author with identical text match
        // each other.
        return oldComments.get(oldItemPosition).getFromZuId().equals(newComments.get(newItemPosition).getFromZuId())
                && oldComments.get(oldItemPosition).getContent().equals(newComments.get(newItemPosition).getContent());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CommentsVM oldComment = oldComments.get(oldItemPosition);
        CommentsVM newComment = newComments.get(newItemPosition);

        // Text is already equal whenever areItemsTheSame held, so in practice only a change in
        // like or posting state makes a matched row rebind.
        return oldComment.getContent().equals(newComment.getContent())
                && (oldComment.isLiked() == newComment.isLiked() )
                && (oldComment.isPosting() == newComment.isPosting());
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
