/*
 * Shows a checklist of permission names in a dialog. Taps change a working copy of the boolean
 * values. Only OK copies that copy back into the array from the arguments and then asks the
 * callback to reload its UI. Cancel just closes, so the original values stay as they were. The
 * working copy is kept in the saved instance state, so unconfirmed toggles survive re-creation.
 */
package com.zoho.reports.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.PermissionAdapter;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.PermissionUpdateCallBack;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionFragmentDialog extends DialogFragment
{
    ArrayList<String> permissionDisplayNameList = new ArrayList<String>();
    /**
     * Array read from the arguments; OK writes into it element by element.
     */
    private boolean[] permissionValueList;
    /**
     * Working copy bound to the list adapter; only row taps change it.
     */
    private boolean[] clonedPermissionValueList;
    PermissionUpdateCallBack permissionUpdateCallBack;
    /**
     * Shared by OK and Cancel; any view other than the OK view is handled as a cancel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick ( View view )
        {
            if ( view.getId() == R.id.ok_text_view )
            {
                // The loop is bounded by the original array's length, so the working copy must be
                // at least that long.
                for ( int i = 0 ; i < permissionValueList.length ; i++ )
                    permissionValueList[i] = clonedPermissionValueList[i];
                closeDialog();

                // Stays null when setCallBack was never called.
                if ( permissionUpdateCallBack != null )
                {
                    permissionUpdateCallBack.reloadUI();
                }

            }
            else
            {
                closeDialog();
            }
        }
    };

    View.OnClickListener onPermissionItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick ( View view )
        {
            // Reads the row index from the R.id.position tag. The new state is stored in the
            // working copy and then shown on the checkbox, so the two stay in step.
            CheckBox checkBox = ( CheckBox ) view.findViewById(R.id.check_box);
            boolean newStatus = !checkBox.isChecked();
            int position = ( int ) view.getTag(R.id.position);
            clonedPermissionValueList[position] = newStatus;
            checkBox.setChecked(newStatus);
        }
    };

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        View rootView = inflater.inflate(R.layout.permission_fragment_layout, container);
        ( ( TextView ) rootView.findViewById(R.id.title_text_view) ).setText(getArguments().getString("title"));
        permissionDisplayNameList = new ArrayList<String>(Arrays.asList(getArguments().getStringArray("permissionDisplayNameList")));
        permissionValueList = getArguments().getBooleanArray("permissionValueList");
        boolean isReadPermission = getArguments().getBoolean("isReadPermission");
        ( ( TextView ) rootView.findViewById(R.id.ok_text_view) ).setOnClickListener(onClickListener);
        ( ( TextView ) rootView.findViewById(R.id.cancel_text_view) ).setOnClickListener(onClickListener);
        ListView listView = ( ListView ) rootView.findViewById(R.id.list_view);
        // With more than three rows, the list height is capped at three 60dp rows plus 44dp
        // (224dp), and the rest scroll. With three or fewer rows, the layout's own height is kept.
        if ( permissionDisplayNameList.size() > 3 )
        {
            listView.getLayoutParams().height = AppUtil.convertDpToPixels(60 * 3 + 44);
            listView.requestLayout();
        }
        // A separate copy, so Cancel leaves the argument array untouched.
        clonedPermissionValueList = new boolean[permissionValueList.length];
        for ( int i = 0 ; i < permissionValueList.length ; i++ )
        {
            clonedPermissionValueList[i] = permissionValueList[i];
        }
        if ( savedInstanceState != null )
        {
            // After re-creation, the saved copy replaces the fresh one so that toggles not yet
            // confirmed are kept.
            clonedPermissionValueList = savedInstanceState.getBooleanArray("clonedPermissionValueList");
        }
        listView.setAdapter(new PermissionAdapter(getContext(), R.layout.permission_list_item, permissionDisplayNameList, clonedPermissionValueList, onPermissionItemClickListener, isReadPermission));
        return rootView;
    }

    /**
     * Held only in a field, so a re-created instance has no callback until this is called again.
     */
    public void setCallBack ( PermissionUpdateCallBack callBack )
    {
        permissionUpdateCallBack = callBack;
    }

    private void closeDialog()
    {
        dismiss();
    }

    @Override
    public void onSaveInstanceState ( Bundle outState )
    {
        // Saves the working copy that onCreateView restores.
        outState.putBooleanArray("clonedPermissionValueList", clonedPermissionValueList);
        super.onSaveInstanceState(outState);
    }
}
