/*
 * Runs a question-and-answer conversation for one workspace inside a single web view. Each
 * question is appended to an HTML buffer and sent with the state from the previous reply, and the
 * reply is appended as a table or a message. The whole buffer is re-rendered on every change. An
 * answer carrying query JSON enables the two chart buttons, which open ChartActionDialog. The
 * outcome of saveChart and addToDashBoard is pushed to that dialog if it is still showing. Adding
 * to a dashboard needs the view id from a successful save of the current answer.
 */
package com.zoho.ask.zia.analytics.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.constants.APIPathConstants;
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.dialog.ChartActionDialog;
import com.zoho.ask.zia.analytics.dialog.SuggestionDialogFragment;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.ask.zia.analytics.model.Suggestion;
import com.zoho.ask.zia.analytics.model.SuggestionModel;
import com.zoho.ask.zia.analytics.network.GZippedHttpRequestHandler;
import com.zoho.ask.zia.analytics.network.NetworkRequestCallBack;
import com.zoho.ask.zia.analytics.network.NetworkRequestError;
import com.zoho.ask.zia.analytics.util.APIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The question page of one workspace. A question (typed, spoken or picked from the suggestions) is
 * sent to the suggestion API with the conversation state of the previous answer; the questions and
 * answers are shown as a page in the web view. The last answer can be saved as a chart and added
 * to a dashboard through ChartActionDialog, whose results the host activity passes back here.
 */
public class AskZiaFragment extends Fragment {

    /**
     * Request code matched in onActivityResult for the speech recogniser.
     */
    private static final int SPEECH_INPUT_REQUEST_CODE = 100;
    /**
     * Tag under which the chart dialog is shown and later found again by findChartActionDialog.
     */
    private static final String CHART_ACTION_TAG = "save_chart";

    private String workspaceId;
    private WebView answerView;
    private EditText queryInput;
    private ImageButton sendButton;
    private ProgressBar progressBar;
    private Button saveChartButton;
    private Button addToDashBoardButton;

    /**
     * Conversation state (servinfo, seninfo) from the latest reply, sent with the next question.
     * It is null before the first reply.
     */
    private SuggestionModel suggestionModel;
    /**
     * The last reply that had an answer table. Its queryjson is what saveChart sends.
     */
    private JSONObject lastAnswer;
    /**
     * View id returned by saving lastAnswer. Each new answer resets it to null, so a dashboard add
     * always refers to the current answer's chart.
     */
    private String savedViewId;
    /**
     * Every HTML fragment so far. It is never trimmed and is re-rendered in full on each change.
     */
    private final StringBuilder conversationHtml = new StringBuilder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.askzia_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The workspace id must be in the arguments, since every request sends it as DBID.
        workspaceId = getArguments().getString(IntentCodes.SELECTED_WS_ID);
        answerView = view.findViewById(R.id.askzia_answer_view);
        queryInput = view.findViewById(R.id.askzia_query_input);
        sendButton = view.findViewById(R.id.askzia_send_button);
        ImageButton voiceButton = view.findViewById(R.id.askzia_voice_button);
        progressBar = view.findViewById(R.id.askzia_progress);
        Button suggestionsButton = view.findViewById(R.id.askzia_suggestions_button);
        saveChartButton = view.findViewById(R.id.askzia_save_chart_button);
        addToDashBoardButton = view.findViewById(R.id.askzia_add_to_dashboard_button);

