package com.zoho.reports.onPremise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zoho.reports.R;

/**
 * Asks the user whether to connect to an on-premise server whose certificate is not trusted.
 * Agreeing stores the trust (OnPremiseRequestUtil.setIsTrusted), so the connection check that
 * follows accepts the server's certificate. The answer goes to the CallBack: true to proceed,
 * false when the user declines or cancels the dialog.
 */
public class ConsentDialog extends DialogFragment {

    private static final String KEY_URL = "url";
    private CallBack callBack;
    private boolean answered = false;

    /**
     * Used by the fragment manager when it recreates the dialog.
     */
    public ConsentDialog() {
    }

    public ConsentDialog(String url, CallBack callBack) {
        this.callBack = callBack;
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String url = getArguments() != null ? getArguments().getString(KEY_URL, "") : "";
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.consent_dialog_title)
                .setMessage(getString(R.string.consent_dialog_message, url))
                .setPositiveButton(R.string.consent_dialog_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(R.string.consent_dialog_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    private void answer(boolean consent) {
        if (answered) {
            return;
        }
        answered = true;
        if (consent) {
            OnPremiseRequestUtil.setIsTrusted(true);
        }
        // A dialog recreated after a configuration change has no callback; the stored trust
        // still applies to the next connect.
        if (callBack != null) {
            callBack.option(consent);
        }
    }

    public interface CallBack {
        void option(boolean consent);
    }
}
