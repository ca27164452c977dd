/*
 * Translates the feedback module's string keys into localized app resources read through the
 * stored context. Keys are matched exactly by a String switch, and any key not listed yields an
 * empty string instead of an error.
 */
package com.zoho.reports.utils;

import android.content.Context;

import com.zoho.reports.R;
import com.zoho.reports.feedback.FeedbackI18NManager;

public class FeedbackI18NUtil implements FeedbackI18NManager {

    /**
     * Read on every lookup, so the strings follow this context's current locale and resources.
     */
    private Context context;

    public FeedbackI18NUtil(Context context) {
        this.context = context;
    }
    /**
     * Each case reads one string resource. Matching is exact and case-sensitive, so a key must
     * agree character for character with what the feedback module passes, and a null key makes the
     * switch throw NullPointerException.
     */
    @Override
    public String getI18NString(String arg) {
        String text = "";
        switch (arg) {
            case "settings.feedback.hint":
                text = context.getResources().getString(R.string.feedback_hint);
                break;

            // The title key reuses the sign-in feedback string rather than a resource of its own.
            case "feedback.title":
                text = context.getResources().getString(R.string.signin_feedback);
                break;

            case "common.send":
                text = context.getResources().getString(R.string.feedback_common_send);
                break;

            case "common.error.while.sending.feedback":
                text = context.getResources().getString(R.string.feedback_common_error_while_sending_feedback);
                break;

            case "feedback.sending":
                text = context.getResources().getString(R.string.feedback_on_send);
                break;

            case "feedback.send.success":
                text = context.getResources().getString(R.string.feedback_send_success_msg);
                break;

            case "feedback.include.diagnostic.information":
                text = context.getResources().getString(R.string.feedback_include_diagnostic);
                break;

            case "feedback.details.view":
                text = context.getResources().getString(R.string.feedback_view);
                break;

            case "feedback.diagnostic.usage":
                text = context.getResources().getString(R.string.feedback_diagnostic);
                break;

            case "common.no.network.connection":
                text = context.getResources().getString(R.string.feedback_common_no_network_connection);
                break;

            case "attach.image":
                text = context.getResources().getString(R.string.feedback_attach_image);
                break;

            case "attach.file":
                text = context.getResources().getString(R.string.feedback_attach_file);
                break;
            case "feedback.include.system.logs":
                text = context.getResources().getString(R.string.feedback_include_system_log);
                break;
            case "feedback.system.logs":
                text = context.getResources().getString(R.string.feedback_system_log);
                break;

            case "common.attachments":
                text = context.getResources().getString(R.string.feedback_common_attachments);
                break;
            case "attachment.permission.denied.for.storage":
                text = context.getResources().getString(R.string.feedback_attachment_permission_denied_for_storage);
                break;
            case "feedbac.attachment.choose.image":
                text = context.getResources().getString(R.string.feedback_attachment_choose_option_image);
                break;
            case "feedback.attaching.files":
                text = context.getResources().getString(R.string.feedback_attaching_option_files);
                break;
            // Unmatched keys land here and return an empty string, so a missing mapping shows
            // blank text rather than failing.
            default:
                text="";
        }
        return text;
    }
}
