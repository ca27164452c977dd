/*
 * Shows contacts as rows with first name, email and photo, and reports a tapped contact to the
 * callback given at construction. onCreateViewHolder inflates a row and onBindViewHolder fills it
 * from collaboratorList, then calls getContacts to load the photo in the background. update diffs
 * the current list against a new one, sends the changes to the RecyclerView and then stores a copy
 * of the new list. Each photo request is stored as a tag on its image view, so a late result for a
 * recycled row is dropped.
 */
package com.zoho.reports.comments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.comments.viewModel.CollaboratorsDiffUtil;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.notification.UseCase.FetchSingleContactUC;
import com.zoho.reports.phone.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AtMentionAdapter extends RecyclerView.Adapter<AtMentionAdapter.ViewHolder> {
    private final Context context;
    private final AtMentionAdapter.OnParticipantClickCallBack onParticipantClickCallBack;
    /**
     * Holds the caller's list by reference until the first update, which swaps in a private copy.
     * getItemCount and onBindViewHolder both read it, so it should change only through update or
     * positions and notifications drift apart.
     */
    private List<ContactViewModel> collaboratorList;


    public AtMentionAdapter(List<ContactViewModel> collaboratorList, Context context, AtMentionAdapter.OnParticipantClickCallBack onParticipantClickCallBack) {
        this.collaboratorList = collaboratorList;
        this.context = context;
        this.onParticipantClickCallBack = onParticipantClickCallBack;
    }

    @NonNull
    @Override
    public AtMentionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_mention_rv_list, parent, false);
        return new AtMentionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AtMentionAdapter.ViewHolder holder, int position) {
        ContactViewModel contactViewModel = collaboratorList.get(position);
        holder.reportNameTv.setText(contactViewModel.getContactFirstName());
        holder.emailIdTv.setText(contactViewModel.getContactEmailAddress());
        // A new photo fetch is started on every bind. The image view is reset to the placeholder first, and only the
        // latest fetch for this view may set its photo.
        getContacts(holder.image, contactViewModel.getContactZuid());
        holder.main.setOnClickListener(click -> {
            // Reports the contact captured when this row was bound, not one looked up again by the
            // row's current position.
            onParticipantClickCallBack.onParticipantSelected(contactViewModel);
        });
    }


    /**
     * Tags the image view with the new request object under the iv_reply_icon key before starting
     * the fetch. The callback compares that tag to its own request, and the row shows the
     * placeholder until a matching result arrives.
     */
    private void getContacts(ImageView postCreatorIv, String zuId) {
        FetchSingleContactUC getSingleContacts = new FetchSingleContactUC(ReportsRepository.getInstance(context));
        FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(zuId, 1);
        // Any other tag stored under the iv_reply_icon key on this view is replaced here.
        postCreatorIv.setTag(R.id.iv_reply_icon, requestValues);
        postCreatorIv.setImageResource(R.drawable.place_holder_1);
        UseCaseHandler.getInstance().execute(getSingleContacts, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchSingleContactUC.ResponseValue response) {
                // Compares by identity: each bind creates a new RequestValues, so an older
                // callback sees a different object and returns without touching the view.
                if (postCreatorIv.getTag(R.id.iv_reply_icon) != requestValues) {
                    return;
                }
                postCreatorIv.setImageBitmap(response.postPhoto());
                postCreatorIv.setVisibility(View.VISIBLE);
            }

            // On failure the placeholder set before the fetch stays in place.
            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * The diff is computed from the old list before the field is replaced, and the notifications
     * are sent first. Copying newList means later changes the caller makes to its own list do not
     * shift adapter positions.
     */
    public void update(List<ContactViewModel> newList) {
        CollaboratorsDiffUtil diffUtil = new CollaboratorsDiffUtil(collaboratorList, newList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtil);
        diffResult.dispatchUpdatesTo(this);
        collaboratorList = new ArrayList<>(newList);
    }

    @Override
    public int getItemCount() {
        return collaboratorList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView image;
        private final TextView reportNameTv, emailIdTv;
        private final ConstraintLayout main;



        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_reply_icon);
            reportNameTv = itemView.findViewById(R.id.tv_name);
            emailIdTv = itemView.findViewById(R.id.tv_email_address);
            main = itemView.findViewById(R.id.container);
        }

    }

    /**
     * Implemented by the owner to receive the contact whose row was tapped.
     */
    public interface OnParticipantClickCallBack {
        void onParticipantSelected(ContactViewModel participantViewModel);
    }
}
