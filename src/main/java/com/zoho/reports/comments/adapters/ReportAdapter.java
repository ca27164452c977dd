/*
 * Serves two kinds of list, chosen by type. TYPE_REPORT rows show a report's icon and name and
 * pass taps to onReportSelected. TYPE_FILTER rows show one report subtype each, with subtype -1 as
 * an "All" row expected at position 0, and tapping a row toggles whether that subtype is selected.
 * Selection is stored in each model's isFav flag (1 selected, 0 not), which both binding and
 * tapping write. count tracks how many are selected, and isReset, set by tapping "All" or by
 * setReset, makes later binds mark every subtype selected.
 */
package com.zoho.reports.comments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    public static final int TYPE_FILTER = 0;
    public static final int TYPE_REPORT = 1;
    /**
     * Fixed at construction, type picks both the row layout and the click behaviour for every row.
     */
    private int type;
    /**
     * Holds the subtypes shown as selected when the filter list opens. It is null with the first
     * constructor, and then binding never touches the check marks unless a reset is in effect.
     */
    private List<Integer> filterList=null;
    private boolean selectAll=true;


    /**
     * While true, binding marks every subtype row selected instead of reading filterList. Tapping
     * a single subtype clears it.
     */
    private boolean isReset = false;
    /**
     * count is the running number of selected subtypes passed to onFilterTypeClicked. mainCount is
     * the size of the filter list given at construction.
     */
    private int count = 0;
    private int mainCount = 0;


    private List<ReportViewModel> reportViewModels;

    private CallBack callBack;
    private Context context;

    public ReportAdapter(List<ReportViewModel> reportViewModels, int type, CallBack callBack, Context context) {
        this.reportViewModels = reportViewModels;
        this.type = type;
        this.callBack = callBack;
        this.context =context;
        // mainCount stays 0 with this constructor.
        this.count = reportViewModels.size();
        this.filterList=null;
    }


    public ReportAdapter(List<Integer> filterList, List<ReportViewModel> reportViewModels, int type, CallBack callBack, Context context) {
        this.reportViewModels = reportViewModels;
        this.type = type;
        this.callBack = callBack;
        this.context =context;
        this.filterList=filterList;
        // count starts at the number of preselected subtypes and is then adjusted by one on each
        // toggle.
        this.count = filterList.size();
        this.mainCount = filterList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Filter rows and report rows use different layouts, but both must provide the ids that
        // ViewHolder looks up.
        View view = type == TYPE_FILTER ? inflater.inflate(R.layout.layout_comments_reports_rv_list_filter, parent, false) : inflater.inflate(R.layout.layout_comments_reports_rv_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportViewModel model = reportViewModels.get(position);
        if (type == TYPE_FILTER) {

            // Only the label is set here. Case -1 is the "All" row, with a fixed label, its own
            // icon, and no check mark.
            switch (model.getSubType()){
                case -1: {
                    holder.reportName.setText("All");
                    holder.reportType.setImageResource(R.drawable.ic_baseline_select_all_24);
                    holder.select.setVisibility(View.INVISIBLE);

                    break;
                }
                case AppConstants.TABLE_VIEW: {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_tables));
                    break;
                }
                case AppConstants.TABULAR_VIEW : {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_tabularViews));
                    break;
                }
                case AppConstants.CHART_VIEW : {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_charts));
                    break;
                }
                case AppConstants.SUMMARY_VIEW : {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_summaryViews));
                    break;
                }
                case AppConstants.PIVOT_VIEW : {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_pivots));
                    break;
                }
                case AppConstants.QUERY_TABLE : {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_queryTables));
                    break;
                }
                case AppConstants.DASHBOARD: {
                    holder.reportName.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.viewTypes_dashboards));
                    break;
                }
            }


           // With no filterList, a reset still marks the model selected but leaves the check mark
           // as it was; otherwise only the coloured icon is set.
           if (filterList ==null ) {
               if (isReset) {
                    model.setIsFav(1);
               }
                holder.reportType.setImageResource(AppUtil.getIconForSubtype(model.getSubType()));
            }
            else {

                // Without a reset, selection is rebuilt from filterList on each bind. Listed
                // subtypes get the coloured icon, a check mark and isFav 1, and unlisted ones get
                // the grey icon and isFav 0.
                if (!isReset) {
                        if (model.getSubType()!=-1) {
                                if (filterList.contains(model.getSubType())) {
                                    holder.reportType.setImageResource(AppUtil.getIconForSubtype(model.getSubType()));
                                    holder.select.setVisibility(View.VISIBLE);
                                    model.setIsFav(1);
                                } else {
                                    holder.reportType.setImageResource(returnGreyImage(model.getSubType()));
                                    holder.select.setVisibility(View.INVISIBLE);
                                    model.setIsFav(0);
                                }
                        }
                }
                else {
                        // Under a reset, every row except "All" is marked selected and shown in
                        // colour.
                        if (model.getSubType() != -1) {
                            model.setIsFav(1);
                            holder.select.setVisibility(View.VISIBLE);
                            holder.reportType.setImageResource(AppUtil.getIconForSubtype(model.getSubType()));
                        }
                }


            }
        } else {
            holder.reportType.setImageResource(AppUtil.getIconForSubtype(model.getSubType()));
            holder.reportName.setText(model.getName());
        }


        // The listener captures the bind-time position and model, and position 0 is treated as the
        // "All" row.
        holder.container.setOnClickListener(view -> {

            // type - filter
            if (type == TYPE_FILTER) {
                // Tapping "All" sets count to the number of rows whose subtype is not -1, then
                // rebinds every row so the reset branch marks them selected. For example, 7
                // subtype rows plus "All" gives a count of 7.
                if (position == 0) {
                    selectAll = true;
                    isReset =true;
                    callBack.onSelectAll();
                    count = 0;
                    for (ReportViewModel item : reportViewModels) {
                        if (item.getSubType() != -1) {
                            count++;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    selectAll = false;
                    isReset = false;
                    // The pre-decrement and pre-increment pass the count after the change. For
                    // example, with 7 selected, deselecting one passes 6 along with false.
                    if (model.isFav() == 1) {
                        holder.select.setVisibility(View.INVISIBLE);
                        holder.reportType.setImageResource(returnGreyImage(model.getSubType()));
                        model.setIsFav(0);
                        callBack.onFilterTypeClicked(model, false, --count);
                    } else {
                        holder.select.setVisibility(View.VISIBLE);
                        holder.reportType.setImageResource(AppUtil.getIconForSubtype(model.getSubType()));
                        model.setIsFav(1);
                        callBack.onFilterTypeClicked(model, true, ++count);
                    }
                }
            } else { // type - report
                // Report taps pass the adapter's own type along with the model.
                callBack.onReportSelected(model, type);

            }
        });
    }

    /**
     * Returns the same list instance given to the constructor, or null when the first constructor
     * was used.
     */
    public List<Integer> getFilter() {
        return  this.filterList;
    }

    /**
     * Only the flag changes here, so rows show the reset state only when they are next bound.
     */
    public void setReset() {
        this.isReset = true;
    }

    @Override
    public int getItemCount() {
        return reportViewModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView reportType, select;
        private TextView reportName;
        private ConstraintLayout container;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.reportType = view.findViewById(R.id.report_type);
            this.reportName = view.findViewById(R.id.tv_name);
            container = view.findViewById(R.id.container);
            select = view.findViewById(R.id.select);

        }
    }

    public interface CallBack {
        void onReportSelected(ReportViewModel reportViewModel, int type);

        void onFilterTypeClicked(ReportViewModel reportViewModel, boolean isSelected,int count);
        void onSelectAll();

    }

    // Greyed-out icon for a report type that is not selected in the filter
    public int returnGreyImage(int subType) {
        // Gives the grey icon for an unselected subtype and returns 0 for any subtype not listed,
        // including -1.
        switch (subType){
            case AppConstants.TABLE_VIEW: {
                return R.drawable.ic_eptyviewtable;
            }

            case AppConstants.TABULAR_VIEW: {
                return R.drawable.ic_eptyviewtabular;
            }
            case AppConstants.CHART_VIEW: {
                return R.drawable.ic_eptyviewgraph;
            }
            case AppConstants.PIVOT_VIEW: {
                return R.drawable.ic_eptyviewpivot;
            }
            case AppConstants.SUMMARY_VIEW: {
                return R.drawable.ic_eptyviewsummary;
            }
            case AppConstants.QUERY_TABLE: {
                return R.drawable.ic_eptyquery;
            }
            case AppConstants.DASHBOARD: {
                return R.drawable.ic_eptydashboard;
            }
        }
        return 0;
    }
}
