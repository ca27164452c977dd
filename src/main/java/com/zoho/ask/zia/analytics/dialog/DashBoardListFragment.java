/*
 * Shows a bottom-sheet dialog listing the dashboards fetched synchronously from AskZiaSDK, marks
 * the one whose ID was passed to newInstance, and reports the user's choice to the hosting
 * activity. The host must implement BottomListFragment.SelectionListener, because onAttach casts
 * the context to it. Picking a plain dashboard calls onDashBoardSelection and closes the sheet;
 * picking a tabbed one opens a TabListFragment instead. When there are more than four dashboards,
 * a search box filters them by case-insensitive name prefix into a copy that the adapter reads.
 * The sheet is forced to its expanded state on each layout pass and whenever the search box gains
 * focus.
 */
package com.zoho.ask.zia.analytics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.view.ZOSImageView;

import java.util.ArrayList;
import java.util.List;

public class DashBoardListFragment extends BottomSheetDialogFragment {
    private BottomListFragment.SelectionListener selectionListener;
    /**
     * Stays null when the "selectedobjid" argument is absent; then no row matches it and no row is
     * highlighted.
     */
    private String selectedObjectID;
    /**
     * The full, unfiltered list; every search rebuilds the filtered rows from this list, never
     * from the previous filtered result.
     */
    private List<DashBoard> dashBoardList;
    private EditText searchBox;
    private LinearLayout searchBarLayout;

