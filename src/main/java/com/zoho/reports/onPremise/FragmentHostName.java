/*
 * Lets the user enter an on-premise server's host name and optional port, validates both with
 * regexes, and runs a chain of asynchronous checks before accepting the server. A connect click
 * builds an https URL and asks OnPremiseRequestUtil whether it is trusted; if consent is needed,
 * ConsentDialog reports back through option(). Next come a reachability check and
 * CheckBuildDetailsUC, which tests compatibility and license. On success the address is saved to
 * OnPremiseUtil and AppConstantsOnPremise, OAuth details are fetched, SSO is initialised and the
 * activity finishes with RESULT_OK. The field webUrl carries the URL being tried between the
 * click, the consent callback and the license retry.
 */
package com.zoho.reports.onPremise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;

import java.util.regex.Pattern;

public class FragmentHostName extends Fragment implements ConsentDialog.CallBack
{
    private EditText hostnameEt;
    private EditText portNumberEt;
    private Button connect;
    private TextView hostnameError;
    private TextView portError;

    /**
     * Dot-separated labels of letters, digits and hyphens, where no label starts or ends with a
     * hyphen; used with matches(), so the whole input must fit. For example "analytics-server"
     * passes, "a.-b" fails, and "" fails because the last label needs at least one character.
     */
    static String hostNameRegex = "(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])";
    /**
     * Digits only, of any length, so no numeric port range is enforced here.
     */
    static String portNumberRegex = "[0-9]+";
    private static final Pattern HOSTNAME_PATTERN = Pattern.compile(hostNameRegex);
    private static final Pattern PORTNUMBER_PATTERN = Pattern.compile(portNumberRegex);
    /**
     * Set on each connect click and reused later by option() after consent and by the license
     * sheet's refresh, which receive no URL of their own.
     */
    String webUrl;
    /**
     * Kept as a field so the sheet's own click listeners can dismiss it; it is assigned before
     * show(), so it is set by the time a click arrives.
     */
    BottomSheetDialog licenseExpiryBottomSheet;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hostname,container,false);
        hostnameEt = view.findViewById(R.id.hostname);
        portNumberEt = view.findViewById(R.id.portnumber);
        hostnameEt.setBackgroundResource(R.drawable.non_error);
        portNumberEt.setBackgroundResource(R.drawable.non_error);
        hostnameError = view.findViewById(R.id.hostname_example);
        portError = view.findViewById(R.id.portnumber_example);
        connect = view.findViewById(R.id.connect);
        setExample();
        // With a saved address the fields are prefilled and connect stays enabled; otherwise the
        // button starts disabled until the host field gets text (see the watcher below).
        if(!TextUtils.isEmpty(OnPremiseUtil.instance.getAddress()))
        {
            setAddress();
            connect.setText(getResources().getString(R.string.connect));
        }
        else
        {
            connect.setEnabled(false);
        }

        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears error styling left by the previous click before validating again.
                setExample();
                // Only the first failing field is flagged per click, host before port; an empty
                // port is allowed and is not validated.
                if(!validateHostName(hostnameEt.getText().toString())) {
                    hostnameError.setText(getResources().getString(R.string.invalid_title));
                    hostnameError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    hostnameEt.setBackgroundResource(R.drawable.error_bg);
                } else if(!TextUtils.isEmpty(portNumberEt.getText()) && !validatePortNumber(portNumberEt.getText().toString()) ) {
                    portError.setText(getResources().getString(R.string.invalid_title));
                    portError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    portNumberEt.setBackgroundResource(R.drawable.error_bg);
                }
                else {
                    // Each failure path later restores the connect label.
                    connect.setText(getResources().getString(R.string.server_connecting));
                    String host = hostnameEt.getText().toString();
                    String port = portNumberEt.getText().toString();
                    webUrl = "https://"+host+":"+port;
                    checkForTrustedCA(webUrl);
                }
            }
        });

        hostnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the host field controls whether connect is enabled; the port field has no
                // watcher.
                connect.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        return view;
    }

    /**
     * Shows the example hints in grey and restores the normal backgrounds; used at creation and
     * before every validation.
     */
    private void setExample() {
        hostnameError.setText(getResources().getString(R.string.example_colon_placeholder,"analytics-server"));
        portError.setText(getResources().getString(R.string.example_colon_placeholder,"443"));
        portError.setTextColor(getResources().getColor(R.color.icon_tint_grey));
        hostnameError.setTextColor(getResources().getColor(R.color.icon_tint_grey));
        hostnameEt.setBackgroundResource(R.drawable.non_error);
        portNumberEt.setBackgroundResource(R.drawable.non_error);
    }

    /**
     * Either goes straight to checkConnection or shows ConsentDialog, whose answer returns through
     * option() with this fragment as the callback.
     */
    private void checkForTrustedCA(String url) {
        OnPremiseRequestUtil.instance.checkIfTrustedUrl(url, getActivity(), new OnPremiseRequestUtil.UrlTrustCallBack() {
            @Override
            public void proceedWithOutConsent() {
                checkConnection(url);
            }

            @Override
            public void askConsentAndProceed() {
                new ConsentDialog(url, FragmentHostName.this).show(getActivity().getSupportFragmentManager().beginTransaction(), "ConsentDialog");
            }
        });
    }

    /**
     * Reachability probe: success moves on to checkBuildDetails; failure shows an alert and resets
     * the button.
     */
    private void checkConnection(String url) {
        connect.setText(getResources().getString(R.string.server_connecting));
        OnPremiseRequestUtil.instance.checkConnection(url, new OnPremiseRequestUtil.RequestCallBack() {
            @Override
            public void onSuccess(String object) {
                checkBuildDetails(url);
            }

            @Override
            public void onFailure(String object) {
                unableToConnect();
                connect.setText(getResources().getString(R.string.connect));
            }
        });
    }

    private void checkBuildDetails(String url) {
        CheckBuildDetailsUC useCase = new CheckBuildDetailsUC(ReportsRepository.getInstance(getActivity()));
        CheckBuildDetailsUC.RequestValues requestValues = new CheckBuildDetailsUC.RequestValues(url);
        UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<CheckBuildDetailsUC.ResponseValue>() {
            @Override
            public void onSuccess(CheckBuildDetailsUC.ResponseValue response) {
                // App and server must both be compatible before the license is checked; if either
                // fails, the compatibility dialog explains which one.
                if(response.postConfig().isAppCompatible() && response.postConfig().isServerCompatible()) {
                    if(response.postConfig().isHasLicenseExpired()) {
                        showLicenseError();
                    }
                    else {
                        OnPremiseUtil.instance.setAddress(url);
                        AppConstantsOnPremise.baseUrl = OnPremiseUtil.instance.getAddress();
                        AppConstantsOnPremise.baseUrlIpreports = AppConstantsOnPremise.baseUrl + "/ipreports";
                        OnPremiseUtil.instance.setConnectionSuccessful(true);
                        APIUtil.instance.initUrl();
                        OnPremiseRequestUtil.instance.getOAuthDetails(AppConstantsOnPremise.baseUrlIpreports + "/getOAuthDetails", new OnPremiseRequestUtil.OAuthCallBack() {
                            @Override
                            public void getOAuthDetails(ExternalAuthModel externalAuthModel) {
                                connect.setText(getResources().getString(R.string.connect));
                                // The accounts URL is pointed at the saved server plus "/iam"
                                // before the SSO kit is initialised with it.
                                externalAuthModel.setAccountsUrl(OnPremiseUtil.instance.getAddress() + "/iam");
                                AppGlobal.appGlobalInstance.initExternalSSOKit(externalAuthModel);
                                // RESULT_OK tells the launching activity that setup completed.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                } else {
                    showCompatibleIssueError(response.postConfig());
                    connect.setText(getResources().getString(R.string.connect));
                }
            }

            @Override
            public void onError(AppError error) {
                // A use case error only resets the button text; no dialog is shown.
                connect.setText(getResources().getString(R.string.connect));
            }
        });
    }

    /**
     * The caller only arrives here when the server or the app is incompatible, so one branch
     * always sets a message; a product mismatch takes precedence over both.
     */
    private void showCompatibleIssueError(OnPremiseConfig postConfig) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        if(!postConfig.isProductMatched()) {
            alert.setMessage(getString(R.string.onpremise_product_mismatch_message,getString(R.string.app_name)));
        } else if(!postConfig.isServerCompatible()) {
            alert.setMessage(getString(R.string.onpremise_server_needs_update_message,getString(R.string.app_name)));
        } else if(!postConfig.isAppCompatible()) {
            alert.setMessage(getString(R.string.onpremise_mobile_needs_update_message,getString(R.string.app_name)));
        }
        alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener()
        {
            @Override    public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        // Not cancelable, so the user must tap OK, which only dismisses the dialog.
        alert.setCancelable(false);
        alert.create().show();
    }

    private void unableToConnect() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(R.string.unable_to_connect_message));
        alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        // Not cancelable, so the alert stays until OK is tapped.
        alert.setCancelable(false);
        alert.create().show();
    }

    private void setAddress() {
        String url = OnPremiseUtil.instance.getAddress().toLowerCase().replace("https://", "").replace("http://","");
        String hostNameAndPortNumber[] = url.split(":");
        // With more than one piece, only the first two are used; a single piece means no port was
        // stored, so the port field is left as it is.
        if(hostNameAndPortNumber.length > 1) {
            hostnameEt.setText(hostNameAndPortNumber[0]);
            portNumberEt.setText(hostNameAndPortNumber[1]);
        }
        if(hostNameAndPortNumber.length == 1) {
            hostnameEt.setText(hostNameAndPortNumber[0]);
        }
    }

    private boolean validateHostName(String hostName) {
        // matches() requires the whole string to fit the pattern, not just a substring.
        if (HOSTNAME_PATTERN.matcher(hostName).matches()) {
            return true;
        }
        return false;
    }

    private boolean validatePortNumber(String portNumber) {
        if (PORTNUMBER_PATTERN.matcher(portNumber).matches()) {
            return true;
        }
        return false;
    }

    @Override
    public void option(boolean consented) {
        if(consented)
            checkConnection(webUrl);
        else
            connect.setText(getResources().getString(R.string.connect));
    }

    /**
     * Bottom sheet with a refresh icon that reruns checkBuildDetails on webUrl and a close icon
     * that abandons the attempt.
     */
    private void showLicenseError() {

        View view = getLayoutInflater().inflate(R.layout.bottom_user_license,null);
        ImageView refresh = view.findViewById(R.id.refresh);
        ImageView signout = view.findViewById(R.id.signout);
        // The sign-out icon is reused as a close button in this sheet.
        signout.setImageResource(R.drawable.ic_baseline_close_24);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuildDetails(webUrl);
                licenseExpiryBottomSheet.dismiss();
            }
        });

        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect.setText(getResources().getString(R.string.connect));
                licenseExpiryBottomSheet.dismiss();
            }
        });

        licenseExpiryBottomSheet = new BottomSheetDialog(getActivity());
        licenseExpiryBottomSheet.setContentView(view);
        licenseExpiryBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Not draggable, not cancelable and not closed by outside touches, so the two icons are
        // the only way out.
        licenseExpiryBottomSheet.getBehavior().setDraggable(false);
        licenseExpiryBottomSheet.setCancelable(false);
        licenseExpiryBottomSheet.setCanceledOnTouchOutside(false);
        licenseExpiryBottomSheet.show();
        // White navigation bar styling is applied only on API 23 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AppUtil.instance.setWhiteNavigationBar(licenseExpiryBottomSheet,getActivity());
        }
    }
}