        answerView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The newest question and answer are at the end of the page.
                view.pageDown(true);
            }
        });
        sendButton.setColorFilter(AskZiaSDK.getColorAccent());
        suggestionsButton.setTextColor(AskZiaSDK.getColorPrimary());
        saveChartButton.setTextColor(AskZiaSDK.getColorPrimary());
        addToDashBoardButton.setTextColor(AskZiaSDK.getColorPrimary());
        // The chart buttons start disabled, since no answer exists yet.
        updateChartActions();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedQuestion();
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action asks the question. Other actions return false
                // and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTypedQuestion();
                    return true;
                }
                return false;
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity receives the permission result and then calls
                // promptSpeechInput.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    promptSpeechInput();
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, IntentCodes.RECORD_AUDIO_PERMISSION_REQUEST_CODE);
                }
            }
        });
        suggestionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack so that back closes the suggestions before leaving the
                // page.
                SuggestionDialogFragment.newInstance(workspaceId).show(getFragmentManager().beginTransaction().addToBackStack(null), "suggestion");
            }
        });
        saveChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChartActionDialog(IntentCodes.ACT_SAVE_CHART);
            }
        });
        addToDashBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChartActionDialog(IntentCodes.ACT_ADD_TO_DASHBOARD);
            }
        });

        // All text put into the page, from resources or the server or the user, goes through
        // htmlEncode first, so it is shown as text and not read as markup.
        conversationHtml.append("<p class=\"info\">").append(TextUtils.htmlEncode(getString(R.string.askzia_welcome_msg))).append("</p>");
        renderConversation();
    }

    /**
     * Starts the system speech recogniser; the recognised text is asked as a question.
     */
    public void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits open questions rather than short commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.askzia_speech_prompt));
        try {
            startActivityForResult(intent, SPEECH_INPUT_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles speech recognition.
            Toast.makeText(getContext(), R.string.askzia_speech_not_supported_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed recognition returns without asking anything.
        if (requestCode == SPEECH_INPUT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // The first result is the recogniser's best match. It goes through the input
                // field, so the same trim-and-empty check as a typed question applies.
                queryInput.setText(results.get(0));
                sendTypedQuestion();
            }
        }
    }

    /**
     * Asks a question picked from the suggestions: {"query": text, "queryjson": statement JSON}.
     */
    public void loadQueryJSFunction(JSONObject query) {
        // Typed questions pass no Suggestion. A picked one carries its statement JSON, which goes
        // to getJSONForSuggestion with the text.
        Suggestion suggestion = new Suggestion();
        suggestion.setSuggestedQuery(query.optString("query"));
        suggestion.setQueryJSONForStatements(query.optJSONObject("queryjson"));
        // The text is shown in the input as if typed, and it is cleared when the answer arrives.
        queryInput.setText(suggestion.getSuggestedQuery());
        askQuestion(suggestion.getSuggestedQuery(), suggestion);
    }

    private void sendTypedQuestion() {
        // Input that is blank after trimming sends nothing.
        String question = queryInput.getText().toString().trim();
        if (!question.isEmpty()) {
            askQuestion(question, null);
        }
    }

    private void askQuestion(String question, Suggestion suggestion) {
        // The question is shown before the request, so it stays on the page even if the request
        // fails.
        conversationHtml.append("<p class=\"question\">").append(TextUtils.htmlEncode(question)).append("</p>");
        renderConversation();
        // Disables send until the reply or the failure arrives.
        setLoading(true);
        String body = APIUtil.getJSONForSuggestion(question, suggestionModel, suggestion).toString();
        String url = AskZiaSDK.getServerHost() + APIPathConstants.SUGGESTION_API + "?DBID=" + encode(workspaceId);
        new GZippedHttpRequestHandler().sendHTTPRequest(url, body, new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment left, when touching views or calling
                // getString would fail, so it is ignored.
                if (!isAdded()) {
                    return;
                }
                setLoading(false);
                // Cleared only on success. After a failure the question stays in the field for
                // another try.
                queryInput.setText("");
                try {
                    showAnswer(new JSONObject(response));
                } catch (JSONException e) {
                    // A reply that isn't JSON is shown as the generic failure message.
                    showMessage(getString(R.string.askzia_request_failed_msg));
                }
            }

            @Override
            public void onFailure(NetworkRequestError error) {
                if (!isAdded()) {
                    return;
                }
                setLoading(false);
                // The error's own message is shown when it has one.
                showMessage(failureMessage(error));
            }
        });
    }

    /**
     * The answer JSON: "servinfo" and "seninfo" (state for the next question), and either "answer"
     * {"title", "columns": [..], "rows": [[..]], "queryjson"} or a "message".
     */
    private void showAnswer(JSONObject response) {
        // Replaced on every reply, even one that only carries a message, so the next question
        // continues from this one.
        suggestionModel = new SuggestionModel(response.optJSONObject("servinfo"), response.optJSONObject("seninfo"));
        JSONObject answer = response.optJSONObject("answer");
        if (answer == null) {
            // A missing "message" falls back to the no-answer text. lastAnswer, savedViewId and
            // the chart buttons keep their state.
            showMessage(response.optString("message", getString(R.string.askzia_no_answer_msg)));
            return;
        }
        lastAnswer = answer;
        // The new answer isn't saved yet, so an earlier view id must not be used for it.
        savedViewId = null;
        updateChartActions();

        StringBuilder html = new StringBuilder();
        html.append("<div class=\"answer\"><p class=\"title\">").append(TextUtils.htmlEncode(answer.optString("title"))).append("</p><table>");
        // The header row is written only when "columns" is present. A missing title or cell reads
        // as an empty string.
        JSONArray columns = answer.optJSONArray("columns");
        if (columns != null) {
            html.append("<tr>");
            for (int i = 0; i < columns.length(); i++) {
                html.append("<th>").append(TextUtils.htmlEncode(columns.optString(i))).append("</th>");
            }
            html.append("</tr>");
        }
        JSONArray rows = answer.optJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                // A row that isn't an array yields an empty <tr></tr> rather than an error.
                JSONArray row = rows.optJSONArray(i);
                html.append("<tr>");
                for (int j = 0; row != null && j < row.length(); j++) {
                    html.append("<td>").append(TextUtils.htmlEncode(row.optString(j))).append("</td>");
                }
                html.append("</tr>");
            }
        }
        html.append("</table></div>");
        conversationHtml.append(html);
        renderConversation();
    }

    private void showMessage(String message) {
        conversationHtml.append("<p class=\"info\">").append(TextUtils.htmlEncode(message)).append("</p>");
        renderConversation();
    }

    private void renderConversation() {
        // Masking drops the alpha byte, so a colour of 0xFF3F51B5 becomes "#3F51B5", a valid CSS
        // colour.
        String primary = String.format("#%06X", 0xFFFFFF & AskZiaSDK.getColorPrimary());
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{font-family:sans-serif;margin:8px;color:#333}"
                + ".question{text-align:right;color:" + primary + ";font-weight:bold}"
                + ".info{color:#666}.title{font-weight:bold}"
                + "table{border-collapse:collapse;width:100%}th,td{border:1px solid #ccc;padding:4px;text-align:left}"
                + "</style></head><body>" + conversationHtml + "</body></html>";
        // With a null base URL the page comes only from this string. Each call reloads it, and
        // onPageFinished then scrolls to the end.
        answerView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Only the send button is locked. Voice and suggestions stay usable.
        sendButton.setEnabled(!loading);
    }

    private void updateChartActions() {
        // Both buttons need the answer's queryjson object, since saving sends it.
        boolean canSave = lastAnswer != null && lastAnswer.optJSONObject("queryjson") != null;
        saveChartButton.setEnabled(canSave);
        addToDashBoardButton.setEnabled(canSave);
    }

    private void showChartActionDialog(String action) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentCodes.ACTION, action);
        // Tells the dialog whether the current answer has already been saved.
        bundle.putBoolean(IntentCodes.IS_VIEW_SAVED, savedViewId != null);
        bundle.putBoolean(IntentCodes.IS_WIDGET, false);
        // The answer title goes in as the chart name.
        bundle.putString(IntentCodes.CHART_NAME, lastAnswer.optString("title"));
        ChartActionDialog dialog = ChartActionDialog.newInstance();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), CHART_ACTION_TAG);
    }

    /**
     * Saves the last answer as a report in the folder; the dialog hears the result.
     */
    public void saveChart(String chartName, SDKObject folder, String chartDescription) {
        JSONObject body = new JSONObject();
        try {
            body.put("viewname", chartName);
            // No folder sends an empty folderid.
            body.put("folderid", folder != null ? folder.getId() : "");
            body.put("description", chartDescription);
            // lastAnswer is set whenever the chart buttons are enabled, since updateChartActions
            // enables them only then.
            body.put("queryjson", lastAnswer.optJSONObject("queryjson"));
        } catch (JSONException e) {
            // Only string and object values are put, which cannot fail.
        }
        // A final copy, so the callback can use it.
        final String savedName = chartName;
        String url = AskZiaSDK.getServerHost() + APIPathConstants.CREATE_REPORT_API + "?DBID=" + encode(workspaceId);
        new GZippedHttpRequestHandler().sendHTTPRequest(url, body.toString(), new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // Looked up when the reply comes, since the dialog may have closed meanwhile. The
                // result is then dropped.
                ChartActionDialog dialog = findChartActionDialog();
                String viewId = null;
                try {
                    // With the null fallback, a missing "viewid" gives null. A parse failure also
                    // leaves null, and both end as a save failure.
                    viewId = new JSONObject(response).optString("viewid", null);
                } catch (JSONException e) {
                    // Handled below as a failure.
                }
                if (viewId == null) {
                    if (dialog != null) {
                        dialog.onSaveFailure(getString(R.string.askzia_request_failed_msg));
                    }
                    return;
                }
                // Stored for addToDashBoard. The next answer clears it.
                savedViewId = viewId;
                if (dialog != null) {
                    dialog.onSaveSuccess(getString(R.string.askzia_save_success_msg, savedName));
                }
            }

            @Override
            public void onFailure(NetworkRequestError error) {
                ChartActionDialog dialog = findChartActionDialog();
                if (dialog != null) {
                    dialog.onSaveFailure(failureMessage(error));
                }
            }
        });
    }

    /**
     * Adds the saved chart to the dashboard, in its selected tab when it has one.
     */
    public void addToDashBoard(final DashBoard dashBoard) {
        ChartActionDialog dialog = findChartActionDialog();
        // Without a saved chart or a dashboard, this fails at once without sending a request.
        if (savedViewId == null || dashBoard == null) {
            if (dialog != null) {
                dialog.onAddToDashBoardFailure(getString(R.string.askzia_request_failed_msg));
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("viewid", savedViewId);
            body.put("dashboardid", dashBoard.getId());
            // tabid is sent only for a tabbed dashboard whose tab was picked, for example through
            // TabListFragment.
            if (dashBoard.isTabbedDashBoard() && dashBoard.getSelectedTabDasBoard() != null) {
                body.put("tabid", dashBoard.getSelectedTabDasBoard().getId());
            }
        } catch (JSONException e) {
            // Only string values are put, which cannot fail.
        }
        String url = AskZiaSDK.getServerHost() + APIPathConstants.getAskZiaPath() + "addtodashboard?DBID=" + encode(workspaceId);
        new GZippedHttpRequestHandler().sendHTTPRequest(url, body.toString(), new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                ChartActionDialog dialog = findChartActionDialog();
                if (dialog != null) {
                    // The success message names the dashboard the chart went to.
                    dialog.onAddToDashBoardSuccess(getString(R.string.askzia_add_to_dashboard_success_msg, dashBoard.getName()));
                }
            }

            @Override
            public void onFailure(NetworkRequestError error) {
                ChartActionDialog dialog = findChartActionDialog();
                if (dialog != null) {
                    dialog.onAddToDashBoardFailure(failureMessage(error));
                }
            }
        });
    }

    private ChartActionDialog findChartActionDialog() {
        // getFragmentManager is null once this fragment is detached, so that case returns null
        // first.
        if (!isAdded()) {
            return null;
        }
        ChartActionDialog dialog = (ChartActionDialog) getFragmentManager().findFragmentByTag(CHART_ACTION_TAG);
        // A dialog still in the manager but no longer added counts as gone.
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private String failureMessage(NetworkRequestError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        return getString(R.string.askzia_request_failed_msg);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported by Java, so the catch branch isn't reached in practice.
            // For example, "a b" becomes "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
