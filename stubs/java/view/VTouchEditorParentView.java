/*
 * Stand-in for the rich-text editor library (not served here): a plain text box with an attach
 * and a send button. Its content is the typed text as HTML (escaped, line breaks as <br>, no-break
 * spaces as &nbsp;); mention spans (<span class="mentions-highlight" ...>@Name</span>) set through
 * setContent show as highlighted text and come back unchanged while that text is left whole. Each
 * change the user makes is reported to the Communicator through onHtmlTextChange; the buttons call
 * onAttachmentClick and onSendClick, and focus changes onFocusChanged.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.Communicator;

public class VTouchEditorParentView extends LinearLayout {
    private static final Pattern MENTION = Pattern.compile("<span[^>]*class=\"mentions-highlight\"[^>]*>(.*?)</span>", Pattern.DOTALL);
    private static final int ATTACHMENT_ROW_DP = 56;

    private final EditText editText;
    private final Button attachButton;
    private final Button sendButton;
    private Communicator communicator;
    private volatile String content = "";
    private boolean settingContent;
    private int defaultBottomMargin = -1;

    public VTouchEditorParentView(Context context) {
        this(context, null);
    }

    public VTouchEditorParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        attachButton = new Button(context);
        attachButton.setText("Attach");
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("Send");
        addView(attachButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        attachButton.setOnClickListener(v -> {
            if (communicator != null) {
                communicator.onAttachmentClick(v);
            }
        });
        sendButton.setOnClickListener(v -> {
            if (communicator != null) {
                communicator.onSendClick();
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (communicator != null) {
                communicator.onFocusChanged(hasFocus);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content = toHtml(s);
                if (!settingContent && communicator != null) {
                    communicator.onHtmlTextChange();
                }
            }
        });
    }

    public void setCommunicatorObj(Communicator communicator) {
        this.communicator = communicator;
    }

    /**
     * The content as HTML. It may be read from any thread.
     */
    public String getCurrentContent() {
        return content;
    }

    /**
     * Shows html (null counts as empty) and puts the cursor at its end; this is not reported as a
     * change.
     */
    public void setContent(String html) {
        settingContent = true;
        try {
            editText.setText(fromHtml(html == null ? "" : html));
            editText.setSelection(editText.length());
        } finally {
            settingContent = false;
        }
    }

    /**
     * 0 keeps the default cursor.
     */
    public void setCursorColor(int color) {
        if (color != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Math.round(2 * getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }

    public void enableSend() {
        sendButton.setEnabled(true);
    }

    public void disableSend() {
        sendButton.setEnabled(false);
    }

    public void enableAttachment() {
        attachButton.setVisibility(VISIBLE);
    }

    public void disableAttachment() {
        attachButton.setVisibility(GONE);
    }

    /**
     * Raises the editor above its bottom edge by an attachment row's height.
     */
    public void setMarginToFitAttachment() {
        setBottomMargin(true);
    }

    public void setMarginToDefault() {
        setBottomMargin(false);
    }

    private void setBottomMargin(boolean fitAttachment) {
        if (!(getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (defaultBottomMargin < 0) {
            defaultBottomMargin = params.bottomMargin;
        }
        params.bottomMargin = defaultBottomMargin
                + (fitAttachment ? Math.round(ATTACHMENT_ROW_DP * getResources().getDisplayMetrics().density) : 0);
        setLayoutParams(params);
    }

    private static CharSequence fromHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher matcher = MENTION.matcher(html);
        int last = 0;
        while (matcher.find()) {
            text.append(plainText(html.substring(last, matcher.start())));
            String shown = plainText(matcher.group(1));
            int start = text.length();
            text.append(shown);
            text.setSpan(new MentionSpan(matcher.group(), shown), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        text.append(plainText(html.substring(last)));
        return text;
    }

    private static String plainText(String html) {
        return html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", "\u00A0")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    private static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder();
        MentionSpan[] mentions = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(mentions, Comparator.comparingInt(text::getSpanStart));
        int last = 0;
        for (MentionSpan mention : mentions) {
            int start = text.getSpanStart(mention);
            int end = text.getSpanEnd(mention);
            if (start < last || !mention.shown.equals(text.subSequence(start, end).toString())) {
                continue;
            }
            escape(text.subSequence(last, start), html);
            html.append(mention.markup);
            last = end;
        }
        escape(text.subSequence(last, text.length()), html);
        return html.toString();
    }

    private static void escape(CharSequence text, StringBuilder html) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    html.append("&amp;");
                    break;
                case '<':
                    html.append("&lt;");
                    break;
                case '>':
                    html.append("&gt;");
                    break;
                case '\u00A0':
                    html.append("&nbsp;");
                    break;
                case '\n':
                    html.append("<br>");
                    break;
                default:
                    html.append(c);
            }
        }
    }

    /**
     * A mention, keeping the markup it came from.
     */
    private static class MentionSpan extends ForegroundColorSpan {
        final String markup;
        final String shown;

        MentionSpan(String markup, String shown) {
            super(Color.rgb(0x1E, 0x63, 0xC8));
            this.markup = markup;
            this.shown = shown;
        }
    }
}
