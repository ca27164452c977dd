/*
 * Lists the replies under one parent comment: author photo or initials, time, HTML content with a
 * see-more cutoff, like state, and a delete or pending-post icon. Rows are bound from
 * childCommentsList. While showAllChild is false, getItemCount and the diff helper shown both
 * limit the rows to the first two replies. Likes are applied to the comment model and the row at
 * once and then reported through ChildCommentsRvCallBack; deletes, see-more taps and opening the
 * liked list are only forwarded. Ownership and photos load in the background, and their callbacks
 * use isBoundTo to ignore results for rows that now show another comment.
 */
package com.zoho.reports.comments.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.animationUtil.AnimationUtil;
import com.zoho.reports.comments.useCase.SetOwnedUC;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.notification.UseCase.FetchSingleContactUC;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChildCommentAdapter extends RecyclerView.Adapter<ChildCommentAdapter.ViewHolder> {
    private final ChildCommentsRvCallBack callback;
    /**
     * Content with more lines than this is clipped to this many until see more is tapped; for
     * example, 9 lines show as 6 with the link visible.
     */
    private final int seeMoreLineCount = 6;
    /**
     * Position of the parent comment in the outer list, passed back unchanged in onDeleteChild.
     */
    private final int parentPosition;
    private Context context;
    /**
     * Private copy of the replies. The constructor and each update method copy the incoming list,
     * and delete removes from this copy, so the caller's list is never changed by the adapter.
     */
    private List<CommentsVM> childCommentsList;
    /**
     * When false, only the first two replies are counted and diffed.
     */
    boolean showAllChild;


    public ChildCommentAdapter(List<CommentsVM> childComments, Context context, boolean showAllChild, ChildCommentsRvCallBack callback, int parentPosition) {
        this.childCommentsList = new ArrayList<>(childComments);
        this.context = context;
        this.showAllChild = showAllChild;
        this.callback = callback;
        this.parentPosition = parentPosition;
    }

    @NonNull
    @Override
    public ChildCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_rv_listing_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCommentAdapter.ViewHolder holder, int position) {

        CommentsVM childComment = childCommentsList.get(position);
        String comment = childComment.getContent();
        String fromDisplayName = childComment.getFromDisplayName();
        boolean isPosting = childComment.isPosting();

        holder.commentTimeTv.setText(AppUtil.instance.epocToDateWithTime(childComment.getTime()));
        if (!TextUtils.isEmpty(comment)) {
            holder.commentContentTv.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Content goes through CommentAdapter.replacingRGBWithHex before HTML parsing. The
                // two branches differ only in the fromHtml overload, since the form taking a flag
                // needs API level 24 (N).
                holder.commentContentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(comment), Html.FROM_HTML_MODE_LEGACY));
            } else
                holder.commentContentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(comment)));
            // getLineCount returns 0 until the TextView has been laid out with its new text, so
            // the line check is posted to run after layout.
            holder.commentContentTv.post(() -> {
                int lineCount = holder.commentContentTv.getLineCount();
                if (lineCount > seeMoreLineCount) {
                    // isShowMore on the model keeps the expanded state across rebinds; once it is
                    // true, the link stays hidden and no line limit is applied here.
                    if (!childComment.isShowMore())
                        holder.commentContentTv.setMaxLines(seeMoreLineCount);
                    holder.seeMoreTv.setVisibility(childComment.isShowMore() ? View.GONE : View.VISIBLE);
                    holder.seeMoreTv.setOnClickListener(v -> {
                        childComment.setShowMore(true);
                        AnimationUtil.getInstance().fadeAnimation(holder.seeMoreTv, false, 150);
                        // The position is read when the link is tapped rather than captured at
                        // bind, so it reflects any inserts or removals since then.
                        callback.onSeeMoreClick(childComment, holder.commentContentTv, holder.getAdapterPosition());
                    });
                } else {
                    // Content of six lines or fewer gets new layout params that place it below the
                    // time with a dimen6 top margin, replacing the params from the layout file.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_comment_time);
                    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dimen6);
                    layoutParams.setMargins(0, dimensionPixelSize, 0, 0);
                    holder.commentContentTv.setLayoutParams(layoutParams);
                    holder.seeMoreTv.setVisibility(View.GONE);
                }
            });
        } else {
            holder.commentContentTv.setVisibility(View.GONE);
        }
        // A bitmap already on the model is used directly. Otherwise the initials from
        // defaultUserPhoto are shown while getContacts looks for a cached file or fetches the
        // photo.
        if (childComment.getUserImage() != null) {
            holder.userImageRv.setImageBitmap(childComment.getUserImage());
            holder.userImageText.setVisibility(View.INVISIBLE);
            holder.userImageRv.setVisibility(View.VISIBLE);
        } else {
            holder.userImageText.setVisibility(View.VISIBLE);
            holder.userImageRv.setVisibility(View.INVISIBLE);
            holder.userImageText.setText(AppUtil.instance.defaultUserPhoto(childComment.getFromDisplayName()));
            getContacts(holder, childComment);
        }

        // Child rows always use the plain name container; the reply variant is INVISIBLE, so it
        // keeps its space in the layout.
        holder.nameContainer.setVisibility(View.VISIBLE);
        holder.nameContainerWithReply.setVisibility(View.INVISIBLE);

        holder.userNameTv.setText(fromDisplayName);
        holder.userNameTv.setTypeface(Constants.robotoBold);
        // A reply still posting hides delete and shows the pending icon; otherwise setClose works
        // out ownership in the background.
        if (isPosting) {
            holder.close.setVisibility(View.INVISIBLE);
            holder.posting.setVisibility(View.VISIBLE);

        } else
            setClose(childComment, holder);
        // Clips the attachment image to the outline of its background.
        holder.attachment.setClipToOutline(true);

        // With at least one like, the count and the container that opens the liked list are shown.
        // The icon is first set active and then recoloured by whether the current user is among
        // the likers.
        if (childComment.getLikes() != null && childComment.getLikes().size() > 0) {
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_active), PorterDuff.Mode.SRC_ATOP);
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(String.valueOf(childComment.getLikes().size()));
            holder.likeSymbol.setVisibility(View.VISIBLE);
            if (childComment.isOwnLiked()) {
                holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_active), PorterDuff.Mode.SRC_ATOP);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.like_active));
                holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_liked_button_title));
            } else {
                holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_like_button_title));
            }
        } else {
            holder.likeSymbol.setVisibility(View.GONE);
            holder.likeKeyWord.setText(context.getString(R.string.comments_like_button_title));
            holder.likeCount.setVisibility(View.GONE);
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);

        }
        // These three listeners read the position when tapped and ignore taps while the holder has
        // no position, for example while its row is being removed.
        holder.close.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;
            // Hands over this adapter, whose delete(int) the owner can call with the same child
            // position.
            callback.onDeleteChild(childCommentsList.get(adapterPosition), adapterPosition, this, parentPosition);
        });
        holder.likeKeyWord.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;
            likeUnLikeComment(holder, childCommentsList.get(adapterPosition), adapterPosition);
        });
        holder.likeSymbol.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;
            callback.onShowLikedParticipant(childCommentsList.get(adapterPosition));
        });
        // Runs after the isPosting branch and overrides its icon state. Status 0 shows the pending
        // icon and hides the like label; any other status shows delete only when isOwnComment is
        // true. A setClose result that arrives later can still change the delete icon unless the
        // status is 0.
        if (childComment.getCommentStatus() == 0) {
            holder.close.setVisibility(View.INVISIBLE);
            holder.posting.setVisibility(View.VISIBLE);
            holder.likeKeyWord.setVisibility(View.INVISIBLE);
        } else {
            holder.close.setVisibility(childComment.isOwnComment() ? View.VISIBLE : View.INVISIBLE);
            holder.posting.setVisibility(View.INVISIBLE);
            holder.likeKeyWord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the current user's like: builds a contact from UserUtil for the current user, adds
     * it to or removes it from the comment's like list, updates the label, colours and count on
     * the row, then reports the new state through onLikeClick with the given position.
     */
    private void likeUnLikeComment(ViewHolder holder, CommentsVM currentComment, int position) {
        ContactViewModel contactViewModel = new ContactViewModel();
        contactViewModel.setContactFirstName(UserUtil.instance.getUserName());
        contactViewModel.setContactZuid(UserUtil.instance.getUserZuId());
        contactViewModel.setContactEmailAddress(UserUtil.instance.getUserEmailId());
        List<ContactViewModel> likeList = currentComment.getLikes();
        // The size starts from the list before the change. For example, 3 likes with the user's
        // own like gives 2 after unliking. With a null list, liking starts a new list and shows 1.
        int size;
        size = likeList != null ? currentComment.getLikes().size() : 0;

        if (currentComment.isOwnLiked()) {
            size--;
            holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_like_button_title));
            currentComment.setOwnLiked(false);
            currentComment.setLiked(false);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.black));
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.black));
            if (likeList != null) {
                // List.remove matches by equals, so the freshly built contact removes an entry
                // only if ContactViewModel equality treats it as the stored one.
                likeList.remove(contactViewModel);
                currentComment.setLikes(likeList);
            }

        } else {
            if (likeList == null) {
                likeList = new ArrayList<>();
            }
            likeList.add(contactViewModel);
            currentComment.setLikes(likeList);
            size++;
            currentComment.setOwnLiked(true);
            currentComment.setLiked(true);
            holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_liked_button_title));
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_active), PorterDuff.Mode.SRC_ATOP);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.like_active));
        }
        // A count of zero hides both the number and the container that opens the liked list.
        if (size > 0) {
            holder.likeCount.setText(String.valueOf(size));
            holder.likeSymbol.setVisibility(View.VISIBLE);
            holder.likeCount.setVisibility(View.VISIBLE);
        } else {
            holder.likeSymbol.setVisibility(View.GONE);
            holder.likeCount.setVisibility(View.GONE);
        }
        callback.onLikeClick(currentComment, position);
    }

    /**
     * Asks SetOwnedUC whether the current user owns this reply and shows or hides delete from the
     * answer. The result is dropped if the holder now shows another comment or the comment's
     * status is 0, so the pending state set during bind keeps delete hidden.
     */
    private void setClose(CommentsVM childComment, ViewHolder holder) {
        SetOwnedUC.RequestValues requestValue = new SetOwnedUC.RequestValues(childComment);
        SetOwnedUC setOwnedUC = new SetOwnedUC(ReportsRepository.getInstance(context));
        UseCaseHandler.getInstance().execute(setOwnedUC, requestValue, new UseCase.UseCaseCallback<SetOwnedUC.ResponseValue>() {
            @Override
            public void onSuccess(SetOwnedUC.ResponseValue response) {
                if (!isBoundTo(holder, childComment) || childComment.getCommentStatus() == 0)
                    return;
                if (response.isOwned())
                    holder.close.setVisibility(View.VISIBLE);
                else
                    holder.close.setVisibility(View.INVISIBLE);
            }

            // On failure the delete icon keeps the visibility set during bind.
            @Override
            public void onError(AppError error) {
            }


        });
    }

    /**
     * Any non-empty payload list is treated as a partial update: only the pending and delete icons
     * change and, once posted, the like label fades in, while the rest of the row keeps its
     * earlier binding. An empty list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            CommentsVM childComment = childCommentsList.get(position);
            if (childComment.isPosting()) {
                setImage(true, false, holder.posting, holder.close);
            } else {
                setImage(false, true, holder.posting, holder.close);
                AnimationUtil.getInstance().fadeAnimation(holder.likeKeyWord, true);

            }

        }
    }

    /**
     * With isPayload true the first flag is ignored and fadeAnimationReplace swaps between the two
     * icons. The two calls pass isPayload as the inverse of isPostingViewVisible: while posting,
     * the clock icon is shown directly; once posted, the swap is animated.
     */
    private void setImage(boolean isPostingViewVisible, boolean isPayload, ImageView posting, ImageView close) {
        if (!isPayload) {
            if (isPostingViewVisible) {
                posting.setVisibility(View.VISIBLE);
                posting.setImageResource(R.drawable.ic_clock);

                close.setVisibility(View.INVISIBLE);
            } else {
                close.setVisibility(View.VISIBLE);
                close.setImageResource(R.drawable.close);
                posting.setVisibility(View.INVISIBLE);

            }
        } else {
            AnimationUtil.getInstance().fadeAnimationReplace(posting, close);
        }
    }

    /**
     * Removes by index from the full list, so the caller must pass a current position, such as the
     * one given to onDeleteChild.
     */
    public void delete(int adapterPosition) {
        childCommentsList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    @Override
    public int getItemCount() {
        if (showAllChild) {
            return childCommentsList.size();
        } else {
            // Collapsed threads show at most two replies
            return Math.min(childCommentsList.size(), 2);
        }
    }

    /**
     * Only changes the flag and sends no notification, so the caller has to refresh the adapter
     * for the new item count to show.
     */
    public void updateShowAll(boolean isShowAll) {
        this.showAllChild = isShowAll;
    }

    /**
     * Replaces the list without notifying the RecyclerView; the caller has to send the matching
     * notification.
     */
    public void updateComments(List<CommentsVM> childCommentsListResponse) {
        this.childCommentsList = new ArrayList<>(childCommentsListResponse);
    }

    /**
     * Diffs only the visible part of each list, so while collapsed a change to the third or a
     * later reply produces no notification. A copy of the full new list is stored after the
     * changes are sent.
     */
    public void updateCommentsDF(List<CommentsVM> newList) {
        CommentsDiffUtil diffCallback = new CommentsDiffUtil(shown(childCommentsList), shown(newList));
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
        this.childCommentsList = new ArrayList<>(newList);
    }

    /**
     * Returns the list itself or a subList view of its first two items; for example, five replies
     * while collapsed give items 0 and 1, and one reply gives item 0 only.
     */
    private List<CommentsVM> shown(List<CommentsVM> list) {
        return showAllChild ? list : list.subList(0, Math.min(list.size(), 2));
    }

    /**
     * True only if the holder has a position inside the current list and that slot holds the same
     * CommentsVM instance, compared by identity and not equals.
     */
    private boolean isBoundTo(ViewHolder holder, CommentsVM comment) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < childCommentsList.size() && childCommentsList.get(pos) == comment;
    }


    /**
     * Unlike updateCommentsDF, this diffs the full lists with LocalCommentDiffUtil and ignores the
     * two-reply limit.
     */
    public void updateCommentsDiffUtilForInsert(List<CommentsVM> newList) {
        LocalCommentDiffUtil diffCallback = new LocalCommentDiffUtil(childCommentsList, newList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
        this.childCommentsList = new ArrayList<>(newList);
    }


    /**
     * First tries a cached PNG named after the author's id in the app's external contactPhoto
     * folder. decodeFile returns null when the file is missing or cannot be decoded, and only then
     * is the photo fetched through FetchSingleContactUC.
     */
    private void getContacts(ChildCommentAdapter.ViewHolder holder, CommentsVM childComment) {
        File photoFile = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),
                childComment.getFromZuId() + ".png");
        Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        if (myBitmap != null) {
            holder.userImageRv.setVisibility(View.VISIBLE);
            holder.userImageRv.setImageBitmap(myBitmap);
            holder.userImageText.setVisibility(View.INVISIBLE);
        } else {
            FetchSingleContactUC getSingleContacts = new FetchSingleContactUC(ReportsRepository.getInstance(context));
            FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(childComment.getFromZuId(), 1);
            UseCaseHandler.getInstance().execute(getSingleContacts, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchSingleContactUC.ResponseValue response) {
                    if (!isBoundTo(holder, childComment))
                        return;
                    // A null photo in the response leaves the initials showing.
                    if (response.postPhoto() != null) {
                        holder.userImageRv.setVisibility(View.VISIBLE);
                        holder.userImageRv.setImageBitmap(response.postPhoto());
                        holder.userImageText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.userImageText.setVisibility(View.VISIBLE);
                        holder.userImageRv.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(AppError error) {
                    // On failure the initials are shown, unless the row now holds another comment.
                    if (!isBoundTo(holder, childComment))
                        return;
                    holder.userImageText.setVisibility(View.VISIBLE);
                    holder.userImageRv.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView commentTimeTv, commentContentTv, userNameTv, likeKeyWord, seeMoreTv, userImageText, likeCount;
        private final RoundedImageView userImageRv;
        private final ImageView close, attachment, likeIcon, posting;
        private final LinearLayout nameContainer, nameContainerWithReply, likeSymbol;

        public ViewHolder(View itemView) {
            super(itemView);

            userImageRv = itemView.findViewById(R.id.user_image);
            userNameTv = itemView.findViewById(R.id.tv_user_name);
            userImageText = itemView.findViewById(R.id.Tv_user_image);
            commentTimeTv = itemView.findViewById(R.id.tv_comment_time);
            commentContentTv = itemView.findViewById(R.id.tv_comment_content);
            likeCount = itemView.findViewById(R.id.tv_count);
            attachment = itemView.findViewById(R.id.iv_attachment);
            nameContainer = itemView.findViewById(R.id.ll_from_display_name);
            nameContainerWithReply = itemView.findViewById(R.id.ll_name_with_reply_container);
            likeIcon = itemView.findViewById(R.id.iv_like_unlike);
            likeKeyWord = itemView.findViewById(R.id.tv_like_unlike);
            posting = itemView.findViewById(R.id.iv_posing);
            close = itemView.findViewById(R.id.iv_delete_comment);
            seeMoreTv = itemView.findViewById(R.id.tv_see_more);
            likeSymbol = itemView.findViewById(R.id.likeContainer);

        }
    }

    /**
     * Implemented by the owner of the thread. The adapter calls it after a like toggle has already
     * been applied to the model, and for delete, see-more and liked-list taps.
     */
    public interface ChildCommentsRvCallBack {
        void onLikeClick(CommentsVM commentViewModel, int position);

        void onDeleteChild(CommentsVM childComment, int childPosition, ChildCommentAdapter childCommentAdapter, int parentPosition);

        void onShowLikedParticipant(CommentsVM commentViewModel);

        void onSeeMoreClick(CommentsVM commentViewModel, View appCompatTextView, int adapterPosition);
    }
}