    public static DashBoardListFragment newInstance(String selectedObjectID) {
        final DashBoardListFragment fragment = new DashBoardListFragment();
        final Bundle args = new Bundle();
        // The key must match the one onViewCreated reads back.
        args.putString("selectedobjid", selectedObjectID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final RelativeLayout rootLayout = (RelativeLayout) view;
        final RecyclerView recyclerView = rootLayout.findViewById(R.id.list);
        final TextView cancel = rootLayout.findViewById(R.id.cancel);
        final TextView title = rootLayout.findViewById(R.id.title);
        searchBarLayout = rootLayout.findViewById(R.id.search_bar_layout);
        searchBox = rootLayout.findViewById(R.id.search_box);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getArguments().containsKey("selectedobjid")) {
            selectedObjectID = getArguments().getString("selectedobjid");
        }
        title.setText(getString(R.string.askzia_select) + " " + getString(R.string.askzia_dashboard_title));
        dashBoardList = AskZiaSDK.getDashboardListSynchronously();
        // The search bar appears only for five or more dashboards: with 4 it is GONE, with 5 it is
        // VISIBLE.
        if (dashBoardList.size() > 4) {
            searchBarLayout.setVisibility(View.VISIBLE);
        } else {
            searchBarLayout.setVisibility(View.GONE);
        }
        // The adapter keeps this same list object, so clearing and refilling it below and then
        // calling notifyDataSetChanged changes the visible rows while dashBoardList stays intact.
        final List<DashBoard> filteredDashBoards = new ArrayList<>(dashBoardList);
        final ItemAdapter itemAdapter = new ItemAdapter(filteredDashBoards);
        recyclerView.setAdapter(itemAdapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is matched against the start of each name, ignoring case:
                // "sa" keeps "Sales Overview" but drops "Q1 Sales". Empty text matches every name
                // and restores the full list.
                final String text = searchBox.getText().toString();
                filteredDashBoards.clear();
                for (DashBoard dashBoard : dashBoardList) {
                    if (dashBoard.getName().toLowerCase().startsWith(text.toLowerCase())) {
                        filteredDashBoards.add(dashBoard);
                    }
                }
                itemAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                // design_bottom_sheet is the Material library's container for the sheet. Expanding
                // it when typing starts keeps the list visible above the keyboard.
                final View bottomSheet = DashBoardListFragment.this.getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from((FrameLayout) bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This listener is never removed, so it runs after every layout pass and re-expands the
        // sheet each time, for example after the filtered list changes size.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final View bottomSheet = DashBoardListFragment.this.getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from((FrameLayout) bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard opened by the search box before the dialog goes away, using the
        // search box's window token.
        InputMethodManager imm = (InputMethodManager) AskZiaSDK.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host context does not implement SelectionListener.
        selectionListener = (BottomListFragment.SelectionListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Runs on every detach, including after a plain dashboard was picked and the sheet
        // dismissed itself, so in that path the host receives onCancel after onDashBoardSelection.
        selectionListener.onCancel();
        selectionListener = null;
        super.onDetach();
    }

    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        final private List<DashBoard> sdkObjectList;

        public ItemAdapter(List<DashBoard> sdkObjectList) {
            this.sdkObjectList = sdkObjectList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final DashBoard sdkObject = sdkObjectList.get(position);
            holder.text.setText(sdkObject.getName());
            // Row views are recycled, so the colour is reset on every bind; otherwise a row that
            // once showed the selected dashboard would keep the primary colour.
            holder.text.setTextColor(getContext().getColor(R.color.askzia_sdk_text_medium_color));

            // For the selected dashboard, a plain one gets its name in the primary colour. A
            // tabbed one keeps the medium colour and shows its chosen tab's name in the primary
            // colour below, or nothing if no tab is set.
            if (sdkObject.getId().equals(selectedObjectID)) {
                if (sdkObject.isTabbedDashBoard()) {
                    holder.tabName.setVisibility(View.VISIBLE);
                    holder.tabName.setTextColor(AskZiaSDK.getColorPrimary());
                    if(sdkObject.getSelectedTabDasBoard()!=null){
                        holder.tabName.setText(sdkObject.getSelectedTabDasBoard().getName());
                    }else {
                        holder.tabName.setVisibility(View.INVISIBLE);
                    }

                } else {
                    holder.tabName.setVisibility(View.INVISIBLE);
                    holder.text.setTextColor(AskZiaSDK.getColorPrimary());
                }
            } else {
                holder.tabName.setVisibility(View.INVISIBLE);
            }
            // The drop-down icon marks tabbed dashboards, which open a tab list instead of being
            // selected directly.
            if (sdkObject.isTabbedDashBoard()) {
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.dropDownIcon.setColor(AskZiaSDK.getColorPrimary());
            } else {
                holder.dropDownIcon.setVisibility(View.INVISIBLE);
            }
            // Compared against the filtered list's size, so after a search the last visible row
            // loses its divider.
            if ((sdkObjectList.size() - 1) == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab list is shown on top of this sheet without dismissing it.
                    if (sdkObject.isTabbedDashBoard()) {
                        if(!sdkObject.getId().equals(selectedObjectID)){
                            // This clears the tab on the shared DashBoard object itself, not only
                            // for this row.
                            sdkObject.setSelectedTabDasBoard(null);
                        }
                        // No tab is preselected when a different dashboard is picked
                        String selectedTabID = sdkObject.getSelectedTabDasBoard() != null ? sdkObject.getSelectedTabDasBoard().getId() : null;
                        TabListFragment.newInstance(sdkObject, selectedTabID).show(getFragmentManager(), "tab");
                    } else {
                            selectionListener.onDashBoardSelection(sdkObject);
                            dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return sdkObjectList.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView tabName;
        RelativeLayout relativeLayout;
        View divider;
        ZOSImageView dropDownIcon;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Each row is inflated from the dashboard item layout, and the holder looks up its
            // child views once here so onBindViewHolder can reuse them.
            super(inflater.inflate(R.layout.fragment_dasboard_list_dialog_item, parent, false));
            text = itemView.findViewById(R.id.text);
            tabName = itemView.findViewById(R.id.sub_text);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            divider = itemView.findViewById(R.id.divider);
            dropDownIcon = itemView.findViewById(R.id.drop_down_icon);
        }
    }
}
