/*
 * Shows one sample report per department in a vertical RecyclerView. onCreateView loads every
 * sample from CursorUtil and scans the list once per keyword, in the order sales, marketing,
 * finance, help, project, human, social. Each scan keeps the first sample whose lowercased name
 * contains its keyword. The result goes to SampleViewRecyclerAdapter with an icon list filled in
 * the same order, and the adapter calls back into onViewCardClick, which opens SampleWebView.
 * registerOrder and orderViews both append a position to order when a name exactly equals one of
 * those keywords.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.SampleViewRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.workspaceExplorer.DisableSwipeViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyDeptFragment extends Fragment implements SampleViewRecyclerAdapter.RecyclerViewListCallBack {
    private DisableSwipeViewPager viewPager;

    private SampleViewRecyclerAdapter recyclerAdapter;
    private RecyclerView sampleRecyclerView;
    private List<ReportViewModel> viewModels = new ArrayList<>();
    private List<ReportViewModel> myDeptViewsUnOrdered = new ArrayList<>();
    private List<ReportViewModel> myDeptViews = new ArrayList<>();
    /**
     * Collects the positions appended by registerOrder and orderViews.
     */
    private List<Integer> order = new ArrayList<>();
    /**
     * Drawable ids in department order, matching the order of the keyword scans below.
     */
    private List<Integer> icons = new ArrayList<>();

    private boolean isDialogShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_my_dept, container, false);
        sampleRecyclerView = rootView.findViewById(R.id.Rv_sample);

        // Both lists are cleared because onCreateView runs again whenever the view is recreated
        // while the same instance and its fields survive; without this, icons and samples would be
        // appended twice.
        icons.clear();
        myDeptViews.clear();
        icons.add(R.drawable.icon_sales);
        icons.add(R.drawable.icon_marketing);
        icons.add(R.drawable.icon_finance);
        icons.add(R.drawable.icon_helpdesk);
        icons.add(R.drawable.icon_project);
        icons.add(R.drawable.icon_hr);
        icons.add(R.drawable.icon_social);
        myDeptViewsUnOrdered = CursorUtil.instance.getSamples();

        // Each scan stops at its first match, so a keyword contributes at most one sample, and a
        // keyword with no match adds nothing, leaving fewer than seven entries. A name containing
        // two keywords, such as both sales and marketing, is picked by each scan it matches.
        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            // isEmpty skips null or empty names before toLowerCase is called. Matching is by
            // contains, so "Sales Overview" lowercases to "sales overview" and matches.
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("sales")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("marketing")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("finance")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            // Any name containing "help" matches here, not only help desk samples.
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("help")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("project")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("human")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        for (int i = 0; i < myDeptViewsUnOrdered.size(); i++) {
            if (!TextUtils.isEmpty(myDeptViewsUnOrdered.get(i).getName()) && myDeptViewsUnOrdered.get(i).getName().toLowerCase().contains("social")) {
                myDeptViews.add(myDeptViewsUnOrdered.get(i));
                break;
            }
        }

        sampleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment itself is passed as the callback, which is how taps reach onViewCardClick
        // below.
        recyclerAdapter = new SampleViewRecyclerAdapter(myDeptViews, null, icons, this, 1, false);
        sampleRecyclerView.setAdapter(recyclerAdapter);

        return rootView;
    }

    /**
     * Matches the lowercased name exactly rather than by contains, so "sales" appends pos but
     * "sales overview" does not; every matching case does the same thing.
     */
    private void registerOrder(ReportViewModel reportViewModel, int pos) {
        switch (reportViewModel.getName().toLowerCase()) {
            case "sales":
                order.add(pos);
                break;

            case "marketing":
                order.add(pos);
                break;

            case "finance":
                order.add(pos);
                break;

            case "help":
                order.add(pos);
                break;

            case "project":
                order.add(pos);
                break;

            case "human":
                order.add(pos);
                break;

            case "social":
                order.add(pos);
                break;
        }
    }

    /**
     * Follows the same exact-match rule as registerOrder and has the same effect: a matching name
     * appends pos to order.
     */
    private void orderViews(ReportViewModel reportViewModel, int pos) {
        switch (reportViewModel.getName().toLowerCase()) {
            case "sales":
                order.add(pos);
                break;

            case "marketing":
                order.add(pos);
                break;

            case "finance":
                order.add(pos);
                break;

            case "help":
                order.add(pos);
                break;

            case "project":
                order.add(pos);
                break;

            case "human":
                order.add(pos);
                break;

            case "social":
                order.add(pos);
                break;

        }
    }

    /**
     * position is not used. viewId and departmentname both carry the model's id, and the database
     * id is sent under workspaceId. These keys differ from MyBusinessFragment's, which also sends
     * isBussiness.
     */
    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        Intent intent = new Intent(getActivity(), SampleWebView.class);
        intent.putExtra("viewName", reportViewModel.getName());
        intent.putExtra("viewId", reportViewModel.getId());
        intent.putExtra("departmentname", reportViewModel.getId());
        intent.putExtra("workspaceId", reportViewModel.getDbId());
        startActivity(intent);
    }
}
