/*
 * Shows the notification type filter as a drop-down PopupWindow whose rows come from
 * NotificationFilterListRv, and relays the chosen type to the caller's PopUpCallBack.
 * showPopupWindow must run before dismiss or a filter click, because it sets both the window and
 * the callback.
 */
package com.zoho.reports.phone.notification;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.notification.adapters.NotificationFilterListRv;

public class PopUpWindowFilter implements NotificationFilterListRv.NotificationFilterRvCallBack {
    private PopupWindow popupWindow;
    private PopUpCallBack callBack;
    private int selectedType=0;
    public interface PopUpCallBack{
        void onPopupFilterClick(int type);
    }
    public PopUpWindowFilter() {
    }
    /**
     * Inflates filter_popup into a focusable window 700 pixels wide below mainView, shifted 50
     * pixels right and by dimen12 down. contentView only supplies the inflater's context, and
     * selectedType goes to the adapter rather than into the field.
     */
    public void showPopupWindow(final View contentView, final View mainView, Context context, int[] anchorLocation,final PopUpCallBack callBack,int selectedType) {
        this.callBack=callBack;
        LayoutInflater inflater = (LayoutInflater) contentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.filter_popup, null);
        popupWindow = new PopupWindow(popupView,700, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.dimen16));
        popupWindow.showAsDropDown(mainView,50, context.getResources().getDimensionPixelOffset(R.dimen.dimen12), Gravity.CENTER_HORIZONTAL);
        RecyclerView rvShareReport = (RecyclerView) popupView.findViewById(R.id.rv_share_report);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        rvShareReport.setLayoutManager(layoutManager);
        rvShareReport.setAdapter(new NotificationFilterListRv(this,context,selectedType));

        // Touches that reach the popup's root view close the window and are consumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Records the choice and forwards it; the popup stays open here and closes only through
     * dismiss or a touch.
     */
    @Override
    public void onFilterClick(int type) {
        selectedType=type;
        callBack.onPopupFilterClick(type);
    }

}
