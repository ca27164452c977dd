/*
 * A popup dialog that lists three explorer categories (folders, types, related) with icons, places
 * itself near a source view, and reports the chosen row to a callback. newInstance stores its
 * arguments in static fields and then creates the fragment. onCreateView reads those fields to
 * build the list adapter and position the window, and onStart sets the window width. When the
 * adapter calls onListCallback, the dialog closes and the callback receives the row index and its
 * title. The position and width go into the instance-state bundle so a recreated dialog keeps
 * them.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.FilterCustomListView;
import com.zoho.reports.phone.util.AppConstants;

public class BubbleFragmentDialog extends DialogFragment implements FilterCustomListView.ListCallBack {

    private ListView filterListView;
    Dialog currentDialog;

    static boolean isExpanded;

    /**
     * These are static rather than fragment arguments, so every instance reads the values from the
     * latest newInstance call. source and bubbleCallBack are cleared in onDestroy unless the
     * activity is changing configuration.
     */
    private static View source;

    private static BubbleCallBack bubbleCallBack;

    private static int currentOption;

    /**
     * The icon order matches the titles array in onCreateView and the indexes in getTitle: 0 is
     * folders, 1 is types, 2 is related.
     */
    private final int[] icons = {R.drawable.ic_folder, R.drawable.ic_types, R.drawable.ic_realted};

    static int width;

    /**
     * The window offsets in pixels from the top-left corner, written to the bundle in
     * onSaveInstanceState.
     */
    private int x = 0;
    private int y = 0;


    private FilterCustomListView filterAdapter;

    public interface BubbleCallBack {
        void subOptionClick(int parentPosition, String option);
    }

    /**
     * option is the row index from the adapter. The dialog is dismissed before the callback runs.
     */
    @Override
    public void onListCallback(int option) {

        // currentDialog is assigned only in onStart, so it is null before the first onStart.
        if(currentDialog!=null){
            currentDialog.dismiss();
        }

        if (bubbleCallBack != null) {
            bubbleCallBack.subOptionClick(option, getTitle(option));
        }

    }

    /**
     * No Bundle arguments are set; every passed value is held statically for the next instance to
     * read.
     */
    public static BubbleFragmentDialog newInstance(boolean isExpanded, View source, int currentOption, int width, BubbleCallBack bubbleCallBack) {

        BubbleFragmentDialog.isExpanded = isExpanded;
        BubbleFragmentDialog.source = source;

        BubbleFragmentDialog.bubbleCallBack = bubbleCallBack;

        BubbleFragmentDialog.currentOption = currentOption;

        BubbleFragmentDialog.width = width;

        return new BubbleFragmentDialog();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Widens by half, then applies a 450px floor: 200 becomes 300, then 450; 400 becomes 600.
        // The result is kept local, so the static width stays the base value on each onStart.
        int startWidth = width + width / 2;
        if (startWidth < 450) {
            startWidth = 450;
        }

        // -1 means no app-wide width is set; otherwise it is a further floor. For example, 450
        // with AppConstants.width 720 becomes 720.
        if (AppConstants.width != -1) {
            if (startWidth < AppConstants.width) {
                startWidth = AppConstants.width;
            }
        }

        currentDialog = getDialog();
        Window window = getDialog().getWindow();
        if (window != null) {
            int dialogWidth = startWidth;
            // The width is fixed and the height wraps the list content.
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.filter_dialogfragment_layout, container, false);
        filterListView = (ListView) rootView.findViewById(R.id.lv_filter_type);

        String titles[] = {getString(R.string.dbexplorer_category_folders),
                getString(R.string.dbexplorer_category_types),
        getString(R.string.dbexplorer_category_related)
        };

        filterAdapter = new FilterCustomListView(getActivity(), titles,currentOption, icons,this);

        filterListView.setAdapter(filterAdapter);
        // getDialog() is usable here because DialogFragment builds the dialog before it inflates
        // the view.
        setDialogPosition(source, savedInstanceState);

        return rootView;
    }

    private void setDialogPosition(View source, Bundle savedInstanceState) {

        // With a null source, the window keeps its default gravity and position.
        if (source != null) {

            int[] location = new int[2];
            source.getLocationOnScreen(location);
            int xoffset = location[0];
            int yOffset = location[1];

            Window window = getDialog().getWindow();
            // TOP|LEFT gravity makes layoutParams.x and y offsets from the screen's top-left
            // corner.
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            if (savedInstanceState == null) {
                // On first show the window sits 110dp left of and 80dp above the source. At
                // density 2.0 with the source at (500, 900), x = 280 and y = 740.
                int fLeft = dpToPx(110);
                x = (xoffset - fLeft);
                y = yOffset - dpToPx(80);
                layoutParams.x = x;
                layoutParams.y = yOffset - dpToPx(80);

            } else {
                // On recreation the saved coordinates are used instead of recomputing them from
                // source.
                x = savedInstanceState.getInt("x");
                y = savedInstanceState.getInt("y");
                layoutParams.x = x;
                layoutParams.y = y;
            }
            // Setting layout
            window.setAttributes(layoutParams);

        }

    }




    /**
     * The result is truncated to an int. It needs an attached activity for its display metrics.
     */
    public int dpToPx(float dp) {
        Resources r = getActivity().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statics outlive the screen: they are kept only for the dialog made again on a turn.
        if (!getActivity().isChangingConfigurations()) {
            source = null;
            bubbleCallBack = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("x", x);
        outState.putInt("y", y);
        // width is static but is saved anyway, so a recreated instance gets back the value it was
        // shown with.
        outState.putInt("width", width);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState!=null){
            x = savedInstanceState.getInt("x");
            y = savedInstanceState.getInt("y");
            // This runs before onStart, so the restored base width is the one onStart widens.
            width = savedInstanceState.getInt("width");
        }
    }

    /**
     * Returns the same strings as the titles array for indexes 0 to 2; any other index falls back
     * to the folders title.
     */
    private String getTitle(int id){
        String title = getString(R.string.dbexplorer_category_folders);
        switch (id) {
            case 0:
                title = getString(R.string.dbexplorer_category_folders);
                break;
            case 1:
                title = getString(R.string.dbexplorer_category_types);
                break;
            case 2:
                title = getString(R.string.dbexplorer_category_related);
                break;
        }

        return title;
    }
}
