package com.zoho.reports.phone.notification.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.UseCase.FetchSingleContactUC;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.NotificationDiffUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.io.File;
import java.util.List;

public class NotificationListRv extends RecyclerView.Adapter<NotificationListRv.ViewHolder> {

    private List<NotificationViewModel> notificationList;
    private NotificationListRvCallBack callBack;
    private Context context;
    private boolean isLocal= true;
    private boolean isMarkAsRead = false;

    public interface NotificationListRvCallBack {
        void onNotificationClick(NotificationViewModel notificationViewModel, int notifType);
    }

    public NotificationListRv(List<NotificationViewModel> notificationViewsList, NotificationListRvCallBack notificationListner, Context context) {
        this.notificationList = notificationViewsList;
        this.callBack = notificationListner;
        this.context = context;
        isLocal = true;
        isMarkAsRead = AppUtil.isMarkAsRead();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_notification_list_item, viewGroup, false);
        return new ViewHolder(listView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        holder.notificationCard.setBackground(context.getDrawable(R.drawable.no_border));
        NotificationViewModel notification = notificationList.get(i);
        StringBuilder tempDesc = new StringBuilder();
        if (notification.isRead() || isLocal) {
            holder.unReadDot.setVisibility(View.INVISIBLE);
        }else{
            holder.unReadDot.setVisibility(View.VISIBLE);
        }
        int dayValue =  AppUtil.instance.isToday(notification.getTime());
        if(dayValue == 0) {
            String epocDate = AppUtil.instance.epocToforShort(notification.getTime());
            String todayStr = context.getString(R.string.time_today, epocDate);
            holder.date.setText(todayStr);
        }else if(dayValue == 1){
            String epocDate = AppUtil.instance.epocToforShort(notification.getTime());
            String yesStr = context.getString(R.string.time_yesterday, epocDate);
            holder.date.setText(yesStr);
        }else {
            holder.date.setText(AppUtil.instance.epocToDateWithTime(notification.getTime()));
        }
        holder.org.setText(notification.getOrgName());
        holder.date.setTypeface(Constants.robotoRegular);
        holder.org.setTypeface(Constants.robotoRegular);
        holder.userImageText.setTypeface(Constants.robotoBold);
        switch (notification.getType()){
            case NotificationViewModel.COMMENTING:

                // Creating Name Logo
                String name = notification.getFromDisplayName().toUpperCase().substring(0, 1);
                holder.userImageText.setText(name);

                // intialisation of title
                if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_MESSAGE || notification.getNotificationSubType() == NotificationViewModel.COMMENT_ATTACHMENT) {
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_comment, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_AT_MENTION) {
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_mention, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_LIKE) {
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_liked, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_REPLY) {
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_replied, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_SHARED_REPORT) {
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_shared_report, notification.getFromDisplayName(), notification.getViewTitle()));
                }
                String commentTitle = tempDesc.toString();
                holder.title.setText(makeSectionOfTextBold(commentTitle, notification.getFromDisplayName()));

                // Configuring notification icons
                holder.notificationTypeInline.setVisibility(View.INVISIBLE);
                holder.notificationType.setImageResource(R.drawable.notification_type_comment);

                holder.secondaryText.setText(notification.getViewTitle());

                getPhoto(holder.userImage, holder.defaultImage, notification.getFromZuId(), holder);

                // Configuring notification icons for no photo case, we make logo invisible so no conflict with photo
                holder.defaultImage.setImageResource(R.drawable.notification_type_comment);

                // Configuring Layout to make it visible
                holder.viewSegment.setVisibility(View.VISIBLE);
                holder.userImageText.setVisibility(View.INVISIBLE);

                holder.userImageText.setVisibility(View.VISIBLE);
                holder.defaultImage.setVisibility(View.INVISIBLE);
                break;
            case NotificationViewModel.SHARE:
                File path = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"), notification.getFromZuId() + ".png");
                String shareName = notification.getFromDisplayName().toUpperCase().substring(0, 1);
                holder.userImageText.setText(shareName);

                int reportCount = notification.getViewList().size();

                if (reportCount > 1) {
                    holder.secondaryText.setText(context.getString(R.string.notifications_noOfViews, reportCount));
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_shareN, notification.getFromDisplayName(), reportCount, notification.getDbName()));
                } else if (reportCount == 1) {
                    holder.secondaryText.setText(notification.getViewList().get(0).getName());
                    tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_share1, notification.getFromDisplayName(), notification.getDbName()));
                }

                String shareTitle = tempDesc.toString();
                holder.viewSegment.setVisibility(View.VISIBLE);
                holder.title.setText(makeSectionOfTextBold(shareTitle, notification.getFromDisplayName()));

                holder.notificationTypeInline.setVisibility(View.INVISIBLE);
                holder.notificationType.setImageResource(R.drawable.notification_type_share);
                holder.defaultImage.setImageResource(R.drawable.notification_type_share);
                getPhoto(holder.userImage, holder.defaultImage, notification.getFromZuId(), holder);
                holder.defaultImage.setVisibility(View.INVISIBLE);

                holder.userImageText.setVisibility(View.INVISIBLE);
                holder.userImageText.setVisibility(View.VISIBLE);

                holder.userImageText.setVisibility(View.INVISIBLE);
                holder.userImageText.setVisibility(View.VISIBLE);
                // Use the cached contact photo when present
                if (path.exists()) {
                    holder.userImageText.setVisibility(View.INVISIBLE);
                    holder.userImage.setVisibility(View.VISIBLE);
                    holder.defaultImage.setVisibility(View.INVISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(path.getAbsolutePath());
                    holder.userImage.setImageBitmap(bmp);
                } else {
                    getPhoto(holder.userImage, holder.defaultImage, notification.getFromZuId(), holder);
                }
                break;
            case NotificationViewModel.WORKSPACEADMIN:
                String wsShareName = notification.getFromDisplayName().toUpperCase().substring(0, 1);
                holder.userImageText.setText(wsShareName);

                tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_wsAdmin, notification.getFromDisplayName(), notification.getDbName()));
                String wsTitle = tempDesc.toString();
                holder.title.setText(makeSectionOfTextBold(wsTitle, notification.getFromDisplayName()));

                holder.notificationTypeInline.setVisibility(View.INVISIBLE);
                holder.notificationType.setImageResource(R.drawable.notification_type_share);
                holder.defaultImage.setImageResource(R.drawable.notification_type_share);

                holder.secondaryText.setText(notification.getDbName());

                getPhoto(holder.userImage, holder.defaultImage, notification.getFromZuId(), holder);

                holder.viewSegment.setVisibility(View.VISIBLE);

                holder.userImageText.setVisibility(View.INVISIBLE);
                holder.userImageText.setVisibility(View.VISIBLE);
                holder.defaultImage.setVisibility(View.INVISIBLE);
                break;
            case NotificationViewModel.ALERT:
                tempDesc = tempDesc.append(notification.getSubject()).append(" ").append(notification.getMessage());
                String alertTitle = String.valueOf(tempDesc);
                holder.title.setText(makeSectionOfTextBold(alertTitle, notification.getSubject()));

                holder.notificationType.setVisibility(View.VISIBLE);
                holder.notificationTypeInline.setVisibility(View.INVISIBLE);
                holder.notificationType.setImageResource(R.drawable.notification_type_warning);

                holder.secondaryText.setText(notification.getViewTitle());

                holder.defaultImage.setVisibility(View.VISIBLE);
                holder.defaultImage.setImageResource(R.drawable.notification_type_warning);
                holder.defaultImage.setBackgroundTintList(context.getResources().getColorStateList(R.color.color_alert));

                holder.viewSegment.setVisibility(View.VISIBLE);
                holder.userImageText.setVisibility(View.INVISIBLE);
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_scheduleFail, context.getString(R.string.notifications_scheduledImport), notification.getDbName()));
                String sfTitle = tempDesc.toString();
                holder.title.setText(makeSectionOfTextBold(sfTitle, context.getResources().getString(R.string.notifications_scheduledImport)));

                holder.viewSegment.setVisibility(View.GONE);

                holder.notificationTypeInline.setVisibility(View.VISIBLE);
                holder.notificationTypeInline.setImageResource(R.drawable.notification_type_alert);

                holder.defaultImage.setVisibility(View.VISIBLE);
                holder.defaultImage.setImageResource(R.drawable.notification_type_alert);

                holder.notificationType.setVisibility(View.VISIBLE);

                holder.defaultImage.setBackgroundTintList(context.getResources().getColorStateList(R.color.color_warning));

                holder.userImageText.setVisibility(View.INVISIBLE);
                break;
            case NotificationViewModel.GROUP:
                String gName = notification.getFromDisplayName().toUpperCase().substring(0, 1);
                holder.userImageText.setText(gName);

                tempDesc = tempDesc.append(context.getString(R.string.notifications_category_detail_group, notification.getFromDisplayName(), notification.getGroupName(), notification.getDbName()));
                String gTitle = tempDesc.toString();
                holder.title.setText(makeSectionOfTextBold(gTitle, notification.getFromDisplayName()));

                holder.notificationTypeInline.setVisibility(View.INVISIBLE);
                holder.notificationType.setImageResource(R.drawable.notification_type_share);

                holder.secondaryText.setText(notification.getDbName());

                getPhoto(holder.userImage, holder.defaultImage, notification.getFromZuId(), holder);

                holder.defaultImage.setImageResource(R.drawable.notification_type_share);

                holder.viewSegment.setVisibility(View.VISIBLE);

                holder.userImageText.setVisibility(View.INVISIBLE);
                holder.userImageText.setVisibility(View.VISIBLE);
                holder.defaultImage.setVisibility(View.INVISIBLE);
                break;

        }
        holder.notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onNotificationClick(notification, notification.getType());
                notification.setRead(true);
                holder.unReadDot.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private ImageView defaultImage;
        private ImageView notificationType;
        private ImageView notificationTypeInline;
        private VTextView title;
        private VTextView date;
        private VTextView secondaryText;
        private RelativeLayout secondarySegment;
        private RelativeLayout viewSegment;
        private VTextView org;
        private RelativeLayout notificationCard;
        private RelativeLayout unReadDot;
        private VTextView userImageText;

        public ViewHolder(View view) {
            super(view);
            secondarySegment = view.findViewById(R.id.secondary_segment);
            userImage = view.findViewById(R.id.user_image);
            defaultImage = view.findViewById(R.id.default_image);
            notificationType = view.findViewById(R.id.notification_type);
            notificationTypeInline = view.findViewById(R.id.notification_type_inline);
            title = view.findViewById(R.id.titleTv);
            date = view.findViewById(R.id.date);
            secondaryText = view.findViewById(R.id.secondary);
            viewSegment = view.findViewById(R.id.view_segment);
            org = view.findViewById(R.id.org);
            notificationCard = view.findViewById(R.id.card);
            unReadDot = view.findViewById(R.id.unread_dot);
            userImageText = view.findViewById(R.id.user_image_text);

        }
    }

    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
            //for counting start/end indexes
            String testText = text.toLowerCase();
            String testTextToBold = textToBold.toLowerCase();
            int startingIndex = testText.indexOf(testTextToBold);
            int endingIndex = startingIndex + testTextToBold.length();
            if (startingIndex >= 0 && endingIndex >= 0) {
                if (startingIndex >= 0 && endingIndex >= 0) {
                    sb.append(text);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), startingIndex, endingIndex, 0);
                }
                return sb;
            } else return sb.append(text);
        } else return sb.append(text);
    }

    public void updateNotification (List<NotificationViewModel> newList, boolean isLocalDB){
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NotificationDiffUtil(notificationList, newList));
        notificationList.clear();
        notificationList.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
        isLocal = isLocalDB;

    }

    private void getPhoto(ImageView image, ImageView errorImg, String creatorId, ViewHolder holder) {
        FetchSingleContactUC fetchSingleContactUC = new FetchSingleContactUC(ReportsRepository.getInstance(context));
        FetchSingleContactUC.RequestValues requestValues = new FetchSingleContactUC.RequestValues(creatorId, 1);
        UseCaseHandler.getInstance().execute(fetchSingleContactUC, requestValues, new UseCase.UseCaseCallback<FetchSingleContactUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchSingleContactUC.ResponseValue response) {
                image.setVisibility(View.VISIBLE);
                Bitmap bmp = response.postPhoto();
                image.setImageBitmap(bmp);
                errorImg.setVisibility(View.INVISIBLE);
                holder.userImageText.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onError(AppError appError) {
                holder.userImageText.setVisibility(View.VISIBLE);
                image.setVisibility(View.INVISIBLE);
                errorImg.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void removeItem(int position) {
        notificationList.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(NotificationViewModel item, int position) {
        notificationList.add(position, item);
        notifyItemInserted(position);
    }

    public List<NotificationViewModel> getData() {
        return notificationList;
    }
}
