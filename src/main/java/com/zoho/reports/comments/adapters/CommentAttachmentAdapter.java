/*
 * Lists the files attached to a comment with name, formatted size and a preview bitmap, showing a
 * placeholder when a file has no bitmap. Taps on delete, edit and the row are sent to CallBack; a
 * row tap asks for a preview only when the file name does not contain
 * CommentAdapter.COMMENT_ATTACHMENT_TYPE_PDF. update diffs the old and new lists with
 * FileDiffUtil, sends the changes, and then stores a copy of the new list.
 */
package com.zoho.reports.comments.adapters;

import android.graphics.Bitmap;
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
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAttachmentAdapter extends RecyclerView.Adapter<CommentAttachmentAdapter.ViewHolder> {

    private final CallBack callBack;
    /**
     * Holds the caller's list by reference until the first update replaces it with a private copy.
     */
    private List<AttachmentVM> attachmentList;

    public CommentAttachmentAdapter(List<AttachmentVM> attachmentList, CallBack callBack) {
        this.attachmentList = attachmentList;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public CommentAttachmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_rv_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentAttachmentAdapter.ViewHolder holder, int position) {
        // Reads the item by the holder's adapter position rather than the position argument.
        AttachmentVM attachVM = attachmentList.get(holder.getAdapterPosition());
        holder.fileNameTv.setText(attachVM.name);
        holder.fileSizeTv.setText(AppUtil.instance.getFileSizeString(attachVM.size));
        holder.previewIv.setClipToOutline(true);
        // The placeholder branch matters for recycled rows, which would otherwise keep the
        // previous file's bitmap.
        if (attachVM.bitmap != null)
            holder.previewIv.setImageBitmap(attachVM.bitmap);
        else
            holder.previewIv.setImageResource(R.drawable.place_holder_1);
        // The delete and edit callbacks carry no item or position, so the receiver has to know
        // which attachment is meant.
        holder.closeIv.setOnClickListener(v -> callBack.onAttachmentDeleteClicked());
        holder.main.setOnClickListener(v -> {
            // The name is lowercased before the contains check. The bitmap passed on can be null
            // when the file has no preview, as the bind above allows.
            if (!attachVM.name.toLowerCase().contains(CommentAdapter.COMMENT_ATTACHMENT_TYPE_PDF)) {
                callBack.onPreviewClicked(attachVM.bitmap);
            }
        });
        holder.editIv.setOnClickListener(v -> {
            callBack.onEditClicked();
        });
    }

    @Override
    public int getItemCount() {
        return attachmentList.size();
    }

    /**
     * The diff runs against the old list before the field is replaced, and the copy keeps later
     * changes to the caller's list from shifting positions.
     */
    public void update(List<AttachmentVM> newList) {
        FileDiffUtil diffCallback = new FileDiffUtil(attachmentList, newList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
        attachmentList = new ArrayList<>(newList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView fileNameTv, fileSizeTv;
        private final ImageView closeIv, previewIv, editIv;
        private final ConstraintLayout main;

        public ViewHolder(View itemView) {
            super(itemView);
            fileNameTv = itemView.findViewById(R.id.tv_file_name);
            fileSizeTv = itemView.findViewById(R.id.tv_size);
            closeIv = itemView.findViewById(R.id.iv_delete_comment);
            previewIv = itemView.findViewById(R.id.fl_preview);
            main = itemView.findViewById(R.id.main);
            editIv = itemView.findViewById(R.id.et_edit);

        }
    }

    /**
     * Implemented by the screen that owns the attachments to handle delete, preview and edit taps.
     */
    public interface CallBack {
        void onAttachmentDeleteClicked();

        void onPreviewClicked(Bitmap imageBitmap);

        void onEditClicked();
    }
}
