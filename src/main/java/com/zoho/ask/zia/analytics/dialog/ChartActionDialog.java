/*
 * Bottom sheet that either saves a chart into a folder or adds it to a dashboard, depending on the
 * ACTION argument the caller sets before showing it. The host Context implements
 * SaveChartDialogActionInterface: this dialog asks it to save or add, and the host reports back
 * through the public success and failure methods, which show a toast and may dismiss. Folder and
 * dashboard lists load asynchronously from AskZiaSDK, and the first entry of each becomes the
 * default. The drop-downs open BottomListFragment or DashBoardListFragment, and picks reach this
 * dialog through onFolderSelected and the dashboard setters. For an unsaved chart, adding to a
 * dashboard takes two steps: onSave first, then onSaveSuccess triggers onAddToDashBoard.
 */
package com.zoho.ask.zia.analytics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.DashBoardListCallBack;
import com.zoho.ask.zia.analytics.FolderListCallBack;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.ask.zia.analytics.view.ZOSImageView;

import java.util.List;

public class ChartActionDialog extends BottomSheetDialogFragment
{
    private TextView title;
    private TextView cancel;
    private Button saveButton;
    /**
     * Either ACT_SAVE_CHART or ACT_ADD_TO_DASHBOARD. It is read in onCreateView and again in
     * onSaveSuccess to decide what a successful save leads to.
     */
    private String action;
    private TextView folderName;
    private TextView dashboardName;
    private EditText viewName;
    private EditText description;
    /**
     * If either flag is true, the chart needs no save step, so add-to-dashboard mode hides the
     * name and folder fields.
     */
    private boolean isViewSaved;
    private boolean isWidget;
    private String chartName;
    private LinearLayout folderLayout;
    private LinearLayout dashBoardLayout;
    private LinearLayout viewNameLayout;
    private LinearLayout descriptionLayout;
    private SaveChartDialogActionInterface saveChartDialogActionInterface;
    private View.OnClickListener saveClickListener;
    private RelativeLayout folderDropDownLayout;
    private RelativeLayout dashBoardDropDownLayout;
    /**
     * Defaults to the first loaded folder and stays null until the folder list arrives.
     */
    private SDKObject selectedFolder;
    /**
     * Defaults to the first loaded dashboard and is replaced by the dashboard setters. It stays
     * null until the dashboard list arrives.
     */
    private DashBoard selectedDashBoard;
    private List<SDKObject> folderList;
    private List<DashBoard> dashboardList;

    /**
     * Sets no arguments. The caller must call setArguments with at least ACTION before showing,
     * because onCreateView reads the Bundle and dereferences action.
     */
    public static ChartActionDialog newInstance()
    {
        return new ChartActionDialog();
    }

    /**
     * The host Context must implement SaveChartDialogActionInterface, or this cast throws.
     */
    @Override
    public void onAttach(Context context)
    {
        saveChartDialogActionInterface = (SaveChartDialogActionInterface) context;
        super.onAttach(context);
    }

    /**
     * Only clears the reference. Unlike BottomListFragment, this dialog sends no onCancel.
     */
    @Override
    public void onDetach()
    {
        saveChartDialogActionInterface = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.askzia_chart_action, container, false);
        Bundle bundle = getArguments();

        // Absent keys keep the field defaults: false for both flags and null for the chart name.
        if (bundle.containsKey(IntentCodes.ACTION))
        {
            action = bundle.getString(IntentCodes.ACTION);
        }
        if (bundle.containsKey(IntentCodes.IS_VIEW_SAVED))
        {
            isViewSaved = bundle.getBoolean(IntentCodes.IS_VIEW_SAVED);
        }
        if (bundle.containsKey(IntentCodes.IS_WIDGET))
        {
            isWidget = bundle.getBoolean(IntentCodes.IS_WIDGET);
        }
        if (bundle.containsKey(IntentCodes.CHART_NAME))
        {
            chartName = bundle.getString(IntentCodes.CHART_NAME);
        }

        title = rootView.findViewById(R.id.title);
        cancel = rootView.findViewById(R.id.cancel);
        saveButton = rootView.findViewById(R.id.save_button);
        folderName = rootView.findViewById(R.id.folder_name);
        dashboardName = rootView.findViewById(R.id.dashboard_name);
        viewName = rootView.findViewById(R.id.chart_name);
        viewName.setText(chartName);
        description = rootView.findViewById(R.id.description_edit_text);
        folderLayout = rootView.findViewById(R.id.folder_layout);
        dashBoardLayout = rootView.findViewById(R.id.dashboard_layout);
        viewNameLayout = rootView.findViewById(R.id.chart_name_layout);
        descriptionLayout = rootView.findViewById(R.id.description_layout);
        folderDropDownLayout = rootView.findViewById(R.id.folder_selection_layout);
        dashBoardDropDownLayout = rootView.findViewById(R.id.dashboard_selection_layout);

