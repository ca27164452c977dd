/*
 * Shows a sign-in web page inside a dialog and watches its navigation until the accounts URL holds
 * both an auth-token cookie and a ticket cookie, then dismisses itself and passes both values to
 * the SigninCallback. onCreateView builds the login URI, wires a WebViewClient and loads the page.
 * shouldOverrideUrlLoading does the main work: it turns an "error=" parameter into an alert and
 * reloads the login URI, checks the cookies, and sends a bare request for the login base URL back
 * to the full login URI. Network failures blank the page and set a flag that loadLoginUrlIfNeeded
 * reads to reload.
 */
package com.calvodex.analyticsplus.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;

public class SigninDialogFragment extends DialogFragment {

	protected static final String LOGTAG = "SigninDialogFragment";
	/**
	 * Values of the "error" query parameter that handleAnyErrorMessageInUrl turns into readable
	 * messages; any other value is shown as it arrives.
	 */
	private static final String IAM_ERROR_INVALID_API_AUTHTOKEN_SCOPE = "INVALID_API_AUTHTOKEN_SCOPE";
	private static final String IAM_ERROR_SERVER_ERROR = "SERVER_ERROR";
	private static final String IAM_ERROR_EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS = "EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS";
	private static final String IAM_ERROR_USER_NOT_CONFIRMED = "USER_NOT_CONFIRMED";
	private static final String IAM_ERROR_SERVICE_NOT_CONFIGURED = "SERVICE_NOT_CONFIGURED";
	private WebView signinWebView;
	private ViewGroup rootView;
	private ProgressBar progressBar;
	/**
	 * Built once in onCreateView and reused for every reload after an error, a bare base-URL
	 * request or a failed page load.
	 */
	private String loginUri;
	private SigninCallback callback;
	/**
	 * Filled from cookies by dismissLoginViewIfAuthtokenIsSetInWebView and passed to the callback
	 * together with ticket; null until the matching cookie is seen.
	 */
	private String authtoken;
	private String ticket;

	public SigninDialogFragment() {
	}

	/**
	 * The callback is kept only in this field, so an instance the framework recreates through the
	 * empty constructor has none; both call sites check for null first.
	 */
	public SigninDialogFragment(SigninCallback callback) {
		this.callback = callback;
	}

