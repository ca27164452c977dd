/*
 * Bottom sheet that lists workspaces or folders, chosen by the OBJECT_TYPE argument, and reports a
 * tapped item to the host Context through SelectionListener. newInstance stores the type and an
 * optional selected id in the arguments. onViewCreated reads them, loads the matching list from
 * AskZiaSDK and binds a filtered copy to ItemAdapter. Typing in the search box rebuilds that copy
 * from the full list. A row tap calls the listener and then dismiss, which hides the keyboard. The
 * host must implement SelectionListener, and onDetach sends onCancel on every detach, including
 * after a selection.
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
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for listing the type of object
 */
public class BottomListFragment extends BottomSheetDialogFragment
{
    /**
     * Either WORKSPACE_OBJ or FOLDER_OBJ. It picks both the data source and which listener method
     * a row tap calls.
     */
    private String type;
    /**
     * Full, unfiltered list. The search filter reads from it but never changes it, so clearing the
     * query restores every item.
     */
    private List<SDKObject> list;
    /**
     * Id of the row drawn in the primary color. It stays null when the caller used the
     * one-argument newInstance, and then no row matches.
     */
    private String selectedObjectID;
    private LinearLayout searchBarLayout;
    private EditText searchBox;
    private SelectionListener selectionListener;

    /**
     * Use this form when one item should appear highlighted as the current choice.
     */
    public static BottomListFragment newInstance(String type, String selectedObjectID)
    {
        BottomListFragment fragment = new BottomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IntentCodes.OBJECT_TYPE, type);
        bundle.putString(IntentCodes.SELECTED_OBJ_ID, selectedObjectID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BottomListFragment newInstance(String type)
    {
        BottomListFragment fragment = new BottomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IntentCodes.OBJECT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * calls {@link BottomSheetDialogFragment} onCreateView and sets layout for current dialog
     *
     * @param inflater           {@link LayoutInflater}
     * @param container          {@link ViewGroup}
     * @param savedInstanceState {@link Bundle}
     * @return {@link View} represents the UI elements to use
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_bottom_list_dialog, container, false);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created. . The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               {@link View} returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        final RelativeLayout rootLayout = (RelativeLayout) view;
        RecyclerView recyclerView = rootLayout.findViewById(R.id.list);
        TextView cancel = rootLayout.findViewById(R.id.cancel);
        TextView title = rootLayout.findViewById(R.id.title);
        searchBarLayout = rootLayout.findViewById(R.id.search_bar_layout);
        searchBox = rootLayout.findViewById(R.id.search_box);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Arguments must come from newInstance. The selected id is optional, so its key is checked
        // before it is read.
        type = getArguments().getString(IntentCodes.OBJECT_TYPE);
        if (getArguments().containsKey(IntentCodes.SELECTED_OBJ_ID))
        {
            selectedObjectID = getArguments().getString(IntentCodes.SELECTED_OBJ_ID);
        }

        switch (type)
        {
            case IntentCodes.WORKSPACE_OBJ:
            {
                list = AskZiaSDK.getWorkSpaceList();
                title.setText(R.string.askzia_workspace_title);
            }
            break;
            case IntentCodes.FOLDER_OBJ:
            {
                title.setText(getString(R.string.askzia_select) + " " + getString(R.string.askzia_folder_title));
                list = AskZiaSDK.getFolderListSynchronously();
            }
            break;
        }

        // The search bar appears only for more than four items: five folders show it, four hide
        // it.
        if (list.size() > 4)
        {
            searchBarLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            searchBarLayout.setVisibility(View.GONE);
        }

        // This is a copy, so filtering edits adapterList while list keeps every item. The adapter
        // holds this same instance, which is why notifyDataSetChanged shows each new filter
        // result.
        final List<SDKObject> adapterList = new ArrayList<>(list);
        final ItemAdapter adapter = new ItemAdapter(adapterList);
        recyclerView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Case-insensitive prefix match on the name: query "sa" keeps "Sales" but drops
                // "Q1 Sales". An empty query matches every name, since any string starts with "".
                String query = searchBox.getText().toString();
                adapterList.clear();
                for (SDKObject object : list)
                {
                    if (object.getName().toLowerCase().startsWith(query.toLowerCase()))
                    {
                        adapterList.add(object);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Expanding the sheet when the search box gains focus keeps it fully open while
                // the user types.
                if (b)
                {
                    BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BottomListFragment.this.dismiss();
            }
        });

        // The listener is never removed, so every layout pass forces the sheet back to expanded,
        // for example after the filtered list shrinks.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
                             @Override
                             public void onGlobalLayout()
                             {
                                 BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                             }
                         }

        );
    }

    /**
     * Hides the soft keyboard using the search box's window token before closing. Both the cancel
     * button and a row tap go through here.
     */
    @Override
    public void dismiss()
    {
        InputMethodManager imm = (InputMethodManager) AskZiaSDK.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * The host Context must implement SelectionListener, otherwise this cast throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Context context)
    {
        selectionListener = (SelectionListener) context;
        super.onAttach(context);
    }

    /**
     * onCancel fires on every detach. After a row tap, the host therefore gets the selection
     * callback first and onCancel afterwards, when the dismissed fragment detaches.
     */
    @Override
    public void onDetach()
    {
        selectionListener.onCancel();
        selectionListener = null;
        super.onDetach();
    }

    /**
     * Each row shows the object's name, colors the selected one and hides the divider under the
     * last row.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder>
    {
        private List<SDKObject> sdkObjectList;

        public ItemAdapter(List<SDKObject> sdkObjectList)
        {
            this.sdkObjectList = sdkObjectList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            final SDKObject sdkObject = sdkObjectList.get(position);
            holder.text.setText(sdkObject.getName());
            // Uses equals on the row id, so a null selectedObjectID matches nothing. Colors are
            // set in both branches on every bind because reused holders keep their previous color.
            if (sdkObject.getId().equals(selectedObjectID))
            {
                holder.text.setTextColor(AskZiaSDK.getColorPrimary());
            }
            else
            {
                holder.text.setTextColor(getContext().getColor(R.color.askzia_sdk_text_medium_color));
            }
            // Only the last row's divider is hidden: with three items, position 2 hides it while 0
            // and 1 show it.
            if (sdkObjectList.size() - 1 == position)
            {
                holder.divider.setVisibility(View.GONE);
            }
            else
            {
                holder.divider.setVisibility(View.VISIBLE);
            }

            holder.text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Workspace rows are cast to AskZiaWorkSpace, so the workspace list must hold
                    // that type. Any other type value calls no listener method but still
                    // dismisses.
                    switch (type)
                    {
                        case IntentCodes.WORKSPACE_OBJ:
                        {
                            selectionListener.onWorkSpaceSelection((AskZiaWorkSpace) sdkObject);
                        }
                        break;
                        case IntentCodes.FOLDER_OBJ:
                        {
                            selectionListener.onFolderSelection(sdkObject);
                        }
                        break;
                    }
                    BottomListFragment.this.dismiss();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return sdkObjectList.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView text;
        View divider;

        ViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater.inflate(R.layout.fragment_work_space_dialog_list_dialog_item, parent, false));
            text = itemView.findViewById(R.id.text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Implemented by the host Context captured in onAttach.
     */
    public interface SelectionListener
    {
        void onWorkSpaceSelection(AskZiaWorkSpace workSpace);

        void onFolderSelection(SDKObject folder);

        void onDashBoardSelection(DashBoard dashBoard);

        void onCancel();
    }
}
