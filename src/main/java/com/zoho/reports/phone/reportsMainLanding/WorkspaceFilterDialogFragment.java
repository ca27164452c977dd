/*
 * Shows a list of workspaces in a dialog, passes the chosen view with its workspace id and name to
 * a callback supplied by the caller, then closes. As in SortDialogFragment, newInstance stores its
 * arguments in static fields. onCreateView reads those fields to build a
 * BottomSheetListRecyclerAdapter, so the latest call's values are the ones shown. onStart keeps a
 * reference to the dialog and sizes its window, and onViewCardClick uses that reference to dismiss
 * it.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.BottomSheetListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class WorkspaceFilterDialogFragment extends DialogFragment implements BottomSheetListRecyclerAdapter.RecyclerViewListCallBack{
    /**
     * Static hand-off from newInstance to onCreateView, shared by all instances.
     */
    static List<DatabaseViewModel> databaseViewModels;
    static int viewOption;
    static int filterOption;
    static String currentFilter;
    static WorkspaceFilterDialogFragmentCallBack callBack;
    Dialog currentDialog;
    BottomSheetListRecyclerAdapter bottomSheetListRecyclerAdapter;

    public interface WorkspaceFilterDialogFragmentCallBack{
        void onViewCardClick(ReportViewModel reportViewModel, String workspaceId, String workspaceName, int viewType, int filterType);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, String workspaceId, String workspaceName, int viewType, int filterType) {
        callBack.onViewCardClick(reportViewModel, workspaceId, workspaceName, viewType, filterType);
        if(currentDialog!=null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        currentDialog = getDialog();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Fixed size of 900 by 1200 pixels, since setLayout takes pixels.
            window.setLayout(900, 1200);
        }
    }

    public static WorkspaceFilterDialogFragment newInstance(List<DatabaseViewModel> databaseViewModelsList, int viewOption, int filterOption, String currentFilter, WorkspaceFilterDialogFragmentCallBack callBack) {
        databaseViewModels = databaseViewModelsList;
        WorkspaceFilterDialogFragment.viewOption = viewOption;
        WorkspaceFilterDialogFragment.filterOption = filterOption;
        WorkspaceFilterDialogFragment.currentFilter = currentFilter;
        WorkspaceFilterDialogFragment.callBack = callBack;
        return new WorkspaceFilterDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sortby_dialogfragment_layout, container, false);
        TextView headerTv = view.findViewById(R.id.Vt_header);
        // Reuses the sort dialog's layout with its header hidden.
        headerTv.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.rv_share_report);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the current view option, the filter option and the filter string
        // together with the workspace list.
        bottomSheetListRecyclerAdapter = new BottomSheetListRecyclerAdapter(databaseViewModels, this, viewOption, filterOption, currentFilter, getActivity());
        recyclerView.setAdapter(bottomSheetListRecyclerAdapter);
        return view;
    }
}
