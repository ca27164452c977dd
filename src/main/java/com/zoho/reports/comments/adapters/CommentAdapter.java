/*
 * Binds a list of CommentsVM objects into comment rows of a RecyclerView: author avatar, time,
 * HTML content that folds after six lines, likes, attachments, a shared-report preview and
 * replies. In thread mode each top-level row nests its replies in a ChildCommentAdapter, and
 * events from those child rows come back through the ChildCommentsRvCallBack methods. In list mode
 * each reply is its own row with a "reply to" header. Images and contacts load through use cases
 * run by UseCaseHandler, and their callbacks write into the bound views. User actions go to the
 * host through CallBack, and the host drives partial updates with the payload constants handled by
 * the three-argument onBindViewHolder.
 */
package com.zoho.reports.comments.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.animationUtil.AnimationUtil;
import com.zoho.reports.comments.useCase.AttachImageUC;
import com.zoho.reports.comments.useCase.AttachPreviewUC;
import com.zoho.reports.comments.useCase.FetchAttachmentUC;
import com.zoho.reports.comments.useCase.SetParentCommentPositionUC;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.usecases.GetReportImageUC;
import com.zoho.reports.phone.notification.UseCase.FetchSingleContactUC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for top-level comment rows. It also serves as the callback of every ChildCommentAdapter
 * it creates, so likes, deletes, "see more" taps and liked-participant taps on replies are relayed
 * to the same host CallBack.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> implements ChildCommentAdapter.ChildCommentsRvCallBack {

    /**
     * Rows to bind. The constructor stores the caller's list as given, so addComments and
     * updateForInsert change that list in place until updateComments or updateCommentsDF swaps in
     * a new ArrayList copy.
     */
    private List<CommentsVM> commentsList;
    private Context context;
    /**
     * Child adapter of the most recently built reply list, or the one a child delete came from.
     * deleteChildComment acts on this adapter and does nothing while it is still null.
     */
    private ChildCommentAdapter childAdapter = null;
    /**
     * Value of getReplyToCommentId that marks a top-level comment. The value is tested with equals
     * on the id, so every comment needs a non-null reply-to id.
     */
    public static final String COMMENT_WITH_NO_REPLY = "-1";
    public static final int COMMENT_TYPE_THREAD = 1;
    public static final int COMMENT_TYPE_LIST = 0;
    /**
     * Compared with the attachment file name to pick the PDF icon instead of decoding or fetching
     * a bitmap.
     */
    public static final String COMMENT_ATTACHMENT_TYPE_PDF = ".pdf";
    private final String viewId;
    private final String workspaceId;
    CallBack callBack;
    /**
     * When false, the final step of onBindViewHolder shows the close icon on every row that is not
     * posting.
     */
    private boolean isSharedView;

    /**
     * Reply likes are forwarded with COMMENT_TYPE_LIST in the second argument; the child row
     * position is not passed on.
     */
    @Override
    public void onLikeClick(CommentsVM comment, int position) {
        callBack.onLikeClick(comment, COMMENT_TYPE_LIST);
    }

    /**
     * Remembers the child adapter that raised the delete so a later deleteChildComment call
     * removes the row from that nested list. The host gets isParentComment false together with the
     * parent row position.
     */
    @Override
    public void onDeleteChild(CommentsVM comment, int position, ChildCommentAdapter childCommentAdapter, int parentPosition) {
        childAdapter = childCommentAdapter;
        callBack.onDeleteClick(comment, position, false, parentPosition);
    }

    /**
     * Forwards a reply's "see more" tap with isParentComment false, so the host can tell it apart
     * from a top-level tap, which sends true.
     */
    @Override
    public void onSeeMoreClick(CommentsVM comment, View view, int position) {
        callBack.onSeeMoreClick(comment, view, false, position);
    }

    @Override
    public void onShowLikedParticipant(CommentsVM comment) {
        callBack.onShowLikedParticipant(comment);
    }

    /**
     * Implemented by the host screen. Apart from likes, which likeUnLikeComment applies to the row
     * first, the adapter only reports actions and leaves data changes to the host.
     */
    public interface CallBack {

        void onDeleteClick(CommentsVM commentsVM, int position, boolean isParentComment, int parentPosition);

        void onReplyClick(CommentsVM commentsVM, int position);

        void onChildCommentClick(CommentsVM commentsVM, View view);

        void onLikeClick(CommentsVM commentsVM, int type);

        void onSharedReportClick(CommentsVM commentsVM);

        void onDownloadClick(CommentsVM commentsVM);

        void onShowLikedParticipant(CommentsVM commentsVM);

        void onPreviewClicked(CommentsVM commentsVM);

        void onSeeMoreClick(CommentsVM commentsVM, View view, boolean isParentComment, int pos);

        void onDetailImageClick(CommentsVM commentsVM);
    }

    /**
     * Line limit for collapsed comment text. Longer content is clamped to this many lines until
     * the comment's showMore flag is set.
     */
    private final int seeMoreLineCount = 6;

    /**
     * isCommentFlipped is kept as isCommentInListMode: true means replies are separate rows with a
     * reply-to header, and false means thread mode with replies nested under their parent.
     */
    public CommentAdapter(List<CommentsVM> comments, Context context, String workspaceId, String viewId, boolean isCommentFlipped, boolean isSharedView, CallBack callBack) {
        this.commentsList = comments;
        this.context = context;
        this.workspaceId = workspaceId;
        this.viewId = viewId;
        this.isCommentInListMode = isCommentFlipped;
        this.callBack = callBack;
        this.isSharedView = isSharedView;
    }

    /**
     * Caches the child views of layout_comments_rv_listing once per inflated row, so binding does
     * no repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView userImage;
        private final TextView userNameTv;
        private final TextView fromUserNameTv;
        private final TextView time;
        private final TextView content;
        private final TextView likeCount;
        private final ImageView attachment;
        private final RelativeLayout attachmentDetailsContainer;
        private final ImageView localAttachment;
        private final LinearLayout nameContainer;
        private final LinearLayout nameContainerWithReply;
        private final TextView replyToUserName;
        private final ImageView likeIcon;
        private final TextView likeKeyWord;
        private final RecyclerView childRecyclerview;
        private final TextView replyKeyword;
        private final ImageView dotIcon;
        private final ImageView replyIcon;
        private final RelativeLayout childReplyDetailContainer;
        private final RoundedImageView childReplyUserImage1;
        private final RoundedImageView childReplyUserImage2;
        private final RoundedImageView childReplyUserImage3;
        private final TextView replyCount;
        private final TextView attachmentName;
        private final TextView attachmentSize;
        private final ImageView reportPreviewIv;
        private final RelativeLayout reportPreviewConatiner;
        private final ImageView posting;
        private final ImageView close;
        private final LinearLayout replyContainer;
        private final LinearLayout likeContainer;
        private final LinearLayout likeSymbol;
        private final RelativeLayout attachmentContainer;
        private final TextView seemore;
        private final TextView userTextImage;
        private final ConstraintLayout main;
        private final TextView viewSnapShotTime;
        private final TextView viewSnapShotKey;
        private final ImageView reportNopreviewIv;
        private final LinearLayout likeReplyContainer;

        public ViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.user_image);
            userNameTv = view.findViewById(R.id.tv_user_name);
            fromUserNameTv = view.findViewById(R.id.tv_from_user_name);
            time = view.findViewById(R.id.tv_comment_time);
            content = view.findViewById(R.id.tv_comment_content);
            likeCount = view.findViewById(R.id.tv_count);
            attachment = view.findViewById(R.id.iv_attachment);
            attachmentDetailsContainer = view.findViewById(R.id.attachment_download);
            localAttachment = view.findViewById(R.id.local_attachment);
            nameContainer = view.findViewById(R.id.ll_from_display_name);
            nameContainerWithReply = view.findViewById(R.id.ll_name_with_reply_container);
            replyToUserName = view.findViewById(R.id.tv_reply_to_user_name);
            likeIcon = view.findViewById(R.id.iv_like_unlike);
            likeKeyWord = view.findViewById(R.id.tv_like_unlike);
            childRecyclerview = view.findViewById(R.id.rv_child_comment);
            replyKeyword = view.findViewById(R.id.tv_reply);
            dotIcon = view.findViewById(R.id.iv_like_reply_seperator);
            replyIcon = view.findViewById(R.id.iv_reply);
            childReplyDetailContainer = view.findViewById(R.id.rl_child_comment_user_preview);
            childReplyUserImage1 = view.findViewById(R.id.reply_image_1);
            childReplyUserImage2 = view.findViewById(R.id.reply_image_2);
            childReplyUserImage3 = view.findViewById(R.id.reply_image_3);
            replyCount = view.findViewById(R.id.tv_reply_count);
            attachmentName = view.findViewById(R.id.tv_attach_name);
            attachmentSize = view.findViewById(R.id.tv_attachment_size);
            reportPreviewIv = view.findViewById(R.id.iv_report_preview);
            reportPreviewConatiner = view.findViewById(R.id.preview_container);
            posting = view.findViewById(R.id.iv_posing);
            close = view.findViewById(R.id.iv_delete_comment);
            replyContainer = view.findViewById(R.id.rl_reply_container);
            likeContainer = view.findViewById(R.id.like_container);
            likeSymbol = view.findViewById(R.id.likeContainer);
            attachmentContainer = view.findViewById(R.id.attachment_container);
            seemore = view.findViewById(R.id.tv_see_more);
            userTextImage = view.findViewById(R.id.Tv_user_image);
            main = view.findViewById(R.id.main);
            viewSnapShotTime = view.findViewById(R.id.snap_shot_time);
            viewSnapShotKey = view.findViewById(R.id.snap_shot_key);
            reportNopreviewIv = view.findViewById(R.id.iv_report_nopreview);
            likeReplyContainer = view.findViewById(R.id.ll_comment_like_reply_container);
        }
    }

    /**
     * Chooses list mode or thread mode for every row. It is fixed at construction.
     */
    private final boolean isCommentInListMode;


    /**
     * All rows use one layout. Top-level comments, replies and the snapshot header are told apart
     * only by the visibility the bind step sets.
     */
    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_comments_rv_listing, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Full bind of one row. Holders are recycled, so most branches set visibility, listeners and
     * colours on both sides of a condition. Otherwise a value left by the previous comment would
     * stay on the row.
     */
    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int some_position) {
        // The position is read from the holder, not from the parameter. It is captured as final
        // for the lambdas below, such as notifyItemChanged(position) and the like handler.
        final int position = holder.getAdapterPosition();
        CommentsVM comment = commentsList.get(position);
        String commentText = comment.getContent();
        final String fromDisplayName = comment.getFromDisplayName();
        final String replyToId = comment.getReplyToCommentId();
        boolean isHaveAttachment = comment.isHaveAttachment();
        boolean isPosting = comment.isPosting();

        holder.time.setText(AppUtil.instance.epocToDateWithTime(comment.getTime()));
        // The row at the first position also carries the report snapshot header. A cached preview
        // file under cache/images named after the comment's view id is decoded for an immediate
        // image, and getSnapShot then refreshes it.
        if (position == 0 || position == commentsList.size()) {
            String viewTS = CursorUtil.instance.getViewSnapShotTime(viewId);
            holder.viewSnapShotTime.setText(AppUtil.instance.epocToDateWithTime24(viewTS));
            holder.viewSnapShotKey.setText(context.getString(R.string.comments_report_snapshot_on, ""));
            holder.reportPreviewConatiner.setVisibility(View.VISIBLE);
            File file = new File(AppGlobal.appGlobalInstance.getCacheDir() + "/images/", "view_preview_" + comment.getViewId() + ".png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // decodeFile returns null for a file it cannot read. The row then shows the
                // view-subtype icon on white and clears the comment's bitmap, so the preview click
                // below does nothing.
                if (bitmap != null) {
                    holder.reportNopreviewIv.setVisibility(View.GONE);
                    holder.reportPreviewIv.setImageBitmap(bitmap);
                } else {
                    holder.reportNopreviewIv.setVisibility(View.VISIBLE);
                    holder.reportPreviewIv.setBackgroundColor(context.getResources().getColor(R.color.white));
                    comment.setBitmap(null);
                    holder.reportNopreviewIv.setImageResource(AppUtil.getIconForSubtype(CursorUtil.instance.getViewSubType(viewId)));
                }
            } else {
                holder.reportNopreviewIv.setVisibility(View.VISIBLE);
                holder.reportPreviewIv.setBackgroundColor(context.getResources().getColor(R.color.white));
                comment.setBitmap(null);
                holder.reportNopreviewIv.setImageResource(AppUtil.getIconForSubtype(CursorUtil.instance.getViewSubType(viewId)));
            }

            // Runs even when the cached file decoded, so the preview is always refreshed by
            // AttachPreviewUC. Its callback may replace the image set above.
            getSnapShot(comment, holder.reportPreviewIv, holder.reportNopreviewIv);
            // A preview tap is forwarded only while the comment holds a bitmap, which
            // getSnapShot's success path stores.
            holder.reportPreviewConatiner.setOnClickListener(v -> {
                if (comment.getBitmap() != null) {
                    callBack.onPreviewClicked(comment);
                }
            });
        } else {
            holder.reportPreviewConatiner.setVisibility(View.GONE);
        }

        // A shared report replaces the text with an underlined link built from the analytics URL
        // and the shared report id. commentText is reassigned to that link so the non-empty check
        // below keeps the content visible and renders the link.
        if (comment.isReportShared()) {
            SpannableString spannableString = new SpannableString(UrlConstant.analyticsUrl + "/ZDBDataSheetView.cc?OBJID=" + comment.getSharedReportId());
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(spannableString);
            commentText = spannableString.toString();
            holder.content.setTextColor(context.getResources().getColor(R.color.theme_blue));
            holder.content.setOnClickListener(view -> callBack.onSharedReportClick(comment));
        } else {
            // Clears the link listener and colour that a recycled shared-report row may have left.
            holder.content.setOnClickListener(null);
            holder.content.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Content first gets the height stored on the comment instead of wrap_content. The posted
        // block below switches to wrap_content only when the text fits within the line limit.
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, comment.getHeight());
        textParam.addRule(RelativeLayout.BELOW, R.id.tv_comment_time);
        textParam.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.dimen6), 0, 0);

        holder.content.setLayoutParams(textParam);
        if (!TextUtils.isEmpty(commentText)) {
            // Resets the line limit so the measured line count reflects the full text, not a clamp
            // left by a recycled row.
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.content.setVisibility(View.VISIBLE);
            // rgb(...) colours in the HTML are rewritten to #rrggbb before parsing. API 24 and
            // later use the flagged fromHtml overload, older releases the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.content.setText(Html.fromHtml(replacingRGBWithHex(commentText), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.content.setText(Html.fromHtml(replacingRGBWithHex(commentText)));
            }
            // Posted so getLineCount runs after layout, when it holds the real line count. For
            // example, 9 lines with showMore false clamps the text to 6 and shows "see more";
            // after the tap showMore is true and the text is left unclamped.
            holder.content.post(() -> {
                if (holder.content.getLineCount() > seeMoreLineCount) {
                    holder.content.setMaxLines(comment.isShowMore() ? Integer.MAX_VALUE : seeMoreLineCount);
                    holder.seemore.setVisibility(comment.isShowMore() ? View.GONE : View.VISIBLE);
                    // The tap sets the flag, fades the button out and passes the host the content
                    // view, true for a parent comment and the holder's current position.
                    holder.seemore.setOnClickListener(v -> {
                        comment.setShowMore(true);
                        AnimationUtil.getInstance().fadeAnimation(holder.seemore, false, 150);
                        callBack.onSeeMoreClick(comment, holder.content, true, holder.getAdapterPosition());
                    });
                } else {
                    RelativeLayout.LayoutParams textParamFullHeight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textParamFullHeight.addRule(RelativeLayout.BELOW, R.id.tv_comment_time);
                    textParamFullHeight.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.dimen6), 0, 0);
                    holder.content.setLayoutParams(textParamFullHeight);
                    holder.seemore.setVisibility(View.GONE);
                }
            });
        } else {
            holder.content.setVisibility(View.GONE);
            holder.seemore.setVisibility(View.GONE);
        }

        // Uses a bitmap already on the comment. Otherwise it shows initials from the display name
        // while getContacts tries the cached contact photo and then a fetch.
        if (comment.getUserImage() != null) {
            holder.userImage.setImageBitmap(comment.getUserImage());
            holder.userImage.setVisibility(View.VISIBLE);
            holder.userTextImage.setVisibility(View.INVISIBLE);
        } else {
            holder.userTextImage.setVisibility(View.VISIBLE);
            holder.userTextImage.setText(AppUtil.instance.defaultUserPhoto(comment.getFromDisplayName()));
            getContacts(holder, comment);
        }

        // Hidden by default. Only the thread-mode branch with more than two replies shows the
        // "more replies" avatar strip again.
        holder.childReplyDetailContainer.setVisibility(View.GONE);
        if (replyToId.equals(COMMENT_WITH_NO_REPLY)) {
            holder.nameContainer.setVisibility(View.VISIBLE);
            holder.nameContainerWithReply.setVisibility(View.INVISIBLE);
            holder.userNameTv.setText(fromDisplayName);
            holder.userNameTv.setTypeface(Constants.robotoBold);
            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.dotIcon.setVisibility(View.VISIBLE);
            if (isHaveAttachment) {
                // Attachment files are looked for under the external files dir at
                // comment_attachment/<discussionId>/<fileName>. A decodable local image is shown
                // at once, PDFs get the PDF icon with zero container margins, and anything else
                // gets a placeholder until fetchAttachment finishes.
                File file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("comment_attachment/" + comment.getDiscussionId()), comment.getAttachmentFileName());
                if (file.exists() && !comment.getAttachmentFileName().toLowerCase().endsWith(COMMENT_ATTACHMENT_TYPE_PDF)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        holder.attachment.setImageBitmap(bitmap);
                    } else {
                        holder.attachment.setImageResource(R.drawable.place_holder_1);
                    }
                } else if (comment.getAttachmentFileName().toLowerCase().endsWith(COMMENT_ATTACHMENT_TYPE_PDF)) {
                    holder.attachment.setImageResource(R.drawable.pdf);
                    holder.attachmentContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams attachmentDetailsParam = (RelativeLayout.LayoutParams) holder.attachmentContainer.getLayoutParams();
                    attachmentDetailsParam.setMargins(0, 0, 0, 0);
                    holder.attachmentContainer.setLayoutParams(attachmentDetailsParam);
                } else {
                    holder.attachment.setImageResource(R.drawable.place_holder_1);
                }
                holder.attachmentDetailsContainer.setVisibility(View.VISIBLE);
                holder.attachmentName.setText(comment.getAttachmentFileName());
                // Makes the image and container visible, then fills the size text and the image
                // from FetchAttachmentUC.
                fetchAttachment(holder.attachment, holder.attachmentSize, holder.attachmentContainer, comment);
            } else {
                holder.attachmentContainer.setVisibility(View.GONE);
            }
            // Thread mode only: the first two replies show in the nested list, and the rest are
            // summarised. For example, with 5 replies and showAllChild false, the count text gets
            // 3, and replies at indexes 2, 3 and 4 fill the three avatar slots.
            if (!isCommentInListMode && comment.getChildComments() != null && comment.getChildComments().size() > 0) {
                holder.childRecyclerview.setVisibility(View.VISIBLE);
                setChildRecyclerView(comment, comment.getChildComments(), holder.childRecyclerview, comment.isShowAllChild(), position);
                if (comment.getChildComments().size() > 2) {
                    holder.childReplyDetailContainer.setVisibility(comment.isShowAllChild() ? View.GONE : View.VISIBLE);
                    if (!comment.isShowAllChild()) {
                        final int count = comment.getChildComments().size() - 2;
                        holder.replyCount.setText(context.getResources().getString(R.string.comments_threadMode_showMore_replies, "" + count));
                        // Slots start invisible. Each becomes visible only when its getContacts
                        // fetch succeeds, and replies past index 4 have no slot.
                        holder.childReplyUserImage1.setVisibility(View.INVISIBLE);
                        holder.childReplyUserImage2.setVisibility(View.INVISIBLE);
                        holder.childReplyUserImage3.setVisibility(View.INVISIBLE);
                        for (int j = 2; j < comment.getChildComments().size(); j++) {
                            switch (j) {
                                case 2:
                                    getContacts(holder, holder.childReplyUserImage1, comment.getChildComments().get(j));
                                    break;
                                case 3:
                                    getContacts(holder, holder.childReplyUserImage2, comment.getChildComments().get(j));
                                    break;
                                case 4:
                                    getContacts(holder, holder.childReplyUserImage3, comment.getChildComments().get(j));
                                    break;
                            }
                        }
                    }
                }
            } else {
                holder.childRecyclerview.setVisibility(View.GONE);
            }
        } else {
            // Reply row in list mode: the author name is regular, the replied-to name bold, and
            // the reply button, separator dot and attachment are hidden.
            holder.nameContainerWithReply.setVisibility(View.VISIBLE);
            holder.nameContainer.setVisibility(View.INVISIBLE);
            holder.fromUserNameTv.setText(fromDisplayName);
            holder.fromUserNameTv.setTypeface(Constants.robotoRegular);
            holder.replyToUserName.setText(comment.getReplyToDisplayName());
            holder.replyToUserName.setTypeface(Constants.robotoBold);
            holder.replyContainer.setVisibility(View.INVISIBLE);
            holder.attachmentContainer.setVisibility(View.GONE);
            holder.dotIcon.setVisibility(View.INVISIBLE);

        }


        // A comment still posting shows the pending icon and hides like and reply. Image
        // attachments are loaded locally through AttachImageUC into localAttachment, and PDFs get
        // the icon with zero detail margins.
        if (isPosting) {
            holder.close.setVisibility(View.INVISIBLE);
            holder.posting.setVisibility(View.VISIBLE);
            holder.likeReplyContainer.setVisibility(View.INVISIBLE);

            if (isHaveAttachment) {
                if (!comment.getAttachmentFileName().contains(COMMENT_ATTACHMENT_TYPE_PDF)) {
                    AttachImageUC attachImageUC = new AttachImageUC(ReportsRepository.getInstance(context));
                    AttachImageUC.RequestValues requestValues = new AttachImageUC.RequestValues(context, comment);
                    UseCaseHandler.getInstance().execute(attachImageUC, requestValues, new UseCase.UseCaseCallback<AttachImageUC.ResponseValue>() {
                        @Override
                        public void onSuccess(AttachImageUC.ResponseValue response) {
                            holder.attachmentContainer.setVisibility(View.VISIBLE);
                            holder.localAttachment.setVisibility(View.VISIBLE);
                            holder.localAttachment.setImageBitmap(response.postBitmap());
                        }

                        // On error the row keeps whatever attachment views it already shows.
                        @Override
                        public void onError(AppError appError) {
                        }
                    });
                } else {
                    holder.attachmentContainer.setVisibility(View.VISIBLE);
                    holder.attachment.setVisibility(View.VISIBLE);
                    holder.attachment.setImageResource(R.drawable.pdf);
                    holder.attachmentDetailsContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams attachmentDetailsParam = (RelativeLayout.LayoutParams) holder.attachmentDetailsContainer.getLayoutParams();
                    attachmentDetailsParam.setMargins(0, 0, 0, 0);
                    holder.attachmentDetailsContainer.setLayoutParams(attachmentDetailsParam);
                }
            } else {
                holder.attachmentContainer.setVisibility(View.GONE);
            }
        } else {
            // These close and posting states are decided again by the comment status check and the
            // shared-view check further down, which set the final state.
            holder.close.setVisibility(comment.isOwnComment() ? View.VISIBLE : View.INVISIBLE);
            holder.posting.setVisibility(View.INVISIBLE);
            holder.likeReplyContainer.setVisibility(View.VISIBLE);
        }

        // Clips both images to their view outline, so a rounded background shape also rounds the
        // bitmap.
        holder.attachment.setClipToOutline(true);
        holder.localAttachment.setClipToOutline(true);
        // The like count is the size of the likes list. Whether the current user liked picks the
        // active or inactive colour and the "liked" or "like" title.
        if (comment.getLikes() != null && comment.getLikes().size() > 0) {
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(String.valueOf(comment.getLikes().size()));
            holder.likeSymbol.setVisibility(View.VISIBLE);
            if (comment.isOwnLiked()) {
                holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_active), PorterDuff.Mode.SRC_ATOP);
                holder.likeCount.setTextColor(context.getColor(R.color.like_active));
                holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_liked_button_title));
            } else {
                holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);
                holder.likeCount.setTextColor(context.getColor(R.color.black));
                holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_like_button_title));
            }
        } else {
            holder.likeSymbol.setVisibility(View.GONE);
            holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_like_button_title));
            holder.likeCount.setVisibility(View.GONE);
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);
        }

        // Tapping the attachment area opens image detail only for non-PDF attachments. The
        // listener is cleared otherwise, so a recycled row does not keep it.
        if (isHaveAttachment && !comment.getAttachmentFileName().toLowerCase().contains(COMMENT_ATTACHMENT_TYPE_PDF)) {
            holder.attachmentContainer.setOnClickListener(v -> callBack.onDetailImageClick(comment));
        } else {
            holder.attachmentContainer.setOnClickListener(null);
        }

        // NO_POSITION means the row was removed or is waiting for layout, so the tap is ignored.
        // The captured bind position goes to likeUnLikeComment as pos.
        holder.likeKeyWord.setOnClickListener(view -> {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            likeUnLikeComment(holder, commentsList.get(holder.getAdapterPosition()), position);
        });

        // One listener serves the close icon and the reply-avatar strip, and the view id chooses
        // the action. A parent delete is reported with isParentComment true and parent position
        // -1.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.iv_delete_comment:
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        break;
                    callBack.onDeleteClick(commentsList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), true, -1);
                    break;
                case R.id.rl_child_comment_user_preview:
                    if (!comment.isShowAllChild()) {
                        // The strip fades out first. The post then sets showAllChild and rebinds
                        // the row, which rebuilds the nested list with shouldShowAll true so it
                        // fades in.
                        AnimationUtil.getInstance().fadeAnimation(holder.childReplyDetailContainer, false, 400);
                        holder.childReplyDetailContainer.post(() -> {
                            comment.setShowAllChild(true);
                            notifyItemChanged(position);
                        });
                    }
                    break;
            }
        };
        holder.childReplyDetailContainer.setOnClickListener(onClickListener);
        holder.close.setOnClickListener(onClickListener);

        // Writes the current position and the comment id of the row at that position onto the
        // captured comment before the host opens the reply flow.
        holder.replyContainer.setOnClickListener(v -> {
           if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
               return;
           comment.setPosition(holder.getAdapterPosition());
           comment.setCommentsId(commentsList.get(holder.getAdapterPosition()).getCommentsId());
           callBack.onReplyClick(commentsList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        });

        holder.likeSymbol.setOnClickListener(v -> {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            callBack.onShowLikedParticipant(commentsList.get(holder.getAdapterPosition()));
        });

        // For list-mode replies, the parent's row position is looked up asynchronously and stored
        // on the comment. Tapping the reply-to header hands the host the comment and the row's
        // root view.
        if (isCommentInListMode && !comment.getReplyToCommentId().equals(COMMENT_WITH_NO_REPLY)) {
            setParentPosition(comment);
            holder.nameContainerWithReply.setOnClickListener(v -> callBack.onChildCommentClick(comment, holder.main));
        } else {
            holder.nameContainerWithReply.setOnClickListener(null);
        }

        // An attachment tap opens the shared report for shared-report comments and image detail
        // for all others.
        holder.attachment.setOnClickListener(view -> {
            if (comment.isReportShared()) {
                callBack.onSharedReportClick(comment);
            } else {
                callBack.onDetailImageClick(comment);
            }
        });

        holder.attachmentDetailsContainer.setOnClickListener(view -> {
            callBack.onDownloadClick(comment);
        });

        // A shared report shows a preview from the view-preview folder, named by the shared report
        // id. If the file is missing or cannot be decoded, the container is hidden until
        // getReportImage fetches the image.
        if (comment.isReportShared()) {
            File file = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + comment.getSharedReportId() + ".png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    holder.attachmentContainer.setVisibility(View.VISIBLE);
                    holder.attachment.setVisibility(View.VISIBLE);
                    holder.attachment.setImageBitmap(bitmap);
                } else {
                    holder.attachmentContainer.setVisibility(View.GONE);
                    holder.attachment.setVisibility(View.GONE);
                    getReportImage(comment, holder.attachmentContainer, holder.attachment);
                }
            } else {
                holder.attachmentContainer.setVisibility(View.GONE);
                holder.attachment.setVisibility(View.GONE);
                getReportImage(comment, holder.attachmentContainer, holder.attachment);

            }
        }

        // A comment status of 0 is treated as pending and overrides the posting state set earlier
        // in this bind.
        if (comment.getCommentStatus() == 0) {
            holder.close.setVisibility(View.INVISIBLE);
            holder.posting.setVisibility(View.VISIBLE);
            holder.likeReplyContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.close.setVisibility(comment.isOwnComment() ? View.VISIBLE : View.INVISIBLE);
            holder.posting.setVisibility(View.INVISIBLE);
            holder.likeReplyContainer.setVisibility(View.VISIBLE);
        }

        // Outside a shared view, any non-posting row shows the close icon whether or not the
        // comment is the user's own, overriding the two steps above.
        if (!isSharedView && !isPosting) {
            holder.close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The workspace id is written onto the comment before it goes to AttachPreviewUC. On success
     * the bitmap is shown and kept on the comment, which enables the preview click. On error the
     * view-subtype icon and a cleared bitmap are restored.
     */
    private void getSnapShot(CommentsVM comment, ImageView mImageView, ImageView noPreviewIcon) {
        comment.setWorkspaceId(workspaceId);
        AttachPreviewUC.RequestValues requestValues = new AttachPreviewUC.RequestValues(context, comment);
        AttachPreviewUC attachPreviewUC = new AttachPreviewUC(ReportsRepository.getInstance(context));
        UseCaseHandler.getInstance().execute(attachPreviewUC, requestValues, new UseCase.UseCaseCallback<AttachPreviewUC.ResponseValue>() {
            @Override
            public void onSuccess(AttachPreviewUC.ResponseValue responseValue) {
                noPreviewIcon.setVisibility(View.GONE);
                mImageView.setImageBitmap(responseValue.postBitmap());
                comment.setBitmap(responseValue.postBitmap());
            }

            @Override
            public void onError(AppError appError) {
                noPreviewIcon.setVisibility(View.VISIBLE);
                mImageView.setBackgroundColor(context.getResources().getColor(R.color.white));
                comment.setBitmap(null);
                noPreviewIcon.setImageResource(AppUtil.getIconForSubtype(CursorUtil.instance.getViewSubType(viewId)));
            }
        });
    }

    /**
     * Resolves the row of a reply's parent through SetParentCommentPositionUC and stores it on the
     * comment. Failure stores -1.
     */
    private void setParentPosition(CommentsVM commentsVM) {
        SetParentCommentPositionUC setParentCommentPositionUC = new SetParentCommentPositionUC(ReportsRepository.getInstance(context));
        UseCaseHandler.getInstance().execute(setParentCommentPositionUC, new SetParentCommentPositionUC.RequestValues(viewId, commentsVM), new UseCase.UseCaseCallback<SetParentCommentPositionUC.ResponseValue>() {
            @Override
            public void onSuccess(SetParentCommentPositionUC.ResponseValue response) {
                commentsVM.setParentPosition(response.getPosition());
            }

            @Override
            public void onError(AppError appError) {
                commentsVM.setParentPosition(-1);
            }
        });
    }

    /**
     * Toggles the current user's like on the row at once, before the host is told. A contact for
     * the current user is built from UserUtil. The count comes from the list size before the
     * change, for example 3 with an own like gives 2, and 1 gives 0, which hides the count and the
     * like symbol.
     */
    private void likeUnLikeComment(ViewHolder holder, CommentsVM comment, int pos) {
        ContactViewModel contact = new ContactViewModel();
        contact.setContactFirstName(UserUtil.instance.getUserName());
        contact.setContactZuid(UserUtil.instance.getUserZuId());
        contact.setContactEmailAddress(UserUtil.instance.getUserEmailId());
        List<ContactViewModel> likes = comment.getLikes();
        int likeCount  = 0;
        // A null likes list counts as empty; liking then starts a new list on the comment.
        if(likes!=null) {
            likeCount = comment.getLikes().size();
        }
        if (comment.isOwnLiked()) {
            likeCount  = likeCount -1;
            holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_like_button_title));
            comment.setOwnLiked(false);
            comment.setLiked(false);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.black));
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_inactive), PorterDuff.Mode.SRC_ATOP);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.black));
            if(likes!=null) {
                // remove(Object) takes out only an entry equal to this new contact under
                // ContactViewModel's equals.
                likes.remove(contact);
                comment.setLikes(likes);
            }
        } else {
            if(likes==null) {
                likes = new ArrayList<>();
            }
            likes.add(contact);
            comment.setLikes(likes);
            likeCount =  likeCount+1;
            comment.setOwnLiked(true);
            comment.setLiked(true);
            holder.likeKeyWord.setText(context.getResources().getString(R.string.comments_liked_button_title));
            holder.likeIcon.setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.like_active), PorterDuff.Mode.SRC_ATOP);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.like_active));
        }
        if (likeCount > 0) {
            holder.likeCount.setText(String.valueOf(likeCount));
            holder.likeSymbol.setVisibility(View.VISIBLE);
            holder.likeCount.setVisibility(View.VISIBLE);
        } else {
            holder.likeSymbol.setVisibility(View.GONE);
            holder.likeCount.setVisibility(View.GONE);
        }

        // The host gets the updated comment after the row already shows the new state.
        callBack.onLikeClick(comment, pos);
    }

    /**
     * Partial rebind. An empty payload list falls back to the full bind. Otherwise only the first
     * payload is checked, by equals, against the tag constants, and an unknown tag changes
     * nothing.
     */
    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            CommentsVM comment = commentsList.get(position);
            // After a new top-level comment is posted, its attachment or shared-report preview is
            // refreshed. setImage then swaps the pending icon for the close icon, and the like and
            // reply controls fade in.
            if (INSERT_PARENT.equals(payloads.get(0))) {
                if (comment.isHaveAttachment()) {
                    holder.attachmentContainer.setVisibility(View.VISIBLE);
                    holder.attachmentDetailsContainer.setVisibility(View.VISIBLE);
                    holder.attachment.setVisibility(View.VISIBLE);
                    if (comment.getAttachmentFileName().toLowerCase().contains(COMMENT_ATTACHMENT_TYPE_PDF)) {
                        holder.attachment.setImageResource(R.drawable.pdf);
                        RelativeLayout.LayoutParams attachmentDetailsParam = (RelativeLayout.LayoutParams) holder.attachmentDetailsContainer.getLayoutParams();
                        attachmentDetailsParam.setMargins(0, 0, 0, 0);
                        holder.attachmentDetailsContainer.setLayoutParams(attachmentDetailsParam);
                        holder.attachmentContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Image attachments go through fetchAttachmentPostRefresh, which fades the
                        // local image out once the server copy arrives.
                        fetchAttachmentPostRefresh(holder.attachment, holder.localAttachment, comment);
                    }
                } else {
                    if (comment.isReportShared()) {
                        File file = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + comment.getSharedReportId() + ".png");
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (bitmap != null) {
                                holder.attachmentContainer.setVisibility(View.VISIBLE);
                                holder.attachment.setVisibility(View.VISIBLE);
                                holder.attachment.setImageBitmap(bitmap);
                            } else {
                                holder.attachmentContainer.setVisibility(View.GONE);
                                holder.attachment.setVisibility(View.GONE);
                                getReportImage(comment, holder.attachmentContainer, holder.attachment);
                            }
                        } else {
                            holder.attachmentContainer.setVisibility(View.GONE);
                            holder.attachment.setVisibility(View.GONE);
                            getReportImage(comment, holder.attachmentContainer, holder.attachment);

                        }
                    } else {
                        holder.attachmentContainer.setVisibility(View.GONE);
                    }
                }
                setImage(comment, comment.isPosting(), !comment.isPosting(), holder.posting, holder.close);
                AnimationUtil.getInstance().fadeAnimation(holder.likeReplyContainer, true);
            } else if (payloads.get(0).equals(INSERT_CHILD)) {
                if (isCommentInListMode) {
                    setImage(comment, comment.isPosting(), !comment.isPosting(), holder.posting, holder.close);
                } else {
                    holder.childRecyclerview.setVisibility(View.VISIBLE);
                    setChildRecyclerView(comment, comment.getChildComments(), holder.childRecyclerview, true, position);
                    AnimationUtil.getInstance().fadeAnimationGone(holder.childReplyDetailContainer, false, 300);
                    holder.replyKeyword.setText(comment.getChildComments().size() + " " + context.getResources().getString(R.string.action_reply));
                }
            } else if (payloads.get(0).equals(INSERT_CHILD_REFRESH)) {
                if (isCommentInListMode) {
                    setImage(comment, comment.isPosting(), !comment.isPosting(), holder.posting, holder.close);
                    AnimationUtil.getInstance().fadeAnimation(holder.likeReplyContainer, true);
                } else {
                    // This branch updates the child adapter attached to this row's nested list,
                    // which must be non-null. Only its
                    // final row (size - 1) is refreshed, which assumes the new reply was appended
                    // at the end.
                    ChildCommentAdapter childAdapter = (ChildCommentAdapter) holder.childRecyclerview.getAdapter();
                    int lastChildPosition = comment.getChildComments().size() - 1;
                    childAdapter.updateShowAll(true);
                    childAdapter.updateComments(comment.getChildComments());
                    childAdapter.notifyItemChanged(lastChildPosition, INSERT_CHILD_REFRESH);
                }
            } else if (payloads.get(0).equals(DELETE_CHILD)) {
                if (comment.getChildComments().size() > 0) {
                    holder.replyKeyword.setText(comment.getChildComments().size() + " " + context.getResources().getString(R.string.action_reply));
                } else {
                    holder.childRecyclerview.setVisibility(View.GONE);
                    holder.replyKeyword.setText(context.getResources().getString(R.string.action_reply));
                }

                if (comment.getChildComments() != null && comment.getChildComments().size() > 0) {
                    setChildRecyclerView(comment, comment.getChildComments(), holder.childRecyclerview, comment.isShowAllChild(), holder.getAdapterPosition());
                    holder.dotIcon.setVisibility(View.VISIBLE);
                    holder.replyIcon.setVisibility(View.VISIBLE);
                    holder.replyKeyword.setVisibility(View.VISIBLE);
                    holder.replyKeyword.setText(comment.getChildComments().size() + " " + context.getResources().getString(R.string.action_reply));
                    if (comment.getChildComments().size() > 2) {
                        holder.childReplyDetailContainer.setVisibility(comment.isShowAllChild() ? View.GONE : View.VISIBLE);
                        final int count = comment.getChildComments().size() - 2;
                        holder.replyCount.setText(context.getString(R.string.comments_threadMode_showMore_replies, "" + count));
                        for (int j = 2; j < comment.getChildComments().size(); j++) {
                            switch (j) {
                                case 2:
                                    getContacts(holder, holder.childReplyUserImage1, comment.getChildComments().get(j));
                                    break;
                                case 3:
                                    getContacts(holder, holder.childReplyUserImage2, comment.getChildComments().get(j));
                                    break;
                                case 4:
                                    getContacts(holder, holder.childReplyUserImage3, comment.getChildComments().get(j));
                                    break;
                            }
                        }
                    } else {
                        holder.childReplyDetailContainer.setVisibility(View.GONE);
                    }
                }
            } else if (payloads.get(0).equals(ANIMATE)) {
                animate(holder.main);
            } else if (payloads.get(0).equals(DELETE_PARENT)) {
                if (position == 0 || position == commentsList.size()) {
                    String viewTS = CursorUtil.instance.getViewSnapShotTime(viewId);
                    holder.viewSnapShotTime.setText(AppUtil.instance.epocToDateWithTime24(viewTS));
                    holder.viewSnapShotKey.setText(context.getString(R.string.comments_report_snapshot_on, ""));
                    holder.reportPreviewConatiner.setVisibility(View.VISIBLE);
                    File file = new File(AppGlobal.appGlobalInstance.getCacheDir() + "/images/", "view_preview_" + comment.getViewId() + ".png");
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            holder.reportNopreviewIv.setVisibility(View.GONE);
                            holder.reportPreviewIv.setImageBitmap(bitmap);
                        } else {
                            holder.reportNopreviewIv.setVisibility(View.VISIBLE);
                            holder.reportPreviewIv.setBackgroundColor(context.getResources().getColor(R.color.white));
                            comment.setBitmap(null);
                            holder.reportNopreviewIv.setImageResource(AppUtil.getIconForSubtype(CursorUtil.instance.getViewSubType(viewId)));
                        }
                    }
                    getSnapShot(comment, holder.reportPreviewIv, holder.reportNopreviewIv);
                    holder.reportPreviewConatiner.setOnClickListener(v -> {
                        if (comment.getBitmap() != null) {
                            callBack.onPreviewClicked(comment);
                        }
                    });
                } else {
                    holder.reportPreviewConatiner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the background to the theme's light primary colour, then fades it to transparent over
     * 2000 ms. ArgbEvaluator blends each colour channel separately, so there are no odd
     * intermediate colours.
     */
    private void animate(View view) {
        int colorTo = context.getResources().getColor(R.color.transparent);
        int colorFrom = AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight);
        view.setBackgroundColor(colorFrom);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(colorFrom, colorTo);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(valueAnimator1 -> view.setBackgroundColor((Integer) valueAnimator1.getAnimatedValue()));
        valueAnimator.setDuration(2000);
        valueAnimator.start();

    }

    /**
     * With isInsertPost false, a posting comment shows the clock icon and other comments show the
     * close icon only when the comment is the user's own. With isInsertPost true, the pending icon
     * is cross-faded into the close icon. The callers pass !isPosting, so only finished comments
     * animate.
     */
    private void setImage(CommentsVM comment, boolean isPosting, boolean isInsertPost, ImageView posting, ImageView close) {
        if (!isInsertPost) {
            if (isPosting) {
                posting.setVisibility(View.VISIBLE);
                posting.setImageResource(R.drawable.ic_clock);
                close.setVisibility(View.INVISIBLE);
            } else {
                if(comment.isOwnComment()) {
                    close.setVisibility(View.VISIBLE);
                }else{
                    close.setVisibility(View.INVISIBLE);
                }
                close.setImageResource(R.drawable.close);
                posting.setVisibility(View.INVISIBLE);
            }
        } else {
            AnimationUtil.getInstance().fadeAnimationReplace(posting, close);
        }
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    /**
     * Replaces the rows with a copy of the given list without notifying the RecyclerView. The
     * caller has to send the change notification.
     */
    public void updateComments(List<CommentsVM> comments) {
        commentsList = new ArrayList<>(comments);
    }

    /**
     * Removes the reply from the parent's list and from the remembered child adapter at childPos.
     * childPos has to index that same adapter, and nothing happens before any child adapter
     * exists.
     */
    public void deleteChildComment(CommentsVM commentsVM, int parentPos, int childPos) {
        if (commentsList.get(parentPos).getChildComments() != null && childAdapter != null) {
            commentsList.get(parentPos).getChildComments().remove(commentsVM);
            childAdapter.delete(childPos);
        }
    }

    /**
     * Prepends the comments and notifies that range, so existing rows shift down by
     * comments.size().
     */
    public void addComments(List<CommentsVM> comments) {
        commentsList.addAll(0, comments);
        notifyItemRangeInserted(0, comments.size());

    }

    /**
     * Computes the diff from the current rows to the new list and dispatches it before swapping in
     * the copy. The binds those notifications cause run in a later layout pass, when commentsList
     * already holds the new list.
     */
    public void updateCommentsDF(List<CommentsVM> list) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CommentsDiffUtil(commentsList, list));
        diffResult.dispatchUpdatesTo(this);
        commentsList = new ArrayList<>(list);
    }

    /**
     * Payload tags for notifyItemChanged. The three-argument onBindViewHolder compares them by
     * equals with the first payload.
     */
    public static final Object INSERT_PARENT = "parent";
    public static final Object INSERT_CHILD = "child";
    public static final Object INSERT_CHILD_REFRESH = "childRefresh";
    public static final Object DELETE_CHILD = "childDelete";
    public static final Object ANIMATE = "animate";
    public static final Object DELETE_PARENT = "deleteParent";


    /**
     * Appends one comment and notifies its position, which is the new last index.
     */
    public void updateForInsert(CommentsVM comment) {
        commentsList.add(comment);
        notifyItemInserted(commentsList.size() - 1);
    }

    /**
     * Tries the cached contact photo at contactPhoto/<zuid>.png in external files, then
     * FetchSingleContactUC. The callbacks first check isBoundTo because the holder may show
     * another comment by the time the result arrives.
     */
    private void getContacts(ViewHolder holder, CommentsVM comment) {
        File file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"), comment.getFromZuId() + ".png");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        if (bitmap != null) {
            holder.userImage.setVisibility(View.VISIBLE);
            holder.userImage.setImageBitmap(bitmap);
            holder.userTextImage.setVisibility(View.INVISIBLE);
        } else {
            FetchSingleContactUC fetchSingleContactUC = new FetchSingleContactUC(ReportsRepository.getInstance(context));
            FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(comment.getFromZuId(), 1);
            UseCaseHandler.getInstance().execute(fetchSingleContactUC, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchSingleContactUC.ResponseValue response) {
                    if (!isBoundTo(holder, comment)) return;
                    if (response.postPhoto() == null) {
                        holder.userTextImage.setVisibility(View.VISIBLE);
                        holder.userImage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.userImage.setImageBitmap(response.postPhoto());
                        holder.userImage.setVisibility(View.VISIBLE);
                        holder.userTextImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(AppError appError) {
                    if (!isBoundTo(holder, comment)) return;
                    holder.userTextImage.setVisibility(View.VISIBLE);
                    holder.userImage.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The holder counts as still bound when its current row has the same author id as the comment.
     * For example, a holder rebound to another comment by the same author still takes the photo,
     * since the picture is the same.
     */
    private boolean isBoundTo(ViewHolder holder, CommentsVM comment) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < commentsList.size()
                && Objects.equals(commentsList.get(pos).getFromZuId(), comment.getFromZuId());
    }

    /**
     * Loads a reply author's photo into one avatar slot of the strip. There is no cache lookup and
     * no bound check here, and on error the slot stays invisible.
     */
    private void getContacts(ViewHolder holder, ImageView imageView, CommentsVM comment) {
        FetchSingleContactUC fetchSingleContactUC = new FetchSingleContactUC(ReportsRepository.getInstance(context));
        FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(comment.getFromZuId(), 1);
        UseCaseHandler.getInstance().execute(fetchSingleContactUC, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchSingleContactUC.ResponseValue response) {
                imageView.setImageBitmap(response.postPhoto());
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }

    /**
     * Shows the image and container first, then loads the attachment. On success PDFs get the icon
     * and zero margins, images get the fetched bitmap, the size text is formatted, and the bitmap
     * is stored on the comment. Exceptions thrown while setting up the request are reported as
     * non-fatal.
     */
    private void fetchAttachment(ImageView imageView, TextView sizeText, RelativeLayout container, CommentsVM commentsVM) {
        try {
            imageView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            commentsVM.setWorkspaceId(workspaceId);
            FetchAttachmentUC.RequestValues requestValues = new FetchAttachmentUC.RequestValues(commentsVM);
            FetchAttachmentUC fetchAttachmentUC = new FetchAttachmentUC(ReportsRepository.getInstance(context));
            UseCaseHandler.getInstance().execute(fetchAttachmentUC, requestValues, new UseCase.UseCaseCallback<FetchAttachmentUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchAttachmentUC.ResponseValue response) {
                    if (commentsVM.getAttachmentFileName().toLowerCase().endsWith(COMMENT_ATTACHMENT_TYPE_PDF)) {
                        imageView.setImageResource(R.drawable.pdf);
                        container.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) container.getLayoutParams();
                        parm.setMargins(0, 0, 0, 0);
                        container.setLayoutParams(parm);
                    } else {
                        imageView.setImageBitmap(response.postAttachment().bitmap);
                    }
                    sizeText.setText(AppUtil.instance.getFileSizeString(response.postAttachment().size));
                    commentsVM.setBitmap(response.postAttachment().bitmap);
                }

                @Override
                public void onError(AppError appError) {
                    commentsVM.setBitmap(null);
                    imageView.setImageResource(R.drawable.place_holder_1);
                }
            });
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Variant used after a post: a PDF icon or placeholder is shown at once, then the fetched
     * bitmap replaces it and the local preview fades out. On error the placeholder comes back.
     */
    private void fetchAttachmentPostRefresh(ImageView imageView, ImageView local, CommentsVM commentsVM) {
        try {
            if (commentsVM.getAttachmentFileName().toLowerCase().contains(COMMENT_ATTACHMENT_TYPE_PDF)) {
                imageView.setImageResource(R.drawable.pdf);
                local.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams attachmentDetailsParam = (RelativeLayout.LayoutParams) local.getLayoutParams();
                attachmentDetailsParam.setMargins(0, 0, 0, 0);
                local.setLayoutParams(attachmentDetailsParam);
            } else {
                imageView.setImageResource(R.drawable.place_holder_1);
            }
            imageView.setVisibility(View.VISIBLE);
            local.setVisibility(View.VISIBLE);
            commentsVM.setWorkspaceId(workspaceId);
            FetchAttachmentUC.RequestValues requestValues = new FetchAttachmentUC.RequestValues(commentsVM);
            FetchAttachmentUC fetchAttachmentUC = new FetchAttachmentUC(ReportsRepository.getInstance(context));
            UseCaseHandler.getInstance().execute(fetchAttachmentUC, requestValues, new UseCase.UseCaseCallback<FetchAttachmentUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchAttachmentUC.ResponseValue response) {
                    if (commentsVM.getAttachmentFileName().toLowerCase().contains(COMMENT_ATTACHMENT_TYPE_PDF)) {
                        imageView.setImageResource(R.drawable.pdf);
                        local.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams attachmentDetailsParam = (RelativeLayout.LayoutParams) local.getLayoutParams();
                        attachmentDetailsParam.setMargins(0, 0, 0, 0);
                        local.setLayoutParams(attachmentDetailsParam);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(response.postAttachment().bitmap);
                        AnimationUtil.getInstance().fadeAnimation(local, false);
                    }

                }

                @Override
                public void onError(AppError appError) {
                    imageView.setImageResource(R.drawable.place_holder_1);
                }
            });
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Converts every rgb(r, g, b) colour in the HTML to #rrggbb, with any spaces around the
     * numbers allowed.
     */
    public static String replacingRGBWithHex(String htmlString) {
        String pattern = "(rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\))";
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(htmlString);

        while (m.find()) {
            String rgbString = m.group(1);
            String redString = m.group(2);
            String greenString = m.group(3);
            String blueString = m.group(4);

            // Each \d+ group is unbounded, so a number too long for an int makes parseInt throw
            // NumberFormatException.
            int red = Integer.parseInt(redString);
            int green = Integer.parseInt(greenString);
            int blue = Integer.parseInt(blueString);

            String redHex = Integer.toHexString(red);
            String greenHex = Integer.toHexString(green);
            String blueHex = Integer.toHexString(blue);

            // Each part is padded on the left to two hex digits, so rgb(255, 0, 16) gives "ff",
            // "00" and "10", which makes #ff0010. A value above 255 yields three digits, for
            // example 300 gives "12c".
            String hexColor = "#" + String.format("%2s", redHex).replace(" ", "0") +
                    String.format("%2s", greenHex).replace(" ", "0") +
                    String.format("%2s", blueHex).replace(" ", "0");
            // Replaces every copy of the matched text at once; the matcher keeps scanning the
            // original string. The replacement has only '#' and hex digits, so it needs no
            // escaping.
            htmlString = htmlString.replaceAll(Pattern.quote(rgbString), hexColor);

        }
        return htmlString;
    }

    /**
     * Builds a new layout manager and ChildCommentAdapter on each call, receiving pos as the
     * parent row position. The adapter is stored on the comment and in childAdapter. When
     * shouldShowAll is set, the list starts invisible and fades in after the next layout.
     */
    private void setChildRecyclerView(CommentsVM comment, List<CommentsVM> replyComments, RecyclerView rView, boolean shouldShowAll, int pos) {
        rView.setLayoutManager(new LinearLayoutManager(context));
        rView.setVisibility(shouldShowAll ? View.INVISIBLE : View.VISIBLE);
        ChildCommentAdapter replyAdapter = new ChildCommentAdapter(replyComments, context, shouldShowAll, this, pos);
        rView.setAdapter(replyAdapter);
        comment.setChildAdapter(replyAdapter);
        rView.post(() -> {
            if (shouldShowAll) {
                AnimationUtil.getInstance().fadeAnimation(rView, true, 500);
            }
        });
        childAdapter = replyAdapter;
    }

    /**
     * Fetches the shared report image by report id and workspace. Success shows the container and
     * keeps the bitmap on the comment, and an error hides both views.
     */
    private void getReportImage(CommentsVM comment, View container, ImageView imageView) {
        GetReportImageUC getReportImageUC = new GetReportImageUC(ReportsRepository.getInstance(context));
        GetReportImageUC.RequestValues requestValues = new GetReportImageUC.RequestValues(comment.getSharedReportId(), workspaceId);
        UseCaseHandler.getInstance().execute(getReportImageUC, requestValues, new UseCase.UseCaseCallback<GetReportImageUC.ResponseValue>() {
            @Override
            public void onSuccess(GetReportImageUC.ResponseValue response) {
                container.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(response.postBitmap());
                comment.setBitmap(response.postBitmap());
            }

            @Override
            public void onError(AppError appError) {
                container.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
    }
}