	/**
	 * Must be set before the server-settings button is tapped, because its click handler calls
	 * nListener without a null check.
	 */
	public void setnListener(ChangeServerAddress nListener) {
		this.nListener = nListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().dismiss();
		rootView = (ViewGroup) inflater.inflate(R.layout.activity_signin, null, false);

		View navBarLayout = rootView.findViewById(R.id.signin_navbar);

		TextView txtView =  (TextView) rootView.findViewById(R.id.UserNamePassword);

		// The static flag sets only the initial visibility of the credentials hint; onPageFinished
		// changes it as pages load.
		if (ProductInfoFragment.isNewUser) {
			txtView.setVisibility(View.VISIBLE);
		} else {
			txtView.setVisibility(View.INVISIBLE);
		}


		Button cancelBtn = (Button) navBarLayout.findViewById(R.id.signin_cancel_btn);
		cancelBtn.setTypeface(Constants.robotoRegular);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		TextView titleView = (TextView) navBarLayout.findViewById(R.id.signin_titleview);
		titleView.setTypeface(Constants.robotoMedium);

		// The second lookup uses the same id, and findViewById matches the view it is called on
		// before its children, so it returns the same button.
		View settingsServerButton = navBarLayout.findViewById(R.id.server_address_settings).findViewById(R.id.server_address_settings);
        settingsServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                nListener.changeServerDetails();
            }
        });

		signinWebView = (WebView) rootView.findViewById(R.id.signin_webview);
		signinWebView.setWebViewClient(new WebViewClient() {

		    // Makes sure the dialog is dismissed and the callback fires once, even though later
		    // redirects call shouldOverrideUrlLoading again with the cookies still set.
		    boolean isDismissedOnGettingCredentials;

			@Override
			public void onPageFinished(WebView view, String url) {

				// On the demo host named here, the hint stays visible on every page except the
				// password page with hide_reg_link=true.
				if (url.contains("analyticsplusdemo.calvodex.com")){
					TextView txtView =  (TextView) rootView.findViewById(R.id.UserNamePassword);
					if (url.contains("password?hide_reg_link=true")) {
						txtView.setVisibility(View.INVISIBLE);
					} else {
						txtView.setVisibility(View.VISIBLE);
					}
				}

				// progressBar is assigned only after loadUrl in onCreateView, so this callback
				// runs after onCreateView has returned.
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Starts from the base class answer, which lets the WebView load the URL itself,
				// and changes it to true only when this code has started a load of its own.
				boolean shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(signinWebView, url);

				// Any "error=" in the URL shows an alert and returns to the login page, but the
				// cookie check below still runs for the same URL.
				boolean isErrorFound = handleAnyErrorMessageInUrl(url);
				if (isErrorFound) {
					signinWebView.stopLoading();
					signinWebView.loadUrl(loginUri);
					shouldOverrideUrlLoading = true;
				}

				// The cookies are checked on every navigation, so sign-in is detected on the first
				// redirect after the accounts server sets both cookies.
				if(dismissLoginViewIfAuthtokenIsSetInWebView(view)) {
					signinWebView.stopLoading();
					if(!isDismissedOnGettingCredentials){
						signinWebView.clearFocus();
                        // dismiss is skipped while the fragment is not attached to a fragment
                        // manager, but the callback below still runs.
                        if (getFragmentManager() != null) {
							dismiss();
						}
						if(callback != null){
							callback.onSigninDialogDismissed(authtoken, ticket);
						}
						isDismissedOnGettingCredentials = true;
					}
				} else if (Constants.LOGIN_BASE_URL.equals(url)) {
					signinWebView.stopLoading();
					signinWebView.loadUrl(loginUri);
					shouldOverrideUrlLoading = true;
				}

				return shouldOverrideUrlLoading;
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				// Leaves the choice to the user. Each path, continue, cancel or dismissing the
				// alert, settles the handler once.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.show_ssl_error);
				builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
				// getButton returns the buttons only after show() has created them, so the colours
				// are set after showing the dialog.
				Button nbutton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				nbutton.setTextColor(Color.BLACK);
				Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				pbutton.setTextColor(Color.BLACK);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only host lookup, connection and SSL handshake failures blank the page and set
				// the reload flag; for other error codes only the progress bar is hidden.
				if(errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					showEmptyPageWithToastMessage(R.string.no_network_connection1);
				} else if(errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
					showEmptyPageWithToastMessage(R.string.unable_to_connect);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.INVISIBLE);
			}

		});

		signinWebView.getSettings().setJavaScriptEnabled(true);
		signinWebView.getSettings().setUserAgentString(Constants.userAgent);
		// Scopes are comma separated. The contact scopes are added only when the login base URL
		// contains the host named in the check.
		String authtokenScopes = "ZROP/reportsapi";
		if (Constants.LOGIN_BASE_URL.contains("zoho.com")) {
			authtokenScopes += ",ZohoContacts/photoapi,ZohoContacts/contactapi";
		}
		// Stays empty if the package lookup fails, so the appname parameter then ends with just
		// the slash.
		String versionName = "";
		try {
			versionName = Constants.appContext.getPackageManager().getPackageInfo(Constants.appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// LOGIN_BASE_URL must not carry a query of its own, because "?" is added here, giving
		// base?hide_signup=true&hide_remember=true&appname=…/version&getticket=true&scopes=list.
		loginUri = Constants.LOGIN_BASE_URL
				+ "?hide_signup=true&hide_remember=true" + "&appname=ZohoReports/" + versionName
				+ "&getticket=true&scopes="
				+ authtokenScopes;
        signinWebView.loadUrl(loginUri);

		// Assigned after loadUrl. The client callbacks that hide the bar run later, after
		// onCreateView has returned.
		progressBar = (ProgressBar) rootView.findViewById(R.id.signin_webview_progressbar);
		progressBar.setVisibility(View.VISIBLE);

		return rootView;
	}

	/**
	 * Looks for the first "error=" in the URL and parses the query from that point. Example:
	 * "…?a=1&error=SERVER_ERROR&b=2" gives the pairs "error=SERVER_ERROR" and "b=2", and the first
	 * pair yields "Server error". Returns true whenever "error=" occurs, even if no value could be
	 * parsed, so the caller always reloads the login page.
	 */
	protected boolean handleAnyErrorMessageInUrl(String url) {
		boolean isErrorFound = false;
		int indexOfError = url.indexOf("error=");
		if (indexOfError >= 0) {
			isErrorFound = true;
			String errorValue = null;
			String[] params = url.substring(indexOfError, url.length()).split("&");
			for (int i = 0; i < params.length; i++) {
				String[] keyAndValue = params[i].split("=");
				// A pair with an empty value or with more than one '=' does not split into exactly
				// two parts, so it is skipped.
				if (keyAndValue.length == 2 && "error".equals(keyAndValue[0])) {
					errorValue = keyAndValue[1];
					break;
				}
			}
			String errorMessage = null;
			if (IAM_ERROR_EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS.equals(errorValue)) {
				errorMessage = getString(R.string.max_authtoken_error);
			} else if (IAM_ERROR_INVALID_API_AUTHTOKEN_SCOPE.equals(errorValue)) {
				errorMessage = "Invalid Authtoken scope";
			} else if (IAM_ERROR_SERVICE_NOT_CONFIGURED.equals(errorValue)) {
				errorMessage = "Service not configured";
			} else if (IAM_ERROR_USER_NOT_CONFIRMED.equals(errorValue)) {
				errorMessage = "Please confirm your Zoho account";
			} else if (IAM_ERROR_SERVER_ERROR.equals(errorValue)) {
				errorMessage = "Server error";
			} else {
				errorMessage = errorValue;
			}
			showAlertForIAMError(errorMessage);
		}
		return isErrorFound;
	}

	/**
	 * Set by showEmptyPageWithToastMessage and cleared by loadLoginUrlIfNeeded.
	 */
	private boolean signinPageLoadError;

	private void showEmptyPageWithToastMessage(int errorId) {
		signinPageLoadError = true;
		signinWebView.setVisibility(View.INVISIBLE);
		// Loading empty data replaces the WebView's own error page with a blank page while the
		// view is hidden.
		signinWebView.loadData("", "text/plain", null);
		Toast.makeText(getActivity(), errorId, Toast.LENGTH_LONG).show();
	}

	protected void showAlertForIAMError(String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		SpannableString alertString = new SpannableString(errorMessage);
		// Turns web URLs in the message into link spans. The LinkMovementMethod set below makes
		// them respond to taps.
		Linkify.addLinks(alertString, Linkify.WEB_URLS);

		TextView textView = new TextView(getActivity());
		// Converts 10dp to pixels and rounds to the nearest pixel: at density 2.0, 20.5 becomes
		// 20; at density 1.5, 15.5 becomes 15.
		int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTypeface(Constants.robotoRegular);
		textView.setText(alertString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		builder.setView(textView);
		// The listener is empty because the alert closes itself when its button is pressed.
		builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	public interface SigninCallback{
		public void onSigninDialogDismissed(String authtoken, String ticket);
	}

	/**
	 * Despite its name, this method only reads cookies and stops loading; the caller does the
	 * dismissing. For "IAMAUTHTOKEN=abc; IAMAGENTTICKET=xyz" it sets authtoken to "abc" and ticket
	 * to "xyz", so the flags reach 0x03 and it returns true. If only one cookie is found, that
	 * field is still updated and the method returns false.
	 */
	boolean dismissLoginViewIfAuthtokenIsSetInWebView(WebView webView) {
		boolean isAuthtokenSet = true;
		int authParamsReceived = 0;
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(Constants.ACCOUNTS_URL);
		if (cookies == null) {
			return false;
		}
		String[] cookiePairs = cookies.split(";");

		// bit 0x02 marks the auth-token, bit 0x01 the ticket; both are needed
		for (String cookie : cookiePairs) {
			if (cookie.contains("IAMAUTHTOKEN=")) {
				String[] nameAndValue = cookie.split("=");
				if (nameAndValue.length > 1) {
					authtoken = nameAndValue[1];
					authParamsReceived |= 0x02;
				}
			} else if (cookie.contains("IAMAGENTTICKET=")) {
				String[] nameAndValue = cookie.split("=");
				if (nameAndValue.length > 1) {
					ticket = nameAndValue[1];
					authParamsReceived |= 0x01;
				}
			}
			// The flags reach 0x03 only when both bits are set, so the method returns as soon as
			// the second cookie is read.
			if(authParamsReceived >= 0x03) {
				webView.stopLoading();
				return isAuthtokenSet;
			}
		}
		isAuthtokenSet = false;
		return isAuthtokenSet;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The size is applied in onStart because the dialog's window exists by then. Both values
		// come from dimension resources.
		getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.signin_dialog_width), getResources().getDimensionPixelSize(R.dimen.signin_dialog_height));
		getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_bottomslide);
	}
	
	/**
	 * Does nothing unless the last load failed with one of the errors handled in onReceivedError;
	 * in that case it shows the views again and reloads the login URI.
	 */
	public void loadLoginUrlIfNeeded() {
		if(signinPageLoadError){
			signinPageLoadError = false;
			progressBar.setVisibility(View.VISIBLE);
			signinWebView.setVisibility(View.VISIBLE);
			signinWebView.loadUrl(loginUri);
		}
	}

	/**
	 * Package-private and null by default; set through setnListener.
	 */
	ChangeServerAddress nListener = null;

	public interface ChangeServerAddress {
		void changeServerDetails();
	}

}
