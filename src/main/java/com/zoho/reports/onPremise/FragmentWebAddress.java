/*
 * Lets the user enter an on-premise server address and checks it in stages before saving it. The
 * stages are a Patterns.WEB_URL match, a trust check that may ask for consent through
 * ConsentDialog, a connection check, and a build-details check for compatibility and licence
 * state. Each stage starts the next from its success callback, and a failure shows a dialog and
 * puts the connect button's label back. The webUrl field holds the last submitted text and is
 * reused when consent arrives in option and when the licence sheet's refresh runs. On success the
 * address is stored, the base URLs are set, OAuth details start the SSO kit, and the host activity
 * finishes with RESULT_OK.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;

import java.util.regex.Matcher;

public class FragmentWebAddress extends Fragment implements ConsentDialog.CallBack{
    private EditText webUrlEt;
    private TextView errorTv;
    private Button connectButton;
    /**
     * Text taken from the field on the last connect click. option and the licence sheet's refresh
     * use this value, not the current field text, so edits made after the click do not change what
     * they check.
     */
    String webUrl;
    private ConstraintLayout root;
    /**
     * Assigned in showLicenseError after its click listeners are set. The listeners read it only
     * when clicked, and by then it holds the shown sheet.
     */
    BottomSheetDialog licenseExpiryBottomSheet;
    public FragmentWebAddress() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webaddress, container, false);
        root = view.findViewById(R.id.root);
        webUrlEt = view.findViewById(R.id.web_url);
        errorTv = view.findViewById(R.id.example);
        webUrlEt.setBackgroundResource(R.drawable.non_error);
        connectButton = view.findViewById(R.id.connect);
        setExample();
        // A saved address prefills the field. With none, the button starts disabled and the
        // watcher below enables it once text is typed. The watcher is added after this setText, so
        // the prefill does not fire it.
        if(!TextUtils.isEmpty(OnPremiseUtil.instance.getAddress())){
            webUrlEt.setText(OnPremiseUtil.instance.getAddress());
            connectButton.setText(getResources().getString(R.string.connect));
        }else{
            connectButton.setEnabled(false);
        }

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to the example hint first clears any error styling left by an earlier
                // attempt before the new result is shown.
                setExample();
                webUrl = webUrlEt.getText().toString();
                dismissKeyBoard(webUrlEt);
                // The watcher normally disables the button while the field is empty, but this
                // branch still marks an empty submit as invalid.
                if(!TextUtils.isEmpty(webUrl)){
                    validateUrl(webUrl);
                } else {
                    errorTv.setText(getResources().getString(R.string.invalid_title));
                    errorTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    webUrlEt.setBackgroundResource(R.drawable.error_bg);
                }
            }
        });
        webUrlEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled exactly when the field holds at least one character. Whitespace counts,
                // since only emptiness is checked.
                connectButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        return view;
    }

    /**
     * Restores the neutral grey example hint and the normal field background. The error paths use
     * the same TextView in the primary color with error_bg.
     */
    private void setExample(){
        errorTv.setText(getResources().getString(R.string.example_colon_placeholder, "https://analytics-server.com"));
        errorTv.setTextColor(getResources().getColor(R.color.icon_tint_grey));
        webUrlEt.setBackgroundResource(R.drawable.non_error);
    }


    private void validateUrl(String url){
        // matches() requires the whole string to fit the pattern. Text with a space inside, such
        // as a host followed by a word, fails and shows the invalid message without starting any
        // request.
        Matcher matcher = Patterns.WEB_URL.matcher(url);
        boolean valid = matcher.matches();
        if(valid){
            checkForTrustedCA(url);
        } else {
            errorTv.setText(getResources().getString(R.string.invalid_title));
            errorTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            webUrlEt.setBackgroundResource(R.drawable.error_bg);

        }
    }

    private void checkForTrustedCA(String url){
        // The label shows connecting from here until a final outcome sets it back to connect.
        connectButton.setText(getResources().getString(R.string.server_connecting));
        // The answer comes through one of two callbacks. One goes straight to the connection
        // check; the other shows ConsentDialog, whose choice comes back through option.
        OnPremiseRequestUtil.instance.checkIfTrustedUrl(url, getActivity(), new OnPremiseRequestUtil.UrlTrustCallBack() {
            @Override
            public void proceedWithOutConsent() {
                checkConnection(url);
            }

            @Override
            public void askConsentAndProceed() {
                //Ask consent
                ConsentDialog consentDialog = new ConsentDialog(url, FragmentWebAddress.this);
                consentDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "ConsentDialog");
            }
        });
    }

    private void checkConnection(String url) {
        // Sets the connecting label again because this step is also entered from option after
        // consent.
        connectButton.setText(getResources().getString(R.string.server_connecting));
        OnPremiseRequestUtil.instance.checkConnection(url, new OnPremiseRequestUtil.RequestCallBack() {
            @Override
            public void onSuccess(String value) {
                checkBuildDetails(url);
            }

            @Override
            public void onFailure(String value) {
                // A failed connection shows the generic unable-to-connect dialog. The failure text
                // passed in is not shown.
                unableToConnect();
                connectButton.setText(getResources().getString(R.string.connect));
            }
        });
    }

    private void checkBuildDetails(String url) {
        // Runs through UseCaseHandler. The callback checks compatibility first and checks licence
        // expiry only when both app and server are compatible.
        CheckBuildDetailsUC buildDetailsUC = new CheckBuildDetailsUC(ReportsRepository.getInstance(getActivity()));
        CheckBuildDetailsUC.RequestValues requestValues = new CheckBuildDetailsUC.RequestValues(url);
        UseCaseHandler.getInstance().execute(buildDetailsUC, requestValues, new UseCase.UseCaseCallback<CheckBuildDetailsUC.ResponseValue>() {
            @Override
            public void onSuccess(CheckBuildDetailsUC.ResponseValue response) {
                if (response.postConfig().isAppCompatible() && response.postConfig().isServerCompatible()) {
                    // An expired licence leaves the label at connecting and opens a sheet whose
                    // buttons either retry this check or restore the label.
                    if (response.postConfig().isHasLicenseExpired()){
                        showLicenseError();
                    } else {
                        // The address is stored before baseUrl is read back from OnPremiseUtil, so
                        // baseUrl holds whatever getAddress returns. For a stored address A,
                        // baseUrlIpreports becomes A/ipreports and the OAuth request goes to
                        // A/ipreports/getOAuthDetails.
                        OnPremiseUtil.instance.setAddress(url);
                        AppConstantsOnPremise.baseUrl = OnPremiseUtil.instance.getAddress();
                        AppConstantsOnPremise.baseUrlIpreports = AppConstantsOnPremise.baseUrl + "/ipreports";
                        OnPremiseUtil.instance.setConnectionSuccessful(true);
                        APIUtil.instance.initUrl();
                        OnPremiseRequestUtil.instance.getOAuthDetails(AppConstantsOnPremise.baseUrlIpreports + "/getOAuthDetails", new OnPremiseRequestUtil.OAuthCallBack() {
                            @Override
                            public void getOAuthDetails(ExternalAuthModel authModel) {
                                connectButton.setText(getResources().getString(R.string.connect));
                                // For a stored address A, the accounts URL on the fetched model is
                                // set to A/iam before the SSO kit is started with it.
                                authModel.setAccountsUrl(OnPremiseUtil.instance.getAddress() + "/iam");
                                AppGlobal.appGlobalInstance.initExternalSSOKit(authModel);
                                // RESULT_OK is returned to the launching activity and finish
                                // closes this screen, ending the flow.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                } else {
                    // The label is restored here because an incompatible server is a final outcome
                    // of this attempt.
                    showCompatibleIssueError(response.postConfig());
                    connectButton.setText(getResources().getString(R.string.connect));
                }
            }

            @Override
            public void onError(AppError errorCode) {
                unableToConnect();
                connectButton.setText(getResources().getString(R.string.connect));
            }
        });
    }

    private void unableToConnect(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getResources().getString(R.string.unable_to_connect_message));
        alertDialog.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Not cancelable, so only the OK button closes it, and OK does nothing else.
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void showLicenseError(){
        // The sign-out button serves as a close button here, with its icon swapped to a close
        // icon.
        View licenseErrorLayout = getLayoutInflater().inflate(R.layout.bottom_user_license, null);
        ImageView refreshButton = licenseErrorLayout.findViewById(R.id.refresh);
        ImageView signOutButton = licenseErrorLayout.findViewById(R.id.signout);
        signOutButton.setImageResource(R.drawable.ic_baseline_close_24);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the build check with webUrl, then closes this sheet. If the licence is
                // still expired, a new sheet opens and replaces licenseExpiryBottomSheet.
                checkBuildDetails(webUrl);
                licenseExpiryBottomSheet.dismiss();
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectButton.setText(getResources().getString(R.string.connect));
                licenseExpiryBottomSheet.dismiss();
            }
        });
        licenseExpiryBottomSheet = new BottomSheetDialog(getActivity());
        licenseExpiryBottomSheet.setContentView(licenseErrorLayout);
        // Fully expanded, not draggable and not cancelable, so only the two buttons can close it.
        licenseExpiryBottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        licenseExpiryBottomSheet.getBehavior().setDraggable(false);
        licenseExpiryBottomSheet.setCancelable(false);
        licenseExpiryBottomSheet.setCanceledOnTouchOutside(false);
        licenseExpiryBottomSheet.show();
        // The white navigation bar is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtil.instance.setWhiteNavigationBar(licenseExpiryBottomSheet, getActivity());
        }
    }

    private void showCompatibleIssueError(OnPremiseConfig postConfig){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // The first failing check picks the message, so a product mismatch wins over a server or
        // app version problem. The caller reaches this only when the app or server is
        // incompatible, so if the product matches, one of the next two checks applies.
        if (!postConfig.isProductMatched()) {
            alertDialog.setMessage(getString(R.string.onpremise_product_mismatch_message, getString(R.string.app_name)));
        } else if (!postConfig.isServerCompatible()) {
            alertDialog.setMessage(getString(R.string.onpremise_server_needs_update_message, getString(R.string.app_name)));
        } else if (!postConfig.isAppCompatible()) {
            alertDialog.setMessage(getString(R.string.onpremise_mobile_needs_update_message, getString(R.string.app_name)));
        }
        alertDialog.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    private void showSnackBar(String message){
        Snackbar.make(root, message,Snackbar.LENGTH_SHORT)
                .show();
    }
    private void dismissKeyBoard(EditText editText) {
        // Hides the soft keyboard using the field's window token before validation starts.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    @Override
    public void option(boolean consent) {
        // Called by ConsentDialog through its CallBack interface. Acceptance continues with the
        // connection check for webUrl; refusal only restores the label.
        if (consent) {
            checkConnection(webUrl);
        } else {
            connectButton.setText(getResources().getString(R.string.connect));
        }
    }
}
