/*
 * Lists permission names, each with a checkbox checked from permissionValue at the same index.
 * When isReadPermission is set, the first row's checkbox is disabled and that row gets no click
 * listener. Every other row passes clicks to the shared listener, which can read the row index
 * from the view's position tag.
 */
package com.zoho.reports.phone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zoho.reports.R;

import java.util.ArrayList;

public class PermissionAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    ArrayList<String> permissionList;

    View.OnClickListener onPermissionItemClickListener;
    boolean isReadPermission = false;
    boolean[] permissionValue;

    public PermissionAdapter(Context context, int viewResourceId, ArrayList<String> permissionList, boolean[] permissionValue, View.OnClickListener onPermissionItemClickListener, boolean isReadPermission) {
        super(context, viewResourceId, permissionList);
        this.permissionList = permissionList;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.onPermissionItemClickListener = onPermissionItemClickListener;
        this.isReadPermission = isReadPermission;
        this.permissionValue = permissionValue;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over between rows. Because the parent is null, the layout parameters of the row's root
        // are not applied.
        final View v = inflater.inflate(R.layout.permission_list_item, null);

        v.setTag(R.id.position, position);
        TextView textView = v.findViewById(R.id.name_text_view);
        textView.setText(permissionList.get(position));
        CheckBox checkBox = v.findViewById(R.id.check_box);
        // permissionValue needs an entry for each name, or this index throws.
        checkBox.setChecked(permissionValue[position]);
        // The locked row keeps the text color from its layout; only clickable rows are set to
        // black.
        if (isReadPermission && position == 0)
            checkBox.setEnabled(false);
        else {
            v.setOnClickListener(onPermissionItemClickListener);
            textView.setTextColor(Color.BLACK);
        }

        return v;
    }

}
