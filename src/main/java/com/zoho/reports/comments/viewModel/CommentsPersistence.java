/*
 * A single static LiveData, shared by every caller, holds the latest comment list. postComments
 * posts the list asynchronously and returns that same instance on each call.
 */
package com.zoho.reports.comments.viewModel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class CommentsPersistence {

    private static final MutableLiveData<List<CommentsVM>> commentList =
            new MutableLiveData<>();

    public static MutableLiveData<List<CommentsVM>> postComments(List<CommentsVM> commentsVMS){
        commentList.postValue(commentsVMS);
        return commentList;
    }
}
