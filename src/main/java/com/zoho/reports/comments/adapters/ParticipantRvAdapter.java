/*
 * Shows collaborators as rows with name, email, an avatar, and markers for the signed-in user, and
 * lets rows be deleted. onBindViewHolder fills each row, starts an async photo lookup through
 * getContacts, and wires the delete icon, which removes the row locally and then reports it
 * through CallBack. update swaps in a new list with a DiffUtil pass using CollaboratorsDiffUtil.
 * Until the first update, deletes remove items from the list object the constructor received, so
 * the caller's list shrinks too.
 */
package com.zoho.reports.comments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class ParticipantRvAdapter extends RecyclerView.Adapter<ParticipantRvAdapter.ViewHolder> {

    private final Context context;
    private List<ContactViewModel> participants;
    private final CallBack callBack;
    /**
     * When option is 1, every row except the signed-in user's shows a delete icon. Any other value
     * hides the delete icon on every row.
     */
    private int option = 0;
    /**
     * When true, delete icons are hidden no matter what option says.
     */
    private boolean isSharedView = false;
    private boolean canShare = false;

    public ParticipantRvAdapter(List<ContactViewModel> participants, Context context, CallBack callBack, int option, boolean isSharedView, boolean canShare) {
        this.participants = participants;
        this.context = context;
        this.callBack = callBack;
        this.option = option;
        this.isSharedView = isSharedView;
        this.canShare = canShare;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_collaborators_rv_list_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactViewModel model = participants.get(position);
        // The avatar starts as initials, and the fetched photo replaces them only if the lookup
        // succeeds and the view still belongs to this model.
        getContacts(holder.userImageIv,holder.userImageText, model);

        holder.userNameTv.setTypeface(Constants.robotoMedium);
        holder.userNameTv.setText(model.getContactFirstName());
        holder.userEmailTv.setText(model.getContactEmailAddress());
        if (option == 1) {
            // The signed-in user's own row gets the owner marker, dot and "you" label. Its delete
            // icon is INVISIBLE rather than GONE, so the row keeps that icon's space.
            if (UserUtil.instance.getUserZuId().equals(model.getContactZuid())) {
                holder.deleteIv.setVisibility(View.INVISIBLE);
                holder.owner.setVisibility(View.VISIBLE);
                holder.dot.setVisibility(View.VISIBLE);
                holder.youTv.setVisibility(View.VISIBLE);
            } else {
                holder.owner.setVisibility(View.GONE);
                holder.dot.setVisibility(View.GONE);
                holder.youTv.setVisibility(View.GONE);
                holder.deleteIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (UserUtil.instance.getUserZuId().equals(model.getContactZuid())) {
                holder.owner.setVisibility(View.VISIBLE);
                holder.dot.setVisibility(View.VISIBLE);
                holder.youTv.setVisibility(View.VISIBLE);
            } else {
                holder.owner.setVisibility(View.GONE);
                holder.dot.setVisibility(View.GONE);
                holder.youTv.setVisibility(View.GONE);
            }
            holder.deleteIv.setVisibility(View.GONE);
        }

        // This runs after the option branch, so a shared view hides delete icons even when option
        // is 1.
        if (this.isSharedView) {
            holder.deleteIv.setVisibility(View.GONE);
        }

        // The model is captured at bind time, but the position is read at click time, so rows
        // shifted by earlier deletes are handled. NO_POSITION means the row is being removed or is
        // detached, so the click is dropped.
        holder.deleteIv.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The list is changed before notifyItemRemoved because RecyclerView expects the data
            // to already match the notification. The callback runs last, after the row is gone.
            participants.remove(pos);
            notifyItemRemoved(pos);

            callBack.onCollaboratorsDelete(model);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView userImageIv;
        private final TextView userNameTv;
        private final TextView userEmailTv;
        private final TextView userImageText;
        private final TextView youTv;
        private final ImageView deleteIv;
        private final ImageView owner;
        private final ImageView dot;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            userImageIv = itemView.findViewById(R.id.user_image);
            userImageText = itemView.findViewById(R.id.user_image_text);
            userNameTv = itemView.findViewById(R.id.name);
            userEmailTv = itemView.findViewById(R.id.email);
            youTv = itemView.findViewById(R.id.you);
            deleteIv = itemView.findViewById(R.id.delete);
            owner  = itemView.findViewById(R.id.owner);
            dot = itemView.findViewById(R.id.dot);
        }
    }

    /**
     * Tags the image view with the bound model so the async result can tell whether the view was
     * recycled for another row in the meantime. The check compares references, so after update a
     * new ContactViewModel for the same contact counts as different and the late result is
     * dropped.
     */
    private void getContacts(ImageView imageView, TextView userTextView, ContactViewModel model) {
        userTextView.setVisibility(View.VISIBLE);
        userTextView.setText(AppUtil.instance.defaultUserPhoto(model.getContactFirstName()));
        imageView.setTag(model);
        FetchSingleContactUC fetchContactUC = new FetchSingleContactUC(ReportsRepository.getInstance(context));
        FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(model.getContactZuid(), 1);
        UseCaseHandler.getInstance().execute(fetchContactUC, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchSingleContactUC.ResponseValue value) {
                if (imageView.getTag() != model) {
                    return;
                }
                // On success the photo is shown, and the initials become INVISIBLE so they keep
                // their space.
                imageView.setImageBitmap(value.postPhoto());
                imageView.setVisibility(View.VISIBLE);
                userTextView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onError(AppError e) {
                if (imageView.getTag() != model) {
                    return;
                }
                // On failure the initials stay visible and the image view is hidden.
                imageView.setVisibility(View.INVISIBLE);
                userTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The diff is calculated on the calling thread against the current list and dispatched before
     * the field is swapped, so the notifications describe old to new. The new list is copied, so
     * later deletes leave the caller's list untouched.
     */
    public void update(List<ContactViewModel> list) {
        CollaboratorsDiffUtil diffUtil = new CollaboratorsDiffUtil(participants, list);
        DiffUtil.DiffResult  diffUtilResult= DiffUtil.calculateDiff(diffUtil);
        diffUtilResult.dispatchUpdatesTo(this);
        participants = new ArrayList<>(list);
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    public interface CallBack {
        void onCollaboratorsDelete(ContactViewModel model);
    }

}
