package com.zoho.reports.phone.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.notification.ViewModel.NotificationMetadataModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

/**
 * Detail pane for one scheduled-import failure notification. It shows a title, time, description
 * and last failure time, with key parts in bold.
 */
public class TabletScheduleFailFragment extends Fragment{

    /**
     * Static and shared by every instance. Each getInstance call replaces it, so all instances
     * read the model from the most recent call.
     */
    private static NotificationViewModel notification;

    private VTextView title,time, message,failure;

    /**
     * The model goes into the static field, not into fragment arguments, so it must be set before
     * onCreateView runs.
     */
    public static TabletScheduleFailFragment getInstance(NotificationViewModel notificationViewModel) {
        TabletScheduleFailFragment.notification = notificationViewModel;
        TabletScheduleFailFragment fragment = new TabletScheduleFailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_schedule_fail_tab, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        title = rootView.findViewById(R.id.titleTv);
        time = rootView.findViewById(R.id.tv_comment_time);
        message = rootView.findViewById(R.id.message);
        failure = rootView.findViewById(R.id.failure);


        // The title is built from the import label and the database name. Both are then bolded by
        // the three-argument overload below.
        String titleStatic = getString(R.string.notifications_category_detail_scheduleFail, getString(R.string.notifications_scheduledImport), notification.getDbName());
        // The notification needs a metadata model here; its data URL, error message and last
        // failure time fill the next two fields.
        title.setText(makeSectionOfTextBold(titleStatic + "", getString(R.string.notifications_scheduledImport), notification.getDbName()));

        NotificationMetadataModel notificationMetadataModel = notification.getNotificationMetadataModel();
        time.setText(AppUtil.instance.epocToDate(notification.getTime()));
        // Only the data URL is bolded inside the description; the error message stays plain.
        message.setText(makeSectionOfTextBold(getString(R.string.notifications_scheduleFail_description, notificationMetadataModel.getDataURL(), notificationMetadataModel.getErrorMsg()), notificationMetadataModel.getDataURL()));
        // The highlight is the same format string filled with "", which leaves just its label. For
        // a format "Last failure: %s", the bold part is "Last failure: ".
        failure.setText(makeSectionOfTextBold(getString(R.string.notifications_scheduleFail_lastFailureTime, notificationMetadataModel.getLastFailureTime()), getString(R.string.notifications_scheduleFail_lastFailureTime, "")));


    }

    /**
     * Bolds the first case-insensitive match of textToHighlight. Returns plain text when the
     * highlight is empty, all blanks or not found.
     */
    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToHighlight) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (textToHighlight.length() > 0 && !textToHighlight.trim().equals("")) {
            String lowerText = text.toLowerCase();
            String lowerHighlight = textToHighlight.toLowerCase();
            int start = lowerText.indexOf(lowerHighlight);
            // Lowercasing can change the length for some characters. Here the end offset comes
            // from the lowercased strings: "Import failed" and "failed" give start 7 and end 13.
            int end = start + lowerHighlight.length();
            if (start < 0 || end < 0)
                return ssb.append(text + "");
            else {
                if (start >= 0 && end >= 0) {
                    ssb.append(text);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                }
            }

        } else {
            return ssb.append(text + "");
        }

        return ssb;
    }

    /**
     * Only textToHighlight is checked for emptiness and presence before both spans are set.
     * textToHighlight1 is lowercased, so it must not be null.
     */
    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToHighlight, String textToHighlight1) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (textToHighlight.length() > 0 && !textToHighlight.trim().equals("")) {
            String lowerText = text.toLowerCase();
            String lowerHighlight = textToHighlight.toLowerCase();
            String lowerHighlight1 = textToHighlight1.toLowerCase();

            int start = lowerText.indexOf(lowerHighlight);
            int end = start + lowerHighlight.length();
            // start1 is the first match only; later occurrences of the second highlight stay
            // plain.
            int start1 = lowerText.indexOf(lowerHighlight1);
            int end1 = start1 + lowerHighlight1.length();
            if (start < 0 || end < 0)
                return ssb.append(text + "");
            else {
                if (start >= 0 && end >= 0) {
                    ssb.append(text);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start1, end1, 0);
                }
            }

        } else {
            return ssb.append(text + "");
        }

        return ssb;
    }


}
