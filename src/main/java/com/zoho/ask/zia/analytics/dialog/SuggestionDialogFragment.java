/*
 * Fetches suggested questions and recent searches for one workspace once its view exists, and
 * draws them under two headings. The suggestion list is held until the recent-search list arrives,
 * and then both are drawn together. An empty-state text shows when neither list has entries.
 * Tapping a row builds a JSON object from that suggestion, dismisses the dialog and hands the
 * object to the attached QueryListener. While the view exists, the fragment is registered with
 * ZRelativeLayout so back presses reach onBackPressed.
 */
package com.zoho.ask.zia.analytics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.model.Suggestion;
import com.zoho.ask.zia.analytics.util.APIUtil;
import com.zoho.ask.zia.analytics.util.SuggestionCallBack;
import com.zoho.ask.zia.analytics.view.ZRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Lists the questions the server suggests for the workspace and the user's recent questions. A
 * pick goes to the host's QueryListener as {"query": text, "queryjson": statement JSON}.
 */
public class SuggestionDialogFragment extends DialogFragment implements SuggestionCallBack {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private QueryListener queryListener;
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Held from the first callback until onRecentSearchSuccess draws it. It stays null if that
     * callback never came, and that section is then skipped.
     */
    private List<Suggestion> suggestedQueries;

    /**
     * The workspace id travels in the arguments Bundle, which the framework restores if the dialog
     * is re-created.
     */
    public static SuggestionDialogFragment newInstance(String workspaceId) {
        SuggestionDialogFragment fragment = new SuggestionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IntentCodes.SELECTED_WS_ID, workspaceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A context that doesn't implement QueryListener makes attaching fail with ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        // The host context must implement QueryListener.
        queryListener = (QueryListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        queryListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar. Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.askzia_fragment_suggestion, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        container = view.findViewById(R.id.askzia_suggestion_container);
        progressBar = view.findViewById(R.id.askzia_suggestion_progress);
        emptyView = view.findViewById(R.id.askzia_suggestion_empty);
        TextView close = view.findViewById(R.id.askzia_suggestion_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // While shown, the layout sends the back key here before the keyboard takes it.
        ZRelativeLayout.setSuggestionDialogFragment(this);
        // Starts the fetch. Results come back through this fragment's SuggestionCallBack methods.
        APIUtil.sendSuggestedQueryRequest(getArguments().getString(IntentCodes.SELECTED_WS_ID), this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered here so the layout keeps no reference to a fragment whose view is gone.
        ZRelativeLayout.setSuggestionDialogFragment(null);
        super.onDestroyView();
    }

    @Override
    public void onSuggestedQuerySuccess(List<Suggestion> suggestions) {
        // The recent searches follow at once; both lists are shown together then.
        suggestedQueries = suggestions;
    }

    @Override
    public void onRecentSearchSuccess(List<Suggestion> recentSearches) {
        // The answer can arrive after the dialog closed. Without this check the views below would
        // be touched after detaching.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        container.removeAllViews();
        addSection(R.string.askzia_suggested_questions_title, suggestedQueries);
        addSection(R.string.askzia_recent_searches_title, recentSearches);
        // The empty text shows only when both sections were skipped, so no header was added.
        emptyView.setVisibility(container.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addSection(int titleRes, List<Suggestion> suggestions) {
        // An empty or missing list adds nothing, not even its header.
        if (suggestions == null || suggestions.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView header = (TextView) inflater.inflate(R.layout.askzia_suggestion_header, container, false);
        header.setText(titleRes);
        // The header takes the host theme's primary colour.
        header.setTextColor(AskZiaSDK.getColorPrimary());
        container.addView(header);
        for (int i = 0; i < suggestions.size(); i++) {
            final Suggestion suggestion = suggestions.get(i);
            View row = inflater.inflate(R.layout.fragment_work_space_dialog_list_dialog_item, container, false);
            TextView text = row.findViewById(R.id.text);
            text.setText(suggestion.getSuggestedQuery());
            // Every row but the last gets a divider. With three suggestions, rows 0 and 1 show one
            // and row 2 doesn't.
            row.findViewById(R.id.divider).setVisibility(i == suggestions.size() - 1 ? View.GONE : View.VISIBLE);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSuggestionClick(suggestion);
                }
            });
            container.addView(row);
        }
    }

    private void onSuggestionClick(Suggestion suggestion) {
        JSONObject query = new JSONObject();
        try {
            query.put("query", suggestion.getSuggestedQuery());
            query.put("queryjson", suggestion.getQueryJSONForStatements());
        } catch (JSONException e) {
            // Only string and object values are put, which cannot fail.
        }
        // Read before dismiss, since dismissing leads to onDetach, which clears the field.
        QueryListener listener = queryListener;
        dismiss();
        if (listener != null) {
            listener.onQueryClickListener(query);
        }
    }

    /**
     * Back closes the suggestions.
     */
    public void onBackPressed() {
        dismiss();
    }

    public interface QueryListener {
        void onQueryClickListener(JSONObject query);
    }
}
