/*
 * Builds a page of sample reports grouped into business categories. onCreateView fetches one list
 * per category from CursorUtil. For each category it shows, it appends a header from getHeader and
 * a grid from getContent to the main layout. getContent lays the reports out four to a row and
 * gives each tile an icon, picked by position from a per-category array. Each tile is tagged with
 * a trimmed ReportViewModel, which a tap passes through onClickListener to onViewCardClick to
 * start SampleWebView with the report's identifiers.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessFragment extends Fragment {

    /**
     * Each list is replaced in onCreateView before any section is built, so these starting empty
     * lists are only placeholders.
     */
    private List<ReportViewModel> sales = new ArrayList<>();
    private List<ReportViewModel> marketing = new ArrayList<>();
    private List<ReportViewModel> helpDesk = new ArrayList<>();
    private List<ReportViewModel> finance = new ArrayList<>();
    private List<ReportViewModel> projectManagement = new ArrayList<>();
    private List<ReportViewModel> humanResource = new ArrayList<>();
    private List<ReportViewModel> socialMedia = new ArrayList<>();

    /**
     * Icon arrays are indexed by a report's position within its category, so entry n belongs to
     * the nth report returned for that category; positions past an array's end get no icon.
     */
    int[] salesIcon = {R.drawable.crm, R.drawable.salesforce, R.drawable.microsoft,
            R.drawable.hub_spot,};

    int[] marketingIcon = {R.drawable.google_analytics, R.drawable.google_ads,
            R.drawable.bing, R.drawable.facebook, R.drawable.mailch};

    int[] helpDeskIcons = {R.drawable.desk, R.drawable.zendesk, R.drawable.teamdesk, R.drawable.calvodex};
    int[] financeIcons = {R.drawable.finance, R.drawable.quick_book, R.drawable.xero, R.drawable.stripe};

    int[] projectIcons = {R.drawable.projects, R.drawable.teamproj, R.drawable.bugtracker};
    int[] humanResourcesIcons = {R.drawable.recruit, R.drawable.people};

    int[] socialMediaIcons = {R.drawable.facebook, R.drawable.twitter, R.drawable.twitter, R.drawable.youtube};

    /**
     * These labels are never displayed; getContent uses them to pick the icon array in its switch
     * and to apply the Marketing row rule. Their order differs from the section order, so index 2
     * is "Finance" and index 3 is "HelpDesk".
     */
    String[] departmentNames = {"Sales", "Marketing",  "Finance", "HelpDesk", "ProjectManagement", "HumanResources", "SocialMedia"} ;

    /**
     * Vertical container that receives every header and grid built in onCreateView, in the order
     * they are added.
     */
    private LinearLayout main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_by_business, container, false);
        main = rootView.findViewById(R.id.activity_main);
        // Gravity is cleared so sections stack from the top-left rather than following any gravity
        // set in the layout file.
        main.setGravity(Gravity.NO_GRAVITY);
        main.setHorizontalGravity(Gravity.NO_GRAVITY);
        // The category strings passed to getSamplesByBusiness contain spaces, such as "Help Desk",
        // and are separate from the departmentNames labels used for icons.
        sales = CursorUtil.instance.getSamplesByBusiness("Sales");
        marketing = CursorUtil.instance.getSamplesByBusiness("Marketing");
        helpDesk = CursorUtil.instance.getSamplesByBusiness("Help Desk");
        finance = CursorUtil.instance.getSamplesByBusiness("Finance");
        projectManagement = CursorUtil.instance.getSamplesByBusiness("Project Management");
        humanResource = CursorUtil.instance.getSamplesByBusiness("Human Resources");
        socialMedia = CursorUtil.instance.getSamplesByBusiness("Social Media");

        // Sections appear in the order Sales, Marketing, Finance, Help Desk, Project Management,
        // Human Resources, Social Media. Sales, Help Desk, Project Management and Human Resources
        // are added even when their list is empty; the other three are added only when they hold
        // at least one report.
        main.addView(getHeader("Sales"));
        main.addView(getContent(sales, departmentNames[0], sales.size()));

        if (marketing.size() > 0) {
            main.addView(getHeader("Marketing"));
            main.addView(getContent(marketing, departmentNames[1], marketing.size()));
        }

        if (finance.size() > 0) {
            main.addView(getHeader("Finance"));
            // Finance passes the "HelpDesk" label and Help Desk below passes "Finance". The switch
            // in getContent maps "HelpDesk" to financeIcons and "Finance" to helpDeskIcons, so
            // each section still draws its own icons.
            main.addView(getContent(finance, departmentNames[3], finance.size()));
        }

        main.addView(getHeader("Help Desk"));
        main.addView(getContent(helpDesk, departmentNames[2], helpDesk.size()));

        main.addView(getHeader("Project Management"));
        main.addView(getContent(projectManagement, departmentNames[4], projectManagement.size()));

        main.addView(getHeader("Human Resources"));
        main.addView(getContent(humanResource, departmentNames[5], humanResource.size()));

        if (socialMedia.size() > 0) {
            main.addView(getHeader("Social Media"));
            main.addView(getContent(socialMedia, departmentNames[6], socialMedia.size()));
        }

        return rootView;
    }

    /**
     * Returns a full-width block with the category title in 18sp medium type above a grey rule one
     * dimen1 high. The rule has 10 px margins above and below, and the block has 15 px of bottom
     * padding.
     */
    private View getHeader(String str) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, 0, 15);
        VTextView vTextView = new VTextView(getActivity());
        vTextView.setText(str);
        vTextView.setTextColor(getResources().getColor(R.color.black));
        vTextView.setTextSize(18f);
        vTextView.setTypeface(Constants.robotoMedium);
        vTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(vTextView);
        View view = new View(getActivity());
        view.setBackgroundColor(getResources().getColor(R.color.grey_2));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dimen1));
        layoutParams.setMargins(0, 10, 0, 10);
        view.setLayoutParams(layoutParams);
        linearLayout.addView(view);
        return linearLayout;
    }

    /**
     * Builds one vertical block of FlexboxLayout rows, each holding up to four tiles of dimen100
     * width. Tiles read reportViews by index, so size must not exceed the list's length; every
     * caller passes list.size(). For an empty list the row arithmetic leaves items at 0, so one
     * empty white row is still added.
     */
    private View getContent(List<ReportViewModel> reportViews, String name, int size) {
        LinearLayout content = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.NO_GRAVITY;
        content.setLayoutParams(layoutParams);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setOrientation(LinearLayout.VERTICAL);

        // rows starts as the number of full rows. When size is an exact multiple of four, it is
        // decremented once, on the first pass, so no empty trailing row is produced. For size 8
        // it becomes 1, and the loop stops after k = 1.
        int rows = size / 4;
        for (int k = 0; k <= rows; k++) {
            // items is the count for a short last row; for size 6 it is 2.
            int items = size % 4;
            if (items == 0 && k == 0) {
                rows = rows - 1;
            }
            // Every row but the last, and a last row when size divides by four, is full. Tracing
            // size 6: rows is 1, so k = 0 draws 4 tiles, and k = 1, the last row with items 2,
            // draws indexes 4 and 5.
            if (k != rows || rows == 0 || items == 0) {
                items = 4;
            }

            // With fewer than four reports rows is 0, which forced items to 4 above, so this caps
            // the single row at size: three tiles for size 3 and none for size 0.
            if (k == 0 && size < 4) {
                items = size;
            }

            FlexboxLayout flexboxLayout = new FlexboxLayout(getActivity());
            LinearLayout.LayoutParams flexboxParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flexboxLayout.setLayoutParams(flexboxParam);
            flexboxLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen6), getResources().getDimensionPixelSize(R.dimen.dimen6),
                    getResources().getDimensionPixelSize(R.dimen.dimen6), getResources().getDimensionPixelSize(R.dimen.dimen6));
            // Wrapping is off, so a row never breaks onto a second line; the split into rows of
            // four is done entirely by the loop above.
            flexboxLayout.setFlexWrap(FlexWrap.NOWRAP);
            flexboxLayout.setMaxLine(10);
            flexboxParam.gravity = Gravity.CENTER_HORIZONTAL;
            flexboxLayout.setBackgroundColor(getResources().getColor(R.color.white));

            // index (k * 4 + i) selects from both reportViews and the selected icon array. An
            // index past the end of the icon array leaves only the circular background.
            for (int i = 0; i < items; i++) {
                // index is taken before i can be overwritten, so on later Marketing rows the tile
                // drawn is the row's first, at k * 4. Setting i to 4 then ends the inner loop
                // after that one pass, because items is at most 4.
                int index = k * 4 + i;
                // Later marketing rows show only the fifth entry
                if (name.equals("Marketing") && k > 0) {
                    i = 4;
                }

                // adding child layout
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setLayoutParams(new FlexboxLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen100), LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen6), getResources().getDimensionPixelSize(R.dimen.dimen6),
                        getResources().getDimensionPixelSize(R.dimen.dimen6), getResources().getDimensionPixelSize(R.dimen.dimen6));
                linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                linearLayout.setClipToPadding(false);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                // The copy keeps only department name, name and database id, which are the three
                // fields the click handler reads.
                ReportViewModel model = new ReportViewModel();
                model.setDepartmentName(reportViews.get(index).getDepartmentName());
                model.setName(reportViews.get(index).getName());
                model.setDbId(reportViews.get(index).getDbId());

                // The shared onClickListener tells tiles apart only by this tag, and one listener
                // serves every tile.
                linearLayout.setTag(model);
                linearLayout.setOnClickListener(onClickListener);
                //image

                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen60),
                        getResources().getDimensionPixelSize(R.dimen.dimen60)));
                imageView.setBackgroundResource(R.drawable.circle_whit);
                imageView.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                // A label that matches no case leaves the image unset, so only the circle shows.
                switch (name) {
                    case "HelpDesk":
                        setIcon(imageView, financeIcons, index);
                        break;
                    case "ProjectManagement":
                        setIcon(imageView, projectIcons, index);
                       break;
                    case "HumanResources":
                        setIcon(imageView, humanResourcesIcons, index);
                        break;
                    case "Sales":
                        setIcon(imageView, salesIcon, index);
                        break;
                    case "Marketing":
                        setIcon(imageView, marketingIcon, index);
                        break;
                    case "Finance":
                        setIcon(imageView, helpDeskIcons, index);
                        break;
                    case "SocialMedia":
                        setIcon(imageView, socialMediaIcons, index);
                        break;
                }
                imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen12), getResources().getDimensionPixelSize(R.dimen.dimen12),
                        getResources().getDimensionPixelSize(R.dimen.dimen12), getResources().getDimensionPixelSize(R.dimen.dimen12));
                imageView.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen4));

                //vtextview

                VTextView vTextView = new VTextView(getActivity());
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParam.setMargins(0, (int) getResources().getDimension(R.dimen.dimen8), 0, 0);
                vTextView.setLayoutParams(textParam);
                vTextView.setText(reportViews.get(index).getName());
                vTextView.setTextColor(getResources().getColor(R.color.black));
                vTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Names longer than two lines are cut with an ellipsis at the end.
                vTextView.setMaxLines(2);
                vTextView.setTextSize(12f);
                vTextView.setEllipsize(TextUtils.TruncateAt.END);

                linearLayout.addView(imageView);
                linearLayout.addView(vTextView);

                flexboxLayout.addView(linearLayout);

            }
            content.addView(flexboxLayout);

        }
        return content;
    }

    /**
     * The bounds check lets icon arrays be shorter than a category's list. Human Resources has two
     * icons, for example, so a third report gets none.
     */
    private void setIcon(ImageView imageView, int[] icons, int index) {
        if (index < icons.length) {
            imageView.setImageResource(icons[index]);
        }
    }

    /**
     * Reads the ReportViewModel tag that a tile carries. The view id comes from
     * CursorUtil.getDefaultId for the department, not from the model, before the report is opened.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ReportViewModel reportViewModel = (ReportViewModel) view.getTag();
            String viewId = CursorUtil.instance.getDefaultId(reportViewModel.getDepartmentName());
            String viewName = reportViewModel.getName();
            String departmentName = reportViewModel.getDepartmentName();
            String dbId = reportViewModel.getDbId();
            onViewCardClick(viewId, viewName, departmentName, dbId);
        }
    };



    /**
     * Starts SampleWebView with the view and database identifiers, always with isBussiness set to
     * true. The extras are keyed by these exact strings, so the names must match wherever they are
     * read.
     */
    public void onViewCardClick(String viewId, String viewName, String departmentname, String dbid) {
        Intent intent = new Intent(getActivity(), SampleWebView.class);
        intent.putExtra("viewName", viewName);
        intent.putExtra("viewId", viewId);
        intent.putExtra("departmentName", departmentname);
        intent.putExtra("dbId", dbid);
        intent.putExtra("isBussiness",true);
        startActivity(intent);
    }
}
