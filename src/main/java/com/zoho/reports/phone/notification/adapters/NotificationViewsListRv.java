/*
 * Shows a list of report views in a RecyclerView, one row per ReportViewModel, and passes taps on
 * a row's card to a callback supplied by the caller. Each bound row gets an icon chosen from the
 * report's subtype, its name in Roboto Medium and a corrected description.
 */
package com.zoho.reports.phone.notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

public class NotificationViewsListRv extends RecyclerView.Adapter<NotificationViewsListRv.ViewHolder> {

    private List<ReportViewModel> reportsList;
    /**
     * Called from every row's click listener without a null check, so it must be non-null whenever
     * rows can be tapped.
     */
    private NotificationViewListRvCallBack callBack;
    private Context context;

    public interface NotificationViewListRvCallBack {
        void onReportsViewClick(ReportViewModel reportsViewsDt);
    }

    public NotificationViewsListRv(List<ReportViewModel> reportsList, NotificationViewListRvCallBack callBack, Context context) {
        this.reportsList = reportsList;
        this.callBack = callBack;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View listView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_notification_view_list_item, viewGroup, false);
        return new ViewHolder(listView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final ReportViewModel report = reportsList.get(i);
        // The report type string is parsed as an integer, so a non-numeric value throws
        // NumberFormatException while binding.
        holder.viewType.setImageResource(AppUtil.getIconForSubtype(Integer.parseInt(report.getReportTye())));
        holder.viewName.setText(report.getName());
        holder.viewName.setTypeface(Constants.robotoMedium);
        holder.viewDescription.setText(AppUtil.instance.correctedDbViewDescription(report.getDescription()));

        // The listener is replaced on every bind, so a recycled holder always reports the item it
        // was bound to most recently.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onReportsViewClick(report);
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is ever bound against it.
        return (reportsList == null) ? 0 : reportsList.size();
    }

    /**
     * Looks up the row's subviews once per inflated row, so rebinding reuses them instead of
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView viewType;
        private VTextView viewName;
        private VTextView viewDescription;
        private RelativeLayout card;

        public ViewHolder(View view) {
            super(view);
            viewType = view.findViewById(R.id.Iv_view_sub_type);
            viewName = view.findViewById(R.id.Vt_view_name);
            viewDescription = view.findViewById(R.id.Vt_view_last_modified);
            card = view.findViewById(R.id.Rl_view_info);
        }
    }
}
