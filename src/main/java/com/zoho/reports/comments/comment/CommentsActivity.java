/*
 * Shows and edits the comment thread of one report view, using the view and workspace ids from the
 * launching intent. A presenter loads comments into a RecyclerView and calls back through the view
 * contract. New comments and replies are written in AddCommentActivity, come back through
 * onActivityResult and are inserted through the presenter. The shared fields commentList,
 * position, isChildComment and isCommentInListMode decide where each result lands, so they must be
 * set before the results return. Bottom sheets handle report attaching, report-type filtering,
 * participants, likes and delete confirmation, and an overlay previews image attachments.
 */
package com.zoho.reports.comments.comment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.animationUtil.AnimationUtil;
import com.zoho.reports.comments.adapters.CommentAdapter;
import com.zoho.reports.comments.adapters.ParticipantRvAdapter;
import com.zoho.reports.comments.adapters.ReportAdapter;
import com.zoho.reports.comments.addcomment.AddCommentActivity;
import com.zoho.reports.comments.screenshot.ScreenShotActivity;
import com.zoho.reports.comments.useCase.AttachPreviewUC;
import com.zoho.reports.comments.useCase.DownloadAttachmentUC;
import com.zoho.reports.comments.useCase.FetchAttachmentUC;
import com.zoho.reports.comments.useCase.GetCommentsCountUC;
import com.zoho.reports.comments.useCase.SetParentCommentPositionUC;
import com.zoho.reports.comments.viewModel.CommentsPersistence;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.ShareActivityView;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.ViewAnimatorSlideUpDown;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommentsActivity extends AppCompatActivity implements
		CommentContract.View,
		CommentAdapter.CallBack,
		ParticipantRvAdapter.CallBack,
		ReportAdapter.CallBack {


	/**
	 * Read from the intent only on notification launches; highlightComment sends it as the
	 * reply-to id so the use case can find the parent row to scroll to and animate.
	 */
	private String notificationCommentId;
	private TextView noViewTv;
	public static final int COMMENT_PROCESSING = 0;
	public static final int COMMENT_PROCESSED = 1;
	public static final int COMMENT_FAILED = 2;
	private RecyclerView parentRecyclerView, shareReportRv, collaboratorRv;
	private CommentAdapter commentsListAdapter;
	private ParticipantRvAdapter participantAdapter;
	private ReportAdapter reportFilterAdapter;
	/**
	 * reportsAvailableToShare stays null until showReportsListToShare fills it and is the full
	 * list that Apply filters. searchReportList is the list currently shown, and search queries
	 * filter it.
	 */
	List<ReportViewModel> reportsAvailableToShare, searchReportList = new ArrayList<>();
	private TextView commentTv, childCommentTv, filterTv;
	private TextView commentsTitle;
	private ProgressBar progressBar, imageProgress, reportFilterProgressBar;
	private ImageView commentListView,
			syncIv;

	private RelativeLayout emptyStateContainer,
			discussionLayout;
	RelativeLayout collaboratorsContainer;
	private ImageView expandedImageIv;
	/**
	 * True means list layout, false means thread layout; it picks COMMENT_TYPE_LIST or
	 * COMMENT_TYPE_THREAD for every presenter call and is sent to AddCommentActivity as "type".
	 */
	private boolean isCommentInListMode = true;
	private boolean isImageDetailedViewShown = false;
	/**
	 * isChildComment describes the most recent composed comment: onActivityResult sets it per
	 * request code and onReportSelected clears it. The LiveData observer and
	 * insertComment(CommentsVM) read it later to choose between parent and reply handling.
	 */
	private boolean isChildComment = false, isSharedView = false, canShare = false;
	/**
	 * viewType comes from the "viewSubType" extra and is forwarded to ShareActivityView;
	 * commentSubType keeps its default of 1 unless a notification launch supplies it.
	 */
	private int commentSubType = 1, viewType;
	private BottomSheetDialog reportBottomSheet, deleteCommentBottomSheet, reportFilterBottomSheet,
			participantBottomSheet, likedParticipantBottomSheet;
	/**
	 * isReportFilterShown switches showReportsFilter from first-time loading of view types to
	 * rebuilding the selection from the current list.
	 */
	private boolean isReportFilterShown = false, isReportBottomSheetShown = false;
	private String viewId, viewName, workspaceId;

	/**
	 * A single instance is reused for every attached report; onReportSelected overwrites its
	 * fields each time before posting.
	 */
	private CommentsVM commentToPost;
	private List<CommentsVM> commentList;

	/**
	 * Set true when the mode toggle is tapped; while it stays true showCommentsOnModeChange drops
	 * delivered lists, until the presenter clears it through setCommentFetching.
	 */
	private boolean isCommentFetching = false;
	/**
	 * Index of the parent row a reply targets, set by onReplyClick; -1 until a reply is started.
	 * In list mode the LiveData observer moves it to the last index.
	 */
	private int position = -1;
	private static final int REQUEST_EXTERNAL_STORAGE = 101;
	private int filterSelectedCount = 0;
	/**
	 * Passed back as the activity's result code in onBackPressed.
	 */
	private int isCommentRead = 0;
	private List<ContactViewModel> collaboratorsList = new ArrayList<>();

	private boolean fromNotification = false;
	private SearchView searchView;

	/**
	 * Used only by verifyStoragePermissions together with REQUEST_EXTERNAL_STORAGE; download flows
	 * request write access with code 123 instead.
	 */
	private static final String[] permissionsStorage = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	private TextView applyTv;
	/**
	 * Request codes for AddCommentActivity; onActivityResult switches on them to tell a new
	 * top-level comment from a reply.
	 */
	private static final int COMMENT_PARENT = 1;
	private static final int COMMENT_CHILD = 2;
	private List<ReportViewModel> filterList = new ArrayList<>();
	/**
	 * Selected report sub types for the filter sheet; the value -1 acts as an "all selected"
	 * marker and is kept at index 0 by onSelectAll.
	 */
	private List<Integer> reportFilterList = new ArrayList<>();
	private CommentContract.Presenter presenter;
	private CommentsVM toDownlaod;
	private RelativeLayout imageDetailViewContainer;
	Animation refreshAnimation;
	boolean toSave = false;
	/**
	 * Stays false until hideCommentSync runs; until then taps on the mode toggle icon do nothing.
	 */
	boolean isRefreshed = false;
	/**
	 * Inflated by showCollaborators; onCollaboratorsDelete and updateCollaborators look up its
	 * empty view, so they rely on a sheet having been built first.
	 */
	View collaboratorBottomSheetView = null;
	/**
	 * Loaded by setCommentsCount and decremented locally on each delete so the title updates
	 * without waiting for a reload.
	 */
	private int commentsCount = 0;

	@Override
	public void onCollaboratorsDelete(ContactViewModel model) {
		AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.RemoveParticipantClick);
		if (collaboratorsList != null) {
			collaboratorsList.remove(model);
			if (collaboratorsList.size() > 1) {
				collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.GONE);
				collaboratorRv.setVisibility(View.VISIBLE);
			} else {
				collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				collaboratorRv.setVisibility(View.GONE);
			}
		}
		CommentsVM vm = new CommentsVM();
		vm.setWorkspaceId(workspaceId);
		vm.setViewId(viewId);
		presenter.deleteCollaborator(model, vm);
		if (participantBottomSheet != null)
			participantBottomSheet.dismiss();
	}

	@Override
	public void onReportSelected(ReportViewModel model, int type) {
		isReportBottomSheetShown = false;
		if (reportBottomSheet != null) {
			reportBottomSheet.dismiss();
		}
		// The current epoch milliseconds, as a string, serve as the new comment's id.
		String timeID = String.valueOf(System.currentTimeMillis());
		commentToPost.setCommentsId(timeID);
		commentToPost.setContent("");
		commentToPost.setViewId(viewId);
		commentToPost.setReplyToCommentId(CommentAdapter.COMMENT_WITH_NO_REPLY);
		commentToPost.setSharedViewType(model.getViewType());
		commentToPost.setWorkspaceId(workspaceId);
		commentToPost.setReportShared(true);
		commentToPost.setHaveAttachment(false);
		commentToPost.setSharedReportId(model.getId());
		commentToPost.setReplyToCommentId(CommentAdapter.COMMENT_WITH_NO_REPLY);
		commentToPost.setSharedReportId(model.getId());
		// Marks the result as a parent comment, so the LiveData observer and
		// insertComment(CommentsVM) add it as a new top-level row.
		isChildComment = false;

		Handler handler = new Handler(Looper.getMainLooper());
		// Runs 200 ms later on the main thread, after the sheet dismissal has been requested. The
		// comment is first inserted locally and then posted, in the mode that is active at that
		// moment.
		handler.postDelayed(() -> {
			sentComment(commentToPost);
			presenter.postComment(commentToPost, !isCommentInListMode ? CommentAdapter.COMMENT_TYPE_THREAD : CommentAdapter.COMMENT_TYPE_LIST, null, this);
		}, 200);
	}

	/**
	 * Stamps the current user's id on the comment and asks the presenter to insert it into
	 * commentList, using the current mode and the isChildComment flag.
	 */
	private void sentComment(CommentsVM commentsVM) {
		commentsVM.setFromZuId(UserUtil.instance.getUserZuId());
		presenter.insertComment(commentList, commentsVM, !isCommentInListMode ? CommentAdapter.COMMENT_TYPE_THREAD : CommentAdapter.COMMENT_TYPE_LIST, isChildComment);
	}

	@Override
	public void onFilterTypeClicked(ReportViewModel model, boolean isSelected, int filterCount) {
		// Toggling a single type ends "select all", so the -1 marker is dropped first.
		if (reportFilterList.contains(-1))
			reportFilterList.remove((Integer) (-1));

		if (isSelected) {
			// Example: a selection of [-1, 3, 5] with type 5 unselected becomes [3, 5] after the
			// marker is dropped, then [3].
			reportFilterList.add(model.getSubType());
		} else {
			if (reportFilterList.size() > 0) {
				// The cast removes the sub type value instead of treating it as an index.
				reportFilterList.remove((Integer) model.getSubType());
			}
		}

		filterSelectedCount = filterCount;
		// With nothing selected, Apply is greyed and loses its listener, so it cannot run an empty
		// filter.
		if (filterSelectedCount == 0) {
			applyTv.setTextColor(getResources().getColor(R.color.empty_state_grey));
			applyTv.setOnClickListener(null);
		} else {
			applyTv.setTextColor(AppUtil.instance.getThemeColor(this, R.attr.themePrimary));
			applyTv.setOnClickListener(applyOnclickListener);
		}
	}

	@Override
	public void onSelectAll() {
		reportFilterList.clear();
		for (int i = 0; i < filterList.size(); i++) {
			reportFilterList.add(filterList.get(i).getSubType());
		}
		reportFilterList.add(0, -1);
		filterSelectedCount = filterList.size();
		applyTv.setTextColor(AppUtil.instance.getThemeColor(this, R.attr.themePrimary));
		applyTv.setOnClickListener(applyOnclickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the layout inflates with it.
		setTheme(AppUtil.instance.getTheme());
		setContentView(R.layout.activity_comments);
		commentsTitle = (TextView) findViewById(R.id.titleTv);
		commentsTitle.setText(getString(R.string.comments_scene_title, ""));

		// The observer is registered this early, but it ignores emissions until the adapter
		// exists, which happens only after the first comment list arrives.
		initLiveData();
		if (getIntent() != null) {
			viewId = getIntent().getStringExtra("viewId");
			viewName = getIntent().getStringExtra("viewName");
			workspaceId = getIntent().getStringExtra("workspaceId");
			canShare = getIntent().getBooleanExtra("canShare", false);
			fromNotification = getIntent().getBooleanExtra("fromNotification", false);
			// The notification extras are read only on notification launches; otherwise
			// notificationCommentId stays null and commentSubType stays 1.
			if (fromNotification) {
				notificationCommentId = getIntent().getStringExtra("notificationCommentId");
				commentSubType = getIntent().getIntExtra("commentSubType", 1);
			}
			viewType = getIntent().getIntExtra("viewSubType", 0);
		}
		refreshAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_refresh_rotate);
		// Repeats without end; hideCommentSync clears it once the first sync finishes.
		refreshAnimation.setRepeatMode(Animation.RESTART);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		commentToPost = new CommentsVM();

		// Initial value from the local cursor; the presenter can replace it through
		// setSharedDetail, and adapters built later use the newer value.
		isSharedView = CursorUtil.instance.isSharedView(viewId);
		init();

		setCommentsCount();
	}


	/**
	 * Observes the comment LiveData for this activity's lifecycle and adopts the emitted list
	 * itself, not a copy. For a reply it refreshes a row with INSERT_CHILD_REFRESH: the last row
	 * in list mode (for example, 4 items set position to 3) or the row at position in thread mode.
	 * For a parent it refreshes the last row with INSERT_PARENT. An empty list shows the empty
	 * state, and the title count is reloaded in every case.
	 */
	private void initLiveData() {
		CommentsPersistence.postComments(null)
				.observe(this, list -> {
					if (list != null && commentsListAdapter != null) {
						commentList = list;
						if (isChildComment) {
							commentsListAdapter.updateComments(commentList);
							if (commentList.size() >= 1) {
								if (isCommentInListMode) {
									position = commentList.size() - 1;
									commentsListAdapter.notifyItemChanged(commentList.size() - 1, CommentAdapter.INSERT_CHILD_REFRESH);
								} else {
									commentsListAdapter.notifyItemChanged(position, CommentAdapter.INSERT_CHILD_REFRESH);
								}
							} else {
								showEmptyState();
							}
						} else {
							int currentPosition = list.size() - 1;
							List<String> payloads = new ArrayList<>();
							payloads.add("parent");
							if (commentList.size() >= 1) {
								commentsListAdapter.updateComments(commentList);
								commentsListAdapter.notifyItemChanged(currentPosition, CommentAdapter.INSERT_PARENT);
							} else {
								showEmptyState();
							}
						}
						setCommentsCount();
					}
				});
	}

	/**
	 * Binds the views and click handlers, then creates the presenter and asks it for the shared
	 * status and the first comments in list mode.
	 */
	private void init() {
		discussionLayout = (RelativeLayout) findViewById(R.id.discussionLayout);
		emptyStateContainer = (RelativeLayout) findViewById(R.id.emptyStateContainer);
		parentRecyclerView = (RecyclerView) findViewById(R.id.rv_share_report);
		commentTv = (TextView) findViewById(R.id.commentTv);
		childCommentTv = (TextView) findViewById(R.id.childCommentTv);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		imageProgress = (ProgressBar) findViewById(R.id.image_progress);
		progressBar.setVisibility(View.VISIBLE);
		syncIv = (ImageView) findViewById(R.id.syncIv);

		commentListView = (ImageView) findViewById(R.id.listSwitchIv);
		LinearLayout addReport = (LinearLayout) findViewById(R.id.addReportLl);
		LinearLayout addComment = (LinearLayout) findViewById(R.id.addCommentLl);
		ImageView showParticipant = (ImageView) findViewById(R.id.showParticipantIv);
		// The icon shows the mode a tap would switch to: list mode shows the thread icon and
		// thread mode shows the list icon. isCommentFetching is set even when the tap is ignored
		// because isRefreshed is still false.
		commentListView.setOnClickListener(v->{
			isCommentFetching = true;
			if (isRefreshed) {
				isCommentInListMode = !isCommentInListMode;

				if (!isCommentInListMode) {
					AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.ThreadViewMode);
					presenter.getCommentsOnModeChange(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_THREAD);
				}
				else {
					AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.ListViewMode);
					presenter.getCommentsOnModeChange(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_LIST);
				}
				if (isCommentInListMode) {
					commentListView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_comment_thread));
				} else {
					commentListView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_comment_list));
				}
			}
		});
		// Asks the presenter for the participants; the result opens the sheet through
		// showCollaborators.
		showParticipant.setOnClickListener(v-> {
			CommentsVM vm = new CommentsVM();
			vm.setViewId(viewId);
			vm.setWorkspaceId(workspaceId);
			presenter.getCollaborators(vm);
		});


		((ImageView) findViewById(R.id.homeIv)).setOnClickListener(v->onBackPressed());
		// Spins until hideCommentSync stops it.
		syncIv.startAnimation(refreshAnimation);
		imageDetailViewContainer = (RelativeLayout) findViewById(R.id.imageDetailViewContainer);
		// Consumes taps so they do not reach the views underneath the image preview
		imageDetailViewContainer.setOnClickListener(v->{
		});
		expandedImageIv = (ImageView) findViewById(R.id.imageDetailViewIv);
		findViewById(R.id.closeIv).setOnClickListener(onClickListener);

		addComment.setOnClickListener(onClickListener);
		addReport.setOnClickListener(onClickListener);

		// The listeners above read the presenter field when they fire, so they use this instance
		// even though it is created after them.
		presenter = new CommentsPresenter(UseCaseHandler.getInstance(), ReportsRepository.getInstance(this), this);

		presenter.getSharedDetail(viewId);

		LinearLayoutManager llm = new LinearLayoutManager(this);
		// Stacking from the end anchors the list to the bottom, so the last comments show first.
		llm.setStackFromEnd(true);
		parentRecyclerView.setLayoutManager(llm);
		presenter.getComments(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_LIST);
		// Notification launches show the compose bar at once; otherwise it slides up and becomes
		// visible when the animation ends.
		if (fromNotification) {
			discussionLayout.setVisibility(View.VISIBLE);
		} else {
			animateAddCommentsContainer();
		}
	}

	/**
	 * Runs the count use case for viewId and writes the title with the count as a suffix when it
	 * is positive. For example, 7 gives the argument " 7", while 0 gives "". Errors from the use
	 * case are ignored, and exceptions thrown while building or running it are reported as
	 * non-fatal.
	 */
	private void setCommentsCount() {
		try {
			GetCommentsCountUC useCase = new GetCommentsCountUC(ReportsRepository.getInstance(this));
			GetCommentsCountUC.RequestValues requestValues = new GetCommentsCountUC.RequestValues(
					viewId
			);
			UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<GetCommentsCountUC.ResponseValue>() {
				@Override
				public void onSuccess(GetCommentsCountUC.ResponseValue response) {

					commentsCount = response.postCount();
					if (response.postCount() > 0) {
						commentsTitle.setText(getString(R.string.comments_scene_title, " "+commentsCount));
					} else {
						commentsTitle.setText(getString(R.string.comments_scene_title, ""));
					}
				}

				@Override
				public void onError(AppError e) {
				}
			});
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	@Override
	public void setSharedDetail(boolean isShared){
		this.isSharedView = isShared;
	}

	@Override
	public void setCommentFetching(boolean isFetching) {
		isCommentFetching = isFetching;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == R.id.comments_listing) {
			isCommentInListMode = !isCommentInListMode;

			if (!isCommentInListMode) presenter.getCommentsOnModeChange(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_THREAD);
			else presenter.getCommentsOnModeChange(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_LIST);
			if (isCommentInListMode) {
				item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_comment_thread)).setTitle(getResources().getString(R.string.action_list));
			} else {
				item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_comment_list)).setTitle(getResources().getString(R.string.action_list));
			}
		} else if (itemId == R.id.showParticipantIv) {
			CommentsVM vm = new CommentsVM();
			vm.setViewId(viewId);
			vm.setWorkspaceId(workspaceId);
			presenter.getCollaborators(vm);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One handler for the add-report row, the preview close button and the add-comment row, chosen
	 * by view id.
	 */
	View.OnClickListener onClickListener = view -> {
		int id = view.getId();
		if (id == R.id.addReportLl) {
			showReportsBottomSheet();
		} else if (id == R.id.closeIv) {
			// animate(false) fades out the overlay and returns the status and navigation bars to
			// their normal colours.
			animate(false);
			isImageDetailedViewShown = false;
		} else if (id == R.id.addCommentLl) {
			AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.AddNewComment);
			startAddCommentsActivity();
		}
	};

	/**
	 * Inflates a new attach-report sheet on each call and reassigns the fields shareReportRv,
	 * noViewTv, filterTv, searchView and reportFilterProgressBar. Later presenter callbacks use
	 * these fields. The list starts with an empty adapter until getReportsList delivers to
	 * showReportsListToShare.
	 */
	private void showReportsBottomSheet() {
		AppticsEvents.INSTANCE.addEvent(ZAEvents.CommentsAttachment.AddReport);
		@SuppressLint("InflateParams") View bottomSheetCommonView = getLayoutInflater().inflate(R.layout.bottom_sheet_attachment_reports, null);
		ImageView cancelBS = (ImageView) bottomSheetCommonView.findViewById(R.id.close);
		reportFilterProgressBar = (ProgressBar) bottomSheetCommonView.findViewById(R.id.progress);
		noViewTv = (TextView) bottomSheetCommonView.findViewById(R.id.tv_no_view);
		shareReportRv = (RecyclerView) bottomSheetCommonView.findViewById(R.id.rv_share_report);
		filterTv = (TextView) bottomSheetCommonView.findViewById(R.id.tv_filter_text);
		searchView = (SearchView) bottomSheetCommonView.findViewById(R.id.search);
		LinearLayout filter = (LinearLayout) bottomSheetCommonView.findViewById(R.id.filter);
		shareReportRv.setLayoutManager(new LinearLayoutManager(this));
		ReportAdapter reportAdapter = new ReportAdapter(new ArrayList<>(), ReportAdapter.TYPE_REPORT, this, this);
		shareReportRv.setAdapter(reportAdapter);
		reportBottomSheet = new BottomSheetDialog(this);
		reportBottomSheet.setContentView(bottomSheetCommonView);
		reportBottomSheet.setCancelable(true);
		reportBottomSheet.setCanceledOnTouchOutside(true);
		reportBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		reportBottomSheet.show();
		filter.setOnClickListener(view -> {
			// An open search is cleared and collapsed before the filter sheet opens.
			if (!searchView.isIconified()) {
				searchView.setQuery("", false);
				searchView.setIconified(true);
			}
			showReportsFilter();
		});
		cancelBS.setOnClickListener(view -> {
			reportBottomSheet.dismiss();
			isReportBottomSheetShown = false;
		});
		setSearchListener();
		presenter.getReportsList(workspaceId);

		// The expanded state is set again after the list request.
		reportBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		isReportBottomSheetShown = true;
		// The white navigation bar styling is applied only on API 23 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppUtil.instance.setWhiteNavigationBar(reportBottomSheet, this);
		}
	}

	@Override
	public void showCollaborators(List<ContactViewModel> list) {
		collaboratorBottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_collaborators, null);

		LinearLayoutManager llm = new LinearLayoutManager(this);
		collaboratorRv = (RecyclerView) collaboratorBottomSheetView.findViewById(R.id.rv_share_report);
		collaboratorsContainer = (RelativeLayout) collaboratorBottomSheetView.findViewById(R.id.screen_shot_container);
		ImageView shareIv = (ImageView) collaboratorBottomSheetView.findViewById(R.id.share);
		ImageView deleteIv = (ImageView) collaboratorBottomSheetView.findViewById(R.id.iv_delete_comment);
		ImageView cancel = (ImageView) collaboratorBottomSheetView.findViewById(R.id.headerClose);
		ImageView addParticipant = (ImageView) collaboratorBottomSheetView.findViewById(R.id.add_participants);
		if (isSharedView) {
			if (canShare)
				addParticipant.setVisibility(View.VISIBLE);
			else
				addParticipant.setVisibility(View.GONE);
		} else {
			addParticipant.setVisibility(View.VISIBLE);
		}
		deleteIv.setOnClickListener(v-> participantBottomSheet.dismiss());
		cancel.setOnClickListener(v-> participantBottomSheet.dismiss());
		addParticipant.setOnClickListener(v->{
			AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.AddParticipantClick);
			participantBottomSheet.dismiss();
			Intent intent = new Intent(AppGlobal.appGlobalInstance, ShareActivityView.class);
			intent.putExtra("viewName", viewName);
			intent.putExtra("viewId", viewId);
			intent.putExtra("dbId", workspaceId);
			intent.putExtra("viewSubType", viewType);
			startActivity(intent);
		});
		shareIv.setOnClickListener(v->{
			participantBottomSheet.dismiss();
			Intent intent = new Intent(AppGlobal.appGlobalInstance, ShareActivityView.class);
			intent.putExtra("viewName", viewName);
			intent.putExtra("viewId", viewId);
			intent.putExtra("dbId", workspaceId);
			intent.putExtra("viewSubType", viewType);
			startActivity(intent);
		});
		collaboratorRv.setLayoutManager(llm);
		// The value 1 selects this adapter's participant mode; onShowLikedParticipant uses 0 for
		// the likes list.
		participantAdapter = new ParticipantRvAdapter(list, this, this, 1, isSharedView, canShare);
		collaboratorRv.setAdapter(participantAdapter);
		participantBottomSheet = new BottomSheetDialog(this);
		participantBottomSheet.setContentView(collaboratorBottomSheetView);
		participantBottomSheet.setCancelable(true);
		participantBottomSheet.setCanceledOnTouchOutside(true);
		participantBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		participantBottomSheet.show();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppUtil.instance.setWhiteNavigationBar(participantBottomSheet, this);
		}
		collaboratorsList = list;
		if (collaboratorsList != null && collaboratorsList.size() > 1) {
			collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.GONE);
			collaboratorRv.setVisibility(View.VISIBLE);
		} else {
			collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
			collaboratorRv.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateCollaborators(List<ContactViewModel> list) {
		if (participantBottomSheet != null &&
				collaboratorsContainer != null
				&& participantBottomSheet.isShowing()
				&& participantAdapter != null) {
			if (list != null && list.size() > 1) {
				collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.GONE);
				collaboratorRv.setVisibility(View.VISIBLE);
			} else {
				collaboratorBottomSheetView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				collaboratorRv.setVisibility(View.GONE);
			}
			participantAdapter.update(list);
		}
	}

	/**
	 * Replaces the adapter with a new one over the given list and replays the fall-down layout
	 * animation; the title count is reloaded too.
	 */
	private void setParentRecyclerView(List<CommentsVM> list, Context context, String wId, boolean isListView) {
		commentsListAdapter = new CommentAdapter(list, context, wId, viewId,
				isListView, isSharedView, this);
		parentRecyclerView.setAdapter(commentsListAdapter);
		recyclerViewAnimation(parentRecyclerView);
		setCommentsCount();
	}

	@Override
	public void setPresenter(@NonNull CommentContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void refresh() {
		if (isCommentInListMode)
			presenter.getCommentsPostDelete(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_LIST);
		else
			presenter.getCommentsPostDelete(workspaceId, viewId, CommentAdapter.COMMENT_TYPE_THREAD);
	}

	@Override
	public void hideCommentSync() {
		isRefreshed = true;
		syncIv.clearAnimation();
		AnimationUtil.getInstance().fadeAnimation(syncIv, false);
	}

	@Override
	public void hideProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void showEmptyState() {
		progressBar.setVisibility(View.INVISIBLE);
		emptyStateContainer.setVisibility(View.VISIBLE);
	}


	@Override
	public void hideEmptyState() {
		progressBar.setVisibility(View.INVISIBLE);
		emptyStateContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showCommentList(List<CommentsVM> list) {
		commentList = new ArrayList<>(list);

		setParentRecyclerView(list, this, workspaceId, isCommentInListMode);
	}

	@Override
	public void insertComment(List<CommentsVM> list) {
		commentList = new ArrayList<>(list);

		commentsListAdapter.addComments(list);
	}

	@Override
	public void showCommentsWithoutAnimation(List<CommentsVM> list) {
		commentList = new ArrayList<>(list);

		commentsListAdapter = new CommentAdapter(list, this, workspaceId, viewId, isCommentInListMode, isSharedView, this);
		parentRecyclerView.setAdapter(commentsListAdapter);
		if (fromNotification) {
			highlightComment();
			fromNotification = false;
		}
		setCommentsCount();
	}

	private void highlightComment() {
		// The use case resolves the parent comment's row from notificationCommentId. The ANIMATE
		// payload is posted after the scroll so the row is laid out when it is notified. Errors
		// are ignored.
		CommentsVM vm = new CommentsVM();
		vm.setViewId(viewId);
		vm.setReplyToCommentId(notificationCommentId);
		SetParentCommentPositionUC useCase = new SetParentCommentPositionUC(ReportsRepository.getInstance(this));
		SetParentCommentPositionUC.RequestValues requestValues = new SetParentCommentPositionUC.RequestValues(viewId, vm);
		UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<SetParentCommentPositionUC.ResponseValue>() {
			@Override
			public void onSuccess(SetParentCommentPositionUC.ResponseValue response) {
				parentRecyclerView.scrollToPosition(response.getPosition());
				parentRecyclerView.post(()-> commentsListAdapter.notifyItemChanged(response.getPosition(), CommentAdapter.ANIMATE));
			}

			@Override
			public void onError(AppError e) {

			}
		});
	}

	@Override
	public void updateCommentList(List<CommentsVM> list) {
		commentList = new ArrayList<>(list);

		commentsListAdapter.updateCommentsDF(commentList);
		if (list != null && list.size() > 0) {
			parentRecyclerView.smoothScrollToPosition(commentList.size());
		}
		setCommentsCount();
	}

	@Override
	public void showCommentsOnModeChange(List<CommentsVM> list) {
		if (!isCommentFetching) {
			commentList = new ArrayList<>(list);
			setParentRecyclerView(list, this, workspaceId, isCommentInListMode);
		}
	}

	@Override
	public void showCommentsOnModeChangeAdd(List<CommentsVM> list) {
		commentList = new ArrayList<>(list);

		commentsListAdapter.addComments(list);
	}

	@Override
	public void noNetworkAvailable() {

	}

	@Override
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadClick(CommentsVM comments) {
		if (AppUtil.instance.isNetWorkConnectionAvailable()) {
			toDownlaod = comments;
			toSave = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setMessage(getResources().getString(R.string.storage_permission_rationale));
				builder.setPositiveButton(getResources().getString(R.string.signout_confirm_yes), (dialog, which) -> {
					ActivityCompat.requestPermissions(CommentsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
				});
				builder.setNegativeButton(getResources().getString(R.string.signout_confirm_no), (dialog, which) -> {
				});
				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else {
				startDownloadFile(comments, true);
			}
		}
		else {
			showStatusSnackBar(findViewById(R.id.main), getResources().getString(R.string.no_network_connection), Snackbar.LENGTH_SHORT);
		}
	}

	/**
	 * Static helper that shows a snackbar with the given text and duration on the given view.
	 */
	public static void showStatusSnackBar(View v, String s, int duration) {
		Snackbar snackbar = Snackbar.make(v, s, duration);
		snackbar.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 123) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startDownloadFile(toDownlaod, toSave);
			}
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Marks the comment as save or open. The "downloading" toast appears only when no local copy
	 * exists under COMMENTS_ATTACHMENT_FILE plus the attachment's DFS id and file name. On success
	 * a save shows a toast with the Downloads path, and an open hands the returned file to
	 * openFile. Errors show nothing.
	 */
	private void startDownloadFile(CommentsVM comments, boolean toSave) {
		comments.setToSave(toSave);
		if (!new File(AppConstants.COMMENTS_ATTACHMENT_FILE + comments.getAttachmentDFSId(), comments.getAttachmentFileName()).exists()) {
			Toast.makeText(this, getString(R.string.notification_downloading_file, comments.getAttachmentFileName()), Toast.LENGTH_SHORT).show();
		}
		DownloadAttachmentUC useCase = new DownloadAttachmentUC(ReportsRepository.getInstance(this));
		DownloadAttachmentUC.RequestValues requestValues = new DownloadAttachmentUC.RequestValues(this, comments);
		UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<DownloadAttachmentUC.ResponseValue>() {
			@Override
			public void onSuccess(DownloadAttachmentUC.ResponseValue response) {
				if (toSave) {
					Toast.makeText(CommentsActivity.this, getString(R.string.attachments_download_path, Environment.DIRECTORY_DOWNLOADS + "/" + comments.getAttachmentFileName()), Toast.LENGTH_SHORT).show();
				} else {
					openFile(response.postFile(), comments);
				}
			}

			@Override
			public void onError(AppError e) {

			}
		});
	}


	private void openFile(File localFile, CommentsVM comments) {
		String type = "";
		try {
			String fileName = comments.getAttachmentFileName();
			String mimeType = AppUtil.instance.getMimeType(fileName);
			type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			Uri data;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				data = FileProvider.getUriForFile(this, "com.calvodex.analyticsplus.provider", localFile);
			} else {
				data = Uri.fromFile(localFile);
			}
			Intent openFile = new Intent(Intent.ACTION_VIEW);
			openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			openFile.setDataAndType(data, mimeType);
			startActivity(openFile);
		} catch (Exception e) {
			// Only a missing viewer shows a toast, naming the extension; if the failure came
			// before the extension lookup, type is still "". Other exceptions are swallowed.
			if (e instanceof ActivityNotFoundException) {
				Toast.makeText(this, getResources().getString(R.string.attach_type_not_found, type), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPreviewClicked(CommentsVM comments) {
		changeWindowColor(true);
		isImageDetailedViewShown = true;
		imageDetailViewContainer.setAlpha(1.0f);
		imageDetailViewContainer.setVisibility(View.VISIBLE);
		imageProgress.setVisibility(View.VISIBLE);
		AttachPreviewUC.RequestValues requestValues = new AttachPreviewUC.RequestValues(this, comments);
		AttachPreviewUC useCase = new AttachPreviewUC(ReportsRepository.getInstance(this));
		UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<AttachPreviewUC.ResponseValue>() {
			@Override
			public void onSuccess(AttachPreviewUC.ResponseValue response) {
				imageProgress.setVisibility(View.GONE);
				expandedImageIv.setImageBitmap(response.postBitmap());
			}

			@Override
			public void onError(AppError e) {
				imageProgress.setVisibility(View.GONE);
				animate(false);
				isImageDetailedViewShown = false;
			}
		});
	}

	@Override
	public void onDetailImageClick(CommentsVM toDownload) {
		try {
			if (toDownload.getAttachmentFileName().toLowerCase().contains(CommentAdapter.COMMENT_ATTACHMENT_TYPE_PDF)) {
				toSave = false;
				toDownlaod = toDownload;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(true);
					builder.setMessage(getResources().getString(R.string.storage_permission_rationale));
					builder.setPositiveButton(getResources().getString(R.string.signout_confirm_yes), (dialog, which) -> ActivityCompat.requestPermissions(CommentsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123));
					builder.setNegativeButton(getResources().getString(R.string.signout_confirm_no), (dialog, which) -> {
					});
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} else {
					startDownloadFile(toDownload, toSave);
				}
			} else {
				changeWindowColor(true);
				isImageDetailedViewShown = true;
				imageDetailViewContainer.setAlpha(1.0f);
				imageDetailViewContainer.setVisibility(View.VISIBLE);
				expandedImageIv.setVisibility(View.VISIBLE);
				Bitmap bitmap = toDownload.getBitmap();
				if (bitmap != null) {
					imageProgress.setVisibility(View.GONE);

					expandedImageIv.setImageBitmap(bitmap);
				} else {
					FetchAttachmentUC.RequestValues requestValues = new FetchAttachmentUC.RequestValues(toDownload);
					FetchAttachmentUC useCase = new FetchAttachmentUC(ReportsRepository.getInstance(this));
					UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<FetchAttachmentUC.ResponseValue>() {
						@Override
						public void onSuccess(FetchAttachmentUC.ResponseValue response) {
							imageProgress.setVisibility(View.GONE);

							expandedImageIv.setImageBitmap(response.postAttachment().bitmap);
						}

						@Override
						public void onError(AppError e) {
							imageProgress.setVisibility(View.GONE);
							animate(false);
							isImageDetailedViewShown = false;
						}
					});
				}
			}
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	/**
	 * Returns true when write permission is already granted; otherwise it requests read and write
	 * with REQUEST_EXTERNAL_STORAGE and returns false, and that result goes to super in
	 * onRequestPermissionsResult.
	 */
	public boolean verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission_storage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission_storage != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					permissionsStorage,
					REQUEST_EXTERNAL_STORAGE
			);
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onReplyClick(CommentsVM vm, int position) {
		AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.ReplyToComment);
		this.position = position;
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("isReply", true);
		intent.putExtra("viewId", viewId);
		intent.putExtra("workspaceId", workspaceId);
		intent.putExtra("type", isCommentInListMode);
		intent.putExtra("parentCommentId", vm.getCommentsId());
		intent.putExtra("displayName", vm.getFromDisplayName());
		startActivityForResult(intent, COMMENT_CHILD);
	}

	@Override
	public void onLikeClick(CommentsVM vm, int position) {
		vm.setWorkspaceId(workspaceId);
		presenter.likeComment(vm, vm.isLiked());
	}

	@Override
	public void onDeleteClick(CommentsVM model, int position, boolean isParent, int parentPosition) {
		model.setWorkspaceId(workspaceId);
		showDeleteDialog(model, position, isParent, parentPosition);
	}

	/**
	 * Builds the delete confirmation sheet. The extra confirm text and separator show only for a
	 * parent comment that has replies. Parents with replies go through deleteWithReFresh and
	 * others through delete, and the local list is updated before the server responds.
	 */
	private void showDeleteDialog(CommentsVM model, int position, boolean isParent, int parentPosition) {
		@SuppressLint("InflateParams") View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_detele, null);
		TextView confirm = (TextView) bottomSheetView.findViewById(R.id.confirm);
		View view = (View) bottomSheetView.findViewById(R.id.seperator);
		if (isParent) {
			if (!model.isHasChildComment()) {
				confirm.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				confirm.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
		} else {
			confirm.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
		RelativeLayout delete = (RelativeLayout) bottomSheetView.findViewById(R.id.delete_container);
		delete.setOnClickListener(view1 -> {
			AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.DeleteComment);
			if (isParent) {
				if (model.isHasChildComment()) {
					presenter.deleteWithReFresh(model);
				} else {
					presenter.delete(model);
				}
				// Example: with 5 comments and index 2 deleted, 4 remain; row 2 now holds the
				// former row 3 and gets the DELETE_PARENT refresh.
				if (position < commentList.size()) {
					commentList.remove(position);
				}
				commentsListAdapter.updateComments(commentList);
				commentsListAdapter.notifyItemRemoved(position);
				if (commentList != null && commentList.size() > position) {
					commentsListAdapter.notifyItemChanged(position, CommentAdapter.DELETE_PARENT);
				}
				if (commentList.size() < 1) {
					showEmptyState();
				}
			} else {
				// For a reply, the adapter removes the child from its parent row, and that parent
				// row is then refreshed.
				commentsListAdapter.deleteChildComment(model, parentPosition, position);
				commentsListAdapter.notifyItemChanged(parentPosition, CommentAdapter.DELETE_CHILD);
				presenter.delete(model);
			}
			deleteCommentBottomSheet.dismiss();
			// The count drops by one for any delete, whether or not the comment had replies; at
			// zero or below the title suffix is cleared.
			commentsCount = commentsCount -1;
			  if (commentsCount > 0) {
				commentsTitle.setText(getString(R.string.comments_scene_title, " "+commentsCount));
			} else {
				commentsTitle.setText(getString(R.string.comments_scene_title, ""));
			}
		});
		deleteCommentBottomSheet = new BottomSheetDialog(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppUtil.instance.setWhiteNavigationBar(deleteCommentBottomSheet, this);
		}
		deleteCommentBottomSheet.setContentView(bottomSheetView);
		deleteCommentBottomSheet.setCancelable(true);
		deleteCommentBottomSheet.setCanceledOnTouchOutside(true);
		// Only tablets open the sheet expanded.
		if (AppUtil.instance.isTablet()) {
			deleteCommentBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		}
		deleteCommentBottomSheet.show();
	}

	@Override
	public void onSeeMoreClick(CommentsVM vm, View view, boolean isParent, int adapterItemPosition) {
		AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.ContentMoreClick);
		if(isParent){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				commentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(vm.getContent()), Html.FROM_HTML_MODE_LEGACY));
			} else {
				commentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(vm.getContent())));
			}
			commentTv.post(()-> {
				int height = commentTv.getMeasuredHeight();
				vm.setHeight(height);
				((TextView) view).setMaxLines(commentTv.getLineCount());
				ViewAnimatorSlideUpDown.slideView(view, view.getMeasuredHeight(), height);
			});
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				childCommentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(vm.getContent()), Html.FROM_HTML_MODE_LEGACY));
			} else {
				childCommentTv.setText(Html.fromHtml(CommentAdapter.replacingRGBWithHex(vm.getContent())));
			}
			childCommentTv.post(()-> {
				int height = childCommentTv.getMeasuredHeight();
				ViewAnimatorSlideUpDown.slideView(view, view.getMeasuredHeight(), height);
			});
		}

	}

	@Override
	public void onShowLikedParticipant(CommentsVM vm) {
		if (vm.getLikes() != null && vm.getLikes().size() > 0) {
			@SuppressLint("InflateParams") View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_likes, null);
			ImageView close = (ImageView) bottomSheetView.findViewById(R.id.iv_delete_comment);
			RecyclerView reportRv = (RecyclerView) bottomSheetView.findViewById(R.id.rv_share_report);
			reportRv.setLayoutManager(new LinearLayoutManager(this));
			participantAdapter = new ParticipantRvAdapter(vm.getLikes(), this, this, 0, isSharedView, isSharedView);
			reportRv.setAdapter(participantAdapter);
			likedParticipantBottomSheet = new BottomSheetDialog(this);
			likedParticipantBottomSheet.setContentView(bottomSheetView);
			likedParticipantBottomSheet.setCancelable(true);
			likedParticipantBottomSheet.setCanceledOnTouchOutside(true);
			if (AppUtil.instance.isTablet()) {
				likedParticipantBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
			}
			likedParticipantBottomSheet.show();
			close.setOnClickListener(v->likedParticipantBottomSheet.dismiss());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				AppUtil.instance.setWhiteNavigationBar(likedParticipantBottomSheet, this);
			}
		}
	}

	@Override
	public void onChildCommentClick(CommentsVM vm, View view) {
		if(vm.getParentPosition()!=-1){
			if(vm.getParentPosition()<=commentList.size()){
				parentRecyclerView.scrollToPosition(vm.getParentPosition());
				parentRecyclerView.post(()-> commentsListAdapter.notifyItemChanged(vm.getParentPosition(), CommentAdapter.ANIMATE));
			}
		}
	}

	@Override
	public void onSharedReportClick(CommentsVM vm) {
		Intent intent = new Intent(this, ScreenShotActivity.class);
		intent.putExtra("forPreview", true);
		intent.putExtra("viewId", vm.getSharedReportId());
		startActivity(intent);
	}

	/**
	 * Each text change asks the presenter to filter searchReportList, with results arriving in
	 * showFilterViewForSearch. Returning false keeps SearchView's default handling.
	 */
	private void setSearchListener() {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				presenter.filterViewsOnSearch(searchReportList, newText);
				return false;
			}
		});
	}

	@Override
	public void showReportsListToShare(List<ReportViewModel> list) {
		searchReportList.clear();
		searchReportList.addAll(list);
		reportsAvailableToShare = new ArrayList<>(list);
		ReportAdapter adapter = new ReportAdapter(list, ReportAdapter.TYPE_REPORT, this, this);
		shareReportRv.setAdapter(adapter);

		reportFilterProgressBar.setVisibility(View.GONE);
		shareReportRv.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFilterView(List<ReportViewModel> list) {
		searchReportList.clear();
		searchReportList.addAll(list);
		if (shareReportRv != null) {
			ReportAdapter adapter = new ReportAdapter(list, ReportAdapter.TYPE_REPORT, this, this);
			shareReportRv.setAdapter(adapter);
		}
	}

	@Override
	public void showFilterViewForSearch(List<ReportViewModel> list) {
		ReportAdapter adapter = new ReportAdapter(list, ReportAdapter.TYPE_REPORT, this, this);
		shareReportRv.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);
		shareReportRv.setVisibility(View.VISIBLE);
		if (list.size() > 0) {
			noViewTv.setVisibility(View.INVISIBLE);
			shareReportRv.setVisibility(View.VISIBLE);
		} else {
			shareReportRv.setVisibility(View.INVISIBLE);
			noViewTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Filters the full report list by the selected sub types. The count badge is hidden when the
	 * -1 "all" marker is present; otherwise it shows the selection size, for example "2" for [3,
	 * 5].
	 */
	View.OnClickListener applyOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reportFilterBottomSheet.dismiss();
			presenter.filterViews(reportsAvailableToShare, reportFilterList);
			if (reportFilterList.contains(-1)) {
				filterTv.setVisibility(View.GONE);
			} else {
				filterTv.setVisibility(View.VISIBLE);
			}
			filterTv.setText("" + reportFilterList.size());
		}
	};

	/**
	 * On first open, loads the workspace's view types, selects them all and puts a placeholder row
	 * with sub type -1 first. Later opens rebuild the selection from the distinct sub types in
	 * searchReportList; for example, [3, 3, 5] gives [3, 5]. The sheet cannot be dismissed by
	 * tapping outside, so Cancel or Apply must close it. applyTv is reassigned each time for the
	 * selection callbacks.
	 */
	private void showReportsFilter() {
		reportFilterBottomSheet = new BottomSheetDialog(this);
		@SuppressLint("InflateParams") View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_attachment_reports_filter, null);
		TextView cancel = (TextView) bottomSheetView.findViewById(R.id.cancel);
		applyTv = (TextView) bottomSheetView.findViewById(R.id.apply);
		cancel.setOnClickListener(view -> {
			// Cancel copies the selection back from reportFilterAdapter, the adapter of the current open of
			// this sheet.
			reportFilterList = new ArrayList<>(reportFilterAdapter.getFilter());
			reportFilterBottomSheet.dismiss();
		});
		applyTv.setOnClickListener(applyOnclickListener);
		RecyclerView reportRv = (RecyclerView) bottomSheetView.findViewById(R.id.rv_share_report);
		reportRv.setLayoutManager(new LinearLayoutManager(this));
		if (!isReportFilterShown) {
			filterList = CursorUtil.instance.getViewType(workspaceId);
			filterSelectedCount = filterList.size();
			for (int i = 0; i < filterList.size(); i++) {
				reportFilterList.add(filterList.get(i).getSubType());
			}
			ReportViewModel select = new ReportViewModel();
			select.setSubType(-1);
			filterList.add(0, select);
			reportFilterAdapter = new ReportAdapter(reportFilterList, filterList, ReportAdapter.TYPE_FILTER, this, this);
			reportRv.setAdapter(reportFilterAdapter);
		} else {
			reportFilterList.clear();
			for (int i = 0; i < searchReportList.size(); i++) {
				if(!reportFilterList.contains(searchReportList.get(i).getSubType())){
					reportFilterList.add(searchReportList.get(i).getSubType());
				}
			}
			reportFilterAdapter = new ReportAdapter(reportFilterList, filterList, ReportAdapter.TYPE_FILTER, this, this);
			reportRv.setAdapter(reportFilterAdapter);
		}
		ReportViewModel select = new ReportViewModel();
		select.setSubType(-1);
		reportFilterBottomSheet.setContentView(bottomSheetView);
		reportFilterBottomSheet.setCancelable(false);
		reportFilterBottomSheet.setCanceledOnTouchOutside(false);
		if (AppUtil.instance.isTablet()) {
			reportFilterBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		}
		reportFilterBottomSheet.show();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppUtil.instance.setWhiteNavigationBar(reportFilterBottomSheet, this);
		}
		// Later opens now take the branch that rebuilds the selection from the displayed list.
		isReportFilterShown = true;
	}

	/**
	 * Opens the composer for a new top-level comment, with the current mode as "type".
	 */
	private void startAddCommentsActivity() {
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("viewId", viewId);
		intent.putExtra("workspaceId", workspaceId);
		intent.putExtra("type", isCommentInListMode);
		startActivityForResult(intent, COMMENT_PARENT);
	}

	/**
	 * Animates the status bar over 50 ms between the theme's primary colour and black; true
	 * darkens it and false restores it.
	 */
	private void changeWindowColor(boolean darkMode) {
		if (darkMode) {
			Window window = getWindow();
			int fromColor = AppUtil.instance.getThemeColor(this, R.attr.themePrimary);
			int toColor = getResources().getColor(R.color.black);
			ValueAnimator statusBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
			statusBarColorAnimator.setDuration(50);
			statusBarColorAnimator.addUpdateListener(animator -> window.setStatusBarColor((int) animator.getAnimatedValue()));

			statusBarColorAnimator.start();
		} else {
			Window window = getWindow();
			int fromColor = getResources().getColor(R.color.black);
			int toColor = AppUtil.instance.getThemeColor(this, R.attr.themePrimary);
			ValueAnimator statusBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
			statusBarColorAnimator.setDuration(50);
			statusBarColorAnimator.addUpdateListener(animator -> window.setStatusBarColor((int) animator.getAnimatedValue()));

			statusBarColorAnimator.start();
		}
	}

	/**
	 * Shows or hides the image overlay with a 300 ms fade, and moves both system bars to black or
	 * back to their normal colours over 250 ms. On hide, the overlay becomes GONE only when the
	 * fade ends, so it keeps taking taps until then.
	 */
	private void animate(boolean show) {
		Window window = getWindow();
		int fromColor = AppUtil.instance.getThemeColor(this, R.attr.themePrimary);
		int toBlack = getResources().getColor(R.color.black);
		int toGreyBlack = getResources().getColor(R.color.navigation_color);
		if (show) {
			imageDetailViewContainer.animate()
					.translationY(0)
					.alpha(1.0f)
					.setDuration(300)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							imageDetailViewContainer.setVisibility(View.VISIBLE);
						}
					});
			ValueAnimator statusBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toBlack);
			statusBarColorAnimator.setDuration(250);
			statusBarColorAnimator.addUpdateListener(animator -> window.setStatusBarColor((int) animator.getAnimatedValue()));
			statusBarColorAnimator.start();
			ValueAnimator navigationBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), toGreyBlack, toBlack);
			navigationBarColorAnimator.setDuration(250);
			navigationBarColorAnimator.addUpdateListener(animator -> window.setNavigationBarColor((int) animator.getAnimatedValue()));
			navigationBarColorAnimator.start();
		} else {
			imageDetailViewContainer.animate()
					.translationY(0)
					.alpha(0.0f)
					.setDuration(300)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							imageDetailViewContainer.setVisibility(View.GONE);
						}
					});
			ValueAnimator statusBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), toBlack, fromColor);
			statusBarColorAnimator.setDuration(250);
			statusBarColorAnimator.addUpdateListener(animator -> window.setStatusBarColor((int) animator.getAnimatedValue()));
			statusBarColorAnimator.start();
			ValueAnimator navigationBarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), toBlack, toGreyBlack);
			navigationBarColorAnimator.setDuration(250);
			navigationBarColorAnimator.addUpdateListener(animator -> window.setNavigationBarColor((int) animator.getAnimatedValue()));
			navigationBarColorAnimator.start();
		}
	}

	/**
	 * The compose bar becomes visible only when the slide-up ends.
	 */
	private void animateAddCommentsContainer() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		discussionLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				discussionLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case COMMENT_PARENT:
				isChildComment = false;
				if (resultCode == RESULT_OK) {
					String timeID;
					String text = data.getStringExtra("content");
					boolean hasAttachment = data.getBooleanExtra("hasAttachment", false);
					CommentsVM commentsVM = new CommentsVM();
					commentsVM.setAttachmentUri(data.getStringExtra("uri"));
					timeID = data.getStringExtra("timeId");
					commentsVM.setCommentsId(timeID);
					commentsVM.setViewId(viewId);
					commentsVM.setContent(text);
					commentsVM.setReplyToCommentId(CommentAdapter.COMMENT_WITH_NO_REPLY);
					commentsVM.setHaveAttachment(hasAttachment);
					if (data.getBooleanExtra("reportShared", false)) {
						commentsVM.setReportShared(true);
						commentsVM.setSharedReportId(data.getStringExtra("sharedReportId"));
					}
					commentsVM.setFromZuId(UserUtil.instance.getUserZuId());
					commentsVM.setAttachmentFileName(data.getStringExtra("fileName"));
					commentsVM.setAttachmentType(data.getIntExtra("attachmentOptions", -1));
					Handler handler = new Handler(Looper.getMainLooper());
					if (isCommentInListMode) presenter.insertComment(commentList, commentsVM, CommentAdapter.COMMENT_TYPE_LIST, isChildComment);
					else presenter.insertComment(commentList, commentsVM, CommentAdapter.COMMENT_TYPE_THREAD, isChildComment);

				}
				break;
			case COMMENT_CHILD:
				isChildComment = true;
				if (resultCode == RESULT_OK) {
					String replyComment = data.getStringExtra("content");
					CommentsVM commentsVM = new CommentsVM();
					commentsVM.setCommentsId(data.getStringExtra("timeId"));
					commentsVM.setViewId(viewId);
					commentsVM.setContent(replyComment);
					commentsVM.setHaveAttachment(false);
					commentsVM.setReplyToCommentId(data.getStringExtra("parentCommentId"));
					commentsVM.setFromZuId(UserUtil.instance.getUserZuId());
					if (isCommentInListMode) presenter.insertComment(commentList, commentsVM, CommentAdapter.COMMENT_TYPE_LIST, isChildComment);
					else presenter.insertComment(commentList, commentsVM, CommentAdapter.COMMENT_TYPE_THREAD, isChildComment);

				}
				break;
			default:
		}
	}


	@Override
	public void setReadResult(int isRead) {
		isCommentRead = isRead;
	}

	@Override
	public void insertComment(CommentsVM vm) {
		if (commentList.size() < 1) {
			hideEmptyState();
		}
		if (!isChildComment) {
			commentsListAdapter.updateForInsert(vm);

			parentRecyclerView.scrollToPosition(commentsListAdapter.getItemCount() - 1);
		} else {
			if (isCommentInListMode) {
				commentsListAdapter.updateForInsert(vm);

				parentRecyclerView.scrollToPosition(commentsListAdapter.getItemCount() - 1);
			} else {
				if (commentList.size() > position) {
					List<CommentsVM> childComments = commentList.get(position).getChildComments();
					if (childComments != null) {
						childComments.add(vm);
					} else {
						childComments = new ArrayList<>();
						childComments.add(vm);
					}
					commentList.get(position).setChildComments(childComments);
				}
				commentsListAdapter.updateComments(commentList);
				commentsListAdapter.notifyItemChanged(position, CommentAdapter.INSERT_CHILD);
				parentRecyclerView.post(() -> {
					if (position >= commentList.size()) {
						parentRecyclerView.scrollToPosition(commentsListAdapter.getItemCount() - 1);
					} else {
						parentRecyclerView.scrollToPosition(position);
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(isCommentRead);
		if (isImageDetailedViewShown) {
			animate(false);
			isImageDetailedViewShown = false;
			changeWindowColor(false);
		} else if (reportBottomSheet != null && reportBottomSheet.isShowing()) {
			reportBottomSheet.dismiss();
		} else
			super.onBackPressed();
	}

	/**
	 * Expects an adapter to be set already; notifying a full data change and scheduling the layout
	 * animation make the fall-down effect replay for the new items.
	 */
	private void recyclerViewAnimation(RecyclerView recyclerView) {
		LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_reverse_fall_down);
		recyclerView.setLayoutAnimation(layoutAnimationController);
		Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
		recyclerView.scheduleLayoutAnimation();
	}
}
