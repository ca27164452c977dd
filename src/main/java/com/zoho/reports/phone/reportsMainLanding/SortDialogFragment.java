/*
 * Shows sort options in a dialog and passes the chosen option to a callback supplied by the
 * caller. newInstance stores every argument in static fields and returns a bare fragment.
 * onCreateView later reads those fields to build a BottomSheetSortListRecyclerAdapter, so any
 * instance shows the values from the most recent newInstance call. The adapter reports a pick
 * through onSortByOptionClick, which passes it straight on.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.BottomSheetSortListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.utils.Constants;

import java.util.List;

public class SortDialogFragment extends DialogFragment implements BottomSheetSortListRecyclerAdapter.RecyclerViewListCallBack {
  /**
   * Static so the arguments travel from newInstance to onCreateView without a Bundle. Every
   * instance shares them.
   */
  static List<FilterListModel> sortOption;
  static int filteroption;
  static boolean isAscending;
  static int viewType;
  static int filtertype;
  static SortDialogFragmentCallBack sortDialogFragmentCallBack;
  Dialog currentDialog;
  BottomSheetSortListRecyclerAdapter bottomSheetListRecyclerAdapter;

  public interface SortDialogFragmentCallBack {
    void onSortByOptionClick(int filteroption, boolean isAscending, int viewType, int filtertype);
  }

  @Override
  public void onStart() {
    super.onStart();
    currentDialog = getDialog();
    Window window = getDialog().getWindow();
    if (window != null) {
      // setLayout takes pixels, so the width is fixed at 750 pixels on any screen, and the height
      // wraps the list.
      window.setLayout(750, WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  public static SortDialogFragment newInstance(List<FilterListModel> list, int filterOption, boolean isAscending, int viewType, int filterType, SortDialogFragmentCallBack callBack) {
    SortDialogFragment.sortOption = list;
    SortDialogFragment.filteroption = filterOption;
    SortDialogFragment.isAscending = isAscending;
    SortDialogFragment.viewType = viewType;
    SortDialogFragment.filtertype = filterType;
    SortDialogFragment.sortDialogFragmentCallBack = callBack;
    return new SortDialogFragment();
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View view = layoutInflater.inflate(R.layout.sortby_dialogfragment_layout, viewGroup, false);
    TextView headerTv = view.findViewById(R.id.Vt_header);
    headerTv.setText(R.string.sortBy);
    headerTv.setTypeface(Constants.robotoBold);
    RecyclerView recyclerView = view.findViewById(R.id.rv_share_report);
    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
    recyclerView.setLayoutManager(mLayoutManager);
    // The adapter receives the current option, the sort direction, the view type and the filter
    // type, along with this fragment as its callback.
    bottomSheetListRecyclerAdapter = new BottomSheetSortListRecyclerAdapter(sortOption, this, filteroption, isAscending, getActivity(), viewType, filtertype);
    recyclerView.setAdapter(bottomSheetListRecyclerAdapter);
    return view;
  }

  @Override
  public void onSortByOptionClick(int filteroption, boolean isAscending, int type, int filterType) {
    // Passes the values unchanged to the static callback; the dialog is not dismissed here.
    sortDialogFragmentCallBack.onSortByOptionClick(filteroption, isAscending, type, filterType);
  }
}
