/*
 * Shows the tabs of one dashboard in a bottom sheet, reusing the shared list layout with its
 * search bar hidden. The dashboard and the previously selected tab id arrive in the arguments. The
 * adapter colours the row whose id matches in the theme's primary colour. A tap records the tab on
 * the dashboard read from the arguments, hands that dashboard to the TabSelectionListener if one
 * is still attached, and closes the sheet.
 */
package com.zoho.ask.zia.analytics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;

import java.util.List;

/**
 * Bottom sheet listing the tabs of a tabbed dashboard. The picked tab is stored on the dashboard
 * as its selected tab, and the dashboard goes to the host's TabSelectionListener.
 */
public class TabListFragment extends BottomSheetDialogFragment {

    /**
     * Argument key for the dashboard. The selected tab id uses IntentCodes.SELECTED_OBJ_ID.
     */
    private static final String DASHBOARD = "dashboard_obj";

    private TabSelectionListener tabSelectionListener;
    private DashBoard dashBoard;
    /**
     * May be null, in which case no row is highlighted, since equals(null) is false.
     */
    private String selectedTabId;

    /**
     * The dashboard goes in with putSerializable, so DashBoard has to stay Serializable.
     */
    public static TabListFragment newInstance(DashBoard dashBoard, String selectedTabId) {
        TabListFragment fragment = new TabListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DASHBOARD, dashBoard);
        bundle.putString(IntentCodes.SELECTED_OBJ_ID, selectedTabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A context that doesn't implement TabSelectionListener makes attaching fail with
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        // The host context must implement TabSelectionListener.
        tabSelectionListener = (TabSelectionListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        tabSelectionListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final RelativeLayout rootLayout = (RelativeLayout) view;
        RecyclerView recyclerView = rootLayout.findViewById(R.id.list);
        TextView cancel = rootLayout.findViewById(R.id.cancel);
        TextView title = rootLayout.findViewById(R.id.title);
        // The shared layout's search bar isn't used for tabs.
        rootLayout.findViewById(R.id.search_bar_layout).setVisibility(View.GONE);

        dashBoard = (DashBoard) getArguments().getSerializable(DASHBOARD);
        selectedTabId = getArguments().getString(IntentCodes.SELECTED_OBJ_ID);
        // The title joins two string resources with a space.
        title.setText(getString(R.string.askzia_select) + " " + getString(R.string.askzia_tab_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows come from the dashboard's tab list, which the adapter holds directly.
        recyclerView.setAdapter(new TabAdapter(dashBoard.getTabbedDBs()));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        private final List<SDKObject> tabs;

        TabAdapter(List<SDKObject> tabs) {
            this.tabs = tabs;
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_work_space_dialog_list_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            final SDKObject tab = tabs.get(position);
            holder.text.setText(tab.getName());
            // Matched by id against the tab chosen earlier. Every other row gets the medium text
            // colour.
            if (tab.getId().equals(selectedTabId)) {
                holder.text.setTextColor(AskZiaSDK.getColorPrimary());
            } else {
                holder.text.setTextColor(getContext().getColor(R.color.askzia_sdk_text_medium_color));
            }
            // Every row but the last gets a divider. With four tabs, positions 0 to 2 show one and
            // position 3 doesn't.
            holder.divider.setVisibility(position == tabs.size() - 1 ? View.GONE : View.VISIBLE);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is written onto the dashboard itself, so the listener receives it
                    // already carrying the selected tab.
                    dashBoard.setSelectedTabDasBoard(tab);
                    // The listener is null once the sheet has detached, and the choice is then
                    // only kept on the dashboard.
                    if (tabSelectionListener != null) {
                        tabSelectionListener.onSelection(dashBoard);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

    /**
     * Looks up the text and divider once per row view, so rebinding a recycled row skips
     * findViewById.
     */
    private static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View divider;

        TabViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface TabSelectionListener {
        void onSelection(DashBoard dashBoard);
    }
}
