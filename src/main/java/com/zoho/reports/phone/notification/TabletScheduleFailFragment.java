/*
 * Shows the details of one failed scheduled import on tablets. getInstance copies the database
 * name, time, data URL, error message and last failure time from a notification model into the
 * fragment's arguments. onCreateView inflates the layout and passes it to init. init reads those
 * arguments back, formats the title, description and last-failure text from string resources, and
 * passes each through makeSectionOfTextBold to bold parts of it. The four text views are bound
 * only once init has run.
 */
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

public class TabletScheduleFailFragment extends Fragment{

    /**
     * Bound in init from the inflated layout, so they stay null until onCreateView has run for
     * this instance.
     */
    private VTextView title,time, message,failure;

    /**
     * The shown values of the model go into the fragment's arguments, so each instance, and one
     * the system recreates, shows its own notification. The model needs a metadata model here.
     */
    public static TabletScheduleFailFragment getInstance(NotificationViewModel notificationViewModel) {
        NotificationMetadataModel notificationMetadataModel = notificationViewModel.getNotificationMetadataModel();
        Bundle arguments = new Bundle();
        // These keys must match the ones init reads from getArguments; a key renamed only here
        // reads back as null there.
        arguments.putString("dbName", notificationViewModel.getDbName());
        arguments.putString("time", notificationViewModel.getTime());
        arguments.putString("dataURL", notificationMetadataModel.getDataURL());
        arguments.putString("errorMsg", notificationMetadataModel.getErrorMsg());
        arguments.putString("lastFailureTime", notificationMetadataModel.getLastFailureTime());
        TabletScheduleFailFragment fragment = new TabletScheduleFailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_schedule_fail_tab, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        title = rootView.findViewById(R.id.titleTv);
        time = rootView.findViewById(R.id.tv_comment_time);
        message = rootView.findViewById(R.id.message);
        failure = rootView.findViewById(R.id.failure);


        // Arguments exist only when the fragment was built through getInstance, and init reads
        // them without a null check.
        Bundle arguments = getArguments();
        // The title is formatted with the scheduled-import label and the database name, and the
        // next call bolds both inside that formatted string.
        String titleStatic = getString(R.string.notifications_category_detail_scheduleFail, getString(R.string.notifications_scheduledImport), arguments.getString("dbName"));
        // The data URL, error message and last failure time from the metadata model fill the
        // next two fields.
        title.setText(makeSectionOfTextBold(titleStatic + "", getString(R.string.notifications_scheduledImport), arguments.getString("dbName")));

        // The time is kept as an epoch value in a string, and AppUtil turns it into the date
        // shown.
        time.setText(AppUtil.instance.epocToDate(arguments.getString("time")));
        message.setText(makeSectionOfTextBold(getString(R.string.notifications_scheduleFail_description, arguments.getString("dataURL"), arguments.getString("errorMsg")), arguments.getString("dataURL")));
        // Formatting the same resource with an empty argument leaves only its fixed text, which is
        // then searched for in the full sentence. If the resource is a label followed by the
        // placeholder, that label is found at the start and bolded.
        failure.setText(makeSectionOfTextBold(getString(R.string.notifications_scheduleFail_lastFailureTime, arguments.getString("lastFailureTime")), getString(R.string.notifications_scheduleFail_lastFailureTime, "")));


    }

    /**
     * Bolds the first case-insensitive match of textToHighlight within text. For text "Error in
     * Sales" and highlight "sales", indexOf on the lowercased copy gives 9, end is 9 + 5 = 14, and
     * characters 9 to 14 become bold. An empty or all-space highlight, or one that is not found,
     * returns the text with no span. Offsets found in the lowercased copy are applied to the
     * original text, so they line up only while lowercasing keeps each character's length.
     */
    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToHighlight) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (textToHighlight.length() > 0 && !textToHighlight.trim().equals("")) {
            String lowerText = text.toLowerCase();
            String lowerHighlight = textToHighlight.toLowerCase();
            int start = lowerText.indexOf(lowerHighlight);
            int end = start + lowerHighlight.length();
            // indexOf gives -1 when the highlight is absent, and the text is then returned without
            // a span.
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
     * Works like the two-argument version but also sets a bold span at the first case-insensitive
     * match of textToHighlight1. Only textToHighlight decides whether any span is applied: if it
     * is blank or not found, the plain text comes back and textToHighlight1 is not bolded either.
     * When textToHighlight is not blank, textToHighlight1 must not be null, since it is
     * lowercased.
     */
    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToHighlight, String textToHighlight1) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (textToHighlight.length() > 0 && !textToHighlight.trim().equals("")) {
            String lowerText = text.toLowerCase();
            String lowerHighlight = textToHighlight.toLowerCase();
            String lowerHighlight1 = textToHighlight1.toLowerCase();

            int start = lowerText.indexOf(lowerHighlight);
            int end = start + lowerHighlight.length();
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
