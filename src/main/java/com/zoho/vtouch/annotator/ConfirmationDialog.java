/*
 * A yes/cancel alert whose yes action depends on its type. INSERT_FILE_DISCARD opens the context
 * menu of a given view, and NORMAL_DISCARD finishes the activity of a given ScribbleFragment with
 * its exit transition. Both targets are held through weak references. Title, message and type are
 * restored from saved state after re-creation, but the targets are not; a yes click then reaches
 * the catch block and is passed to AnnotatorUtil.triggerCrashLog.
 */
package com.zoho.vtouch.annotator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.zoho.vtouch.annotator.listener.AnnotatorUtil;

import java.lang.ref.WeakReference;

public class ConfirmationDialog extends DialogFragment {

    public static final int NORMAL_DISCARD = 1;
    public static final int INSERT_FILE_DISCARD = 2;
    private String dialogTitle = "";
    private String dialogMsg = "";
    /**
     * -1 matches no case in the yes handler, so yes just closes the dialog.
     */
    private int dialogType = -1;
    public static final String TAG = "dialog";
    /**
     * Weak references keep the dialog from holding the fragment or view alive; get() returns null
     * once they are collected.
     */
    private WeakReference<ScribbleFragment> scribbleFragmentWeakReference;
    private WeakReference<View> clickedViewReference;

    private static final String KEY_TITLE = "dialogTitle";
    private static final String KEY_MSG = "dialogMsg";
    private static final String KEY_TYPE = "dialogType";

    /**
     * Used by the system when it re-creates the dialog; title, message and type come back from
     * the saved state.
     */
    public ConfirmationDialog() {
    }

    /**
     * Confirms before showing the context menu of the given view
     *
     * @param view view whose context menu is shown on confirmation
     * @param dialogMsg message to show in the dialog
     */
    public ConfirmationDialog(View view,String dialogMsg) {
        // This constructor always uses INSERT_FILE_DISCARD and leaves the title empty, so the
        // dialog has no title.
        clickedViewReference = new WeakReference<>(view);
        this.dialogType = INSERT_FILE_DISCARD;
        this.dialogMsg = dialogMsg;
    }

    /**
     * Show as needed
     *
     * @param dialogType type of the dialog
     * @param title common title for the dialog
     * @param msg message to show in the dialog
     */
    public ConfirmationDialog(ScribbleFragment fragContext, int dialogType, String title, String msg) {
        this.scribbleFragmentWeakReference = new WeakReference<>(fragContext);
        this.dialogTitle = title;
        this.dialogMsg = msg;
        this.dialogType = dialogType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores values saved in onSaveInstanceState; the defaults reproduce the no-argument
        // state.
        if (savedInstanceState != null) {
            dialogTitle = savedInstanceState.getString(KEY_TITLE, "");
            dialogMsg = savedInstanceState.getString(KEY_MSG, "");
            dialogType = savedInstanceState.getInt(KEY_TYPE, -1);
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // An empty title means no title row is shown.
        if (!"".equals(dialogTitle)) {
            builder.setTitle(dialogTitle);
        }
        builder.setMessage(dialogMsg)
                .setPositiveButton(AnnotatorI18NManager.Companion.getString(getContext(),AnnotatorI18NManager.Companion.getYES()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         switch (dialogType){
                             case INSERT_FILE_DISCARD:
                                 try {
                                     // Throws if the view reference is null or has been collected;
                                     // the exception is logged instead of propagated.
                                     clickedViewReference.get().showContextMenu();

                                 }catch (Exception exce){
                                     AnnotatorUtil.triggerCrashLog("Exception facing while showing context menu. Msg "+exce.getMessage());
                                 }
                                 break;
                             case NORMAL_DISCARD:
                                 try {
                                     // Finishes the host activity, running its exit transition
                                     // where the platform supports it.
                                     ActivityCompat.finishAfterTransition(scribbleFragmentWeakReference.get().getActivity());

                                 }catch (Exception exce){
                                     AnnotatorUtil.triggerCrashLog("Exception facing while finishing activity in lib. Msg "+exce.getMessage());
                                 }
                                 break;
                         }
                    }
                })
                .setNegativeButton(AnnotatorI18NManager.Companion.getString(getContext(),AnnotatorI18NManager.Companion.getCANCEL()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        ConfirmationDialog.this.getDialog().dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the text and type are saved, because the weak references cannot be stored in a
        // Bundle.
        outState.putString(KEY_TITLE, dialogTitle);
        outState.putString(KEY_MSG, dialogMsg);
        outState.putInt(KEY_TYPE, dialogType);
    }

}