        ZOSImageView folderDropDownIcon = rootView.findViewById(R.id.folder_drop_down_icon);
        ZOSImageView dashBoardDropDownIcom = rootView.findViewById(R.id.dashboard_drop_down_icon);
        // The drop-down icons take the SDK primary color, the same color BottomListFragment uses
        // for the selected row.
        folderDropDownIcon.setColor(AskZiaSDK.getColorPrimary());
        dashBoardDropDownIcom.setColor(AskZiaSDK.getColorPrimary());

        // Focusing either text field expands the sheet, so it stays fully open while the user
        // edits.
        viewName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (b)
                {
                    BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        description.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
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
                ChartActionDialog.this.dismiss();
            }
        });

        // Save mode uses the name, description and folder fields only, so the dashboard picker is
        // hidden.
        if (action.equals(IntentCodes.ACT_SAVE_CHART))
        {
            title.setText(R.string.askzia_save_text);
            saveButton.setText(R.string.askzia_save_text);
            dashBoardLayout.setVisibility(View.GONE);

            AskZiaSDK.getFolderList(new FolderListCallBack()
            {
                @Override
                public void onSuccess(List<SDKObject> folderList)
                {
                    ChartActionDialog.this.folderList = folderList;
                    // The first folder becomes the default, so the list is expected to hold at
                    // least one folder.
                    selectedFolder = ChartActionDialog.this.folderList.get(0);
                    folderName.setText(selectedFolder.getName());

                    folderDropDownLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Passing the current folder id highlights it in the list. The tapped
                            // folder is reported to the host Context, not to this dialog.
                            BottomListFragment fragment = BottomListFragment.newInstance(IntentCodes.FOLDER_OBJ, selectedFolder.getId());
                            fragment.show(getFragmentManager(), IntentCodes.FOLDER_OBJ);
                        }
                    });
                }

                // A failed load leaves no folder selected and the drop-down without a click
                // handler.
                @Override
                public void onFailure()
                {

                }
            });

            saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The name is trimmed, so a name of only spaces counts as empty: "  " becomes
                    // "" and shows a toast instead of calling onSave. The description is passed
                    // untrimmed.
                    String viewNameString = viewName.getText().toString().trim();
                    if(viewNameString.isEmpty())
                    {
                        Toast.makeText(getContext(),R.string.askzia_view_name_empty_error_msg,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The dialog stays open here. The host answers through onSaveSuccess,
                        // which dismisses in save mode, or through onSaveFailure.
                        saveChartDialogActionInterface.onSave(viewNameString, selectedFolder, description.getText().toString());

                    }
                }
            });
        }
        else if (action.equals(IntentCodes.ACT_ADD_TO_DASHBOARD))
        {
            dashBoardLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.GONE);

            AskZiaSDK.getDashboardList(new DashBoardListCallBack()
            {
                @Override
                public void onSuccess(List<DashBoard> dashboardList)
                {
                    // A null or empty list is handled the same way as a failed load: toast, then
                    // dismiss.
                    if (dashboardList != null && !dashboardList.isEmpty())
                    {
                        ChartActionDialog.this.dashboardList = dashboardList;
                        selectedDashBoard = ChartActionDialog.this.dashboardList.get(0);
                        dashboardName.setText(selectedDashBoard.getName());

                        dashBoardDropDownLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                DashBoardListFragment fragment = DashBoardListFragment.newInstance(selectedDashBoard.getId());
                                fragment.show(getFragmentManager(), IntentCodes.DASHBOARD_OBJ);
                            }
                        });
                    }
                    else
                    {
                        // Checked because the list can arrive after the dialog has detached, when
                        // there is no Context to show a toast or to dismiss with.
                        if (getContext() != null)
                        {
                            Toast.makeText(getContext(), R.string.askzia_no_dashbord_error_msg, Toast.LENGTH_LONG).show();
                            ChartActionDialog.this.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure()
                {
                    if (getContext() != null)
                    {
                        Toast.makeText(getContext(), R.string.askzia_no_dashbord_error_msg, Toast.LENGTH_LONG).show();
                        ChartActionDialog.this.dismiss();
                    }
                }
            });

            title.setText(R.string.askzia_add_to_dashboard_text);

            // A saved view or a widget can be added directly. Otherwise the chart is first saved
            // to a folder and then added.
            if (isViewSaved || isWidget)
            {
                viewNameLayout.setVisibility(View.GONE);
                folderLayout.setVisibility(View.GONE);
                saveButton.setText(R.string.askzia_add_to_dashboard_text);

                saveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // selectedDashBoard is the first loaded dashboard unless a drop-down pick
                        // replaced it.
                        saveChartDialogActionInterface.onAddToDashBoard(selectedDashBoard);
                    }
                });
            }
            else
            {
                AskZiaSDK.getFolderList(new FolderListCallBack()
                {
                    @Override
                    public void onSuccess(List<SDKObject> folderList)
                    {
                        ChartActionDialog.this.folderList = folderList;
                        selectedFolder = ChartActionDialog.this.folderList.get(0);
                        folderName.setText(selectedFolder.getName());

                        folderDropDownLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                BottomListFragment fragment = BottomListFragment.newInstance(IntentCodes.FOLDER_OBJ, selectedFolder.getId());
                                fragment.show(getFragmentManager(), IntentCodes.FOLDER_OBJ);
                            }
                        });
                    }

                    @Override
                    public void onFailure()
                    {

                    }
                });

                viewNameLayout.setVisibility(View.VISIBLE);
                folderLayout.setVisibility(View.VISIBLE);
                saveButton.setText(R.string.askzia_save_and_add_to_dashboard_text);

                // Same validation as save mode. Here a successful save continues in onSaveSuccess,
                // which adds the chart to selectedDashBoard.
                saveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String viewNameString = viewName.getText().toString().trim();
                        if(viewNameString.isEmpty())
                        {
                            Toast.makeText(getContext(),R.string.askzia_view_name_empty_error_msg,Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            saveChartDialogActionInterface.onSave(viewNameString, selectedFolder, description.getText().toString());
                        }
                    }
                });
            }
        }

        // The listener is never removed, so every layout pass forces the sheet back to expanded,
        // for example when a hidden section changes the height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
                                                                     @Override
                                                                     public void onGlobalLayout()
                                                                     {
                                                                         BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                                                                     }
                                                                 }

        );
        return rootView;
    }

    public void onFolderSelected(SDKObject folder)
    {
        selectedFolder = folder;
        folderName.setText(folder.getName());
    }

    public void onDashBoardSelected(DashBoard dashBoard)
    {
        selectedDashBoard = dashBoard;
        dashboardName.setText(dashBoard.getName());
    }


    /**
     * Stores the parent dashboard but shows the name of its selected tab dashboard. The label can
     * therefore differ from the name of the object later passed to onAddToDashBoard.
     */
    public void onTabDashBoardSelected(DashBoard dashBoard)
    {
        selectedDashBoard = dashBoard;
        dashboardName.setText(dashBoard.getSelectedTabDasBoard().getName());
    }

    /**
     * Shows a toast only. The dialog stays open so the user can change the input and try again.
     */
    public void onSaveFailure(String failureMessage)
    {
        Toast.makeText(getContext(), failureMessage, Toast.LENGTH_LONG).show();
    }

    public void onAddToDashBoardFailure(String failureMessage)
    {
        Toast.makeText(getContext(), failureMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * In add-to-dashboard mode the message is not shown. The save was step one, and this hands
     * selectedDashBoard to the host for step two, which ends in onAddToDashBoardSuccess or
     * onAddToDashBoardFailure.
     */
    public void onSaveSuccess(String message)
    {
        if (action.equals(IntentCodes.ACT_SAVE_CHART))
        {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            dismiss();
        }
        else if (action.equals(IntentCodes.ACT_ADD_TO_DASHBOARD))
        {
            saveChartDialogActionInterface.onAddToDashBoard(selectedDashBoard);
        }
    }

    /**
     * Final step of both add paths: toast, then dismiss.
     */
    public void onAddToDashBoardSuccess(String message)
    {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    /**
     * Implemented by the host Context captured in onAttach. onSave is called from the save
     * buttons, and onAddToDashBoard from the direct-add button and from onSaveSuccess.
     */
    public interface SaveChartDialogActionInterface
    {
        void onSave(String viewName, SDKObject folder, String description);

        void onAddToDashBoard(DashBoard dashBoard);

        void onCancel();
    }
}
