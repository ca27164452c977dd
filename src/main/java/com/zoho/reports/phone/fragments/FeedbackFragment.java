/*
 * Collects typed feedback and sends it when the submit action is picked from the options menu. A
 * submit first checks that the text is not blank and that a network is up. It then sets shared
 * static values for the task and starts FeedbackTask with a form-encoded query string. The host
 * activity is finished at once without waiting for the result. The task later reports an HTTP
 * status to onFeedbackSent, which shows a toast for it, and a 401 also ends the activity with an
 * authentication-failed result code.
 */
package com.zoho.reports.phone.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.calvodex.analyticsplus.tasks.FeedbackTask;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class FeedbackFragment extends Fragment implements FeedbackTask.FeedbackCallback
{
    /**
     * Looked up in onCreateView and again on every submit, so the submit handler reads the box in
     * the current view.
     */
    private EditText feedBackEditText;
    View feedbackView;
    VGlobals vLibGlobal;
    /**
     * Rebuilt on each submit. If the build throws, it keeps its previous value, which is null
     * before the first submit.
     */
    public String queryParamStr = null;

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // calls, so the submit action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        vLibGlobal = VGlobals.getInstance();
        feedbackView = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedBackEditText = feedbackView.findViewById(R.id.feedback_text);
        // Gives the text box focus as soon as the screen shows.
        feedBackEditText.requestFocus();

        return feedbackView;
    }

    @Override
    public void onCreateOptionsMenu ( Menu menu , MenuInflater inflater )
    {
        inflater.inflate(R.menu.menu_feedback_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        // Only the submit item is handled here; any other item goes to the superclass.
        if ( item.getItemId() == R.id.action_submit )
        {
            feedBackEditText = feedbackView.findViewById(R.id.feedback_text);
            String feedBackValue = feedBackEditText.getText().toString();
            SharedPreferences prefs = ZohoReportsUtils.getSharedPrefs(getActivity());
            String authKey = prefs.getString("authtoken", "");
            try
            {
                AppConstants.userAgent = ZohoReportsUtils.getFeedbackDetails();
                // Each value is URL-encoded as UTF-8 so that '&' or '=' in the message can't split
                // a pair; for example "a&b" becomes "a%26b". The time is raw milliseconds, which
                // are plain digits and need no encoding.
                queryParamStr = "referer=" + URLEncoder.encode("ZohoReportsAndroid", "UTF-8") + "&" + "message=" + URLEncoder.encode(ZohoReportsUtils.getFeedbackContent(feedBackValue).toString(), "UTF-8") + "&" + "time=" + System.currentTimeMillis() + "&" + "from=" + URLEncoder.encode(AppUtil.instance.getEmailAddress(), "UTF-8");
            }
            catch ( Exception e ) { e.printStackTrace(); }

            // trim() makes whitespace-only input count as empty, so "   " gets the prompt toast
            // and nothing is sent.
            if ( feedBackValue == null || feedBackValue.trim().equals("") )
            {
                showStatusToastMessage(getActivity(), AppGlobal.appGlobalInstance.getString(R.string.feedback_edittext_string));
            }
            else
            {
                if ( isNetworkConnectionAvailable(getActivity()) )
                {
                    // These library-wide static fields are global state, assigned just before the
                    // task starts.
                    com.calvodex.analyticsplus.utils.Constants.URL_FEEDBACK = UrlConstant.feedbackUrl;
                    com.calvodex.analyticsplus.utils.Constants.userAgent = Constants.mUserAgent;

                    // The result comes back through onFeedbackSent on this fragment.
                    new FeedbackTask(FeedbackFragment.this).execute(queryParamStr);
                    // The activity is finished before the send completes, which is why
                    // onFeedbackSent uses the application context and null-checks getActivity().
                    getActivity().finish();
                    dismissKeyboard(getActivity().getWindow());
                }
                else
                {
                    showStatusToastMessage(getActivity(), AppGlobal.appGlobalInstance.getString(R.string.no_network_connection));
                }
            }

            // The event is consumed whether or not anything was sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static void showStatusToastMessage ( Context context , String msg )
    {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns false when there is no active network (null info), and true for a network that is
     * connected or still connecting.
     */
    private static boolean isNetworkConnectionAvailable ( Context mContext )
    {
        ConnectivityManager connectivityManager = ( ConnectivityManager ) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ( mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting() );
    }

    /**
     * The hide call needs a window token, which comes from the focused view, so nothing is done
     * when no view has focus.
     */
    protected void dismissKeyboard ( Window window )
    {
        InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( window.getCurrentFocus() != null )
            imm.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Exactly one toast is shown for each status: session expired for 401, thanks for 200 and a
     * generic error for anything else.
     */
    @Override
    public void onFeedbackSent ( int statusResponseCode )
    {
        if ( statusResponseCode == 401 )
        {
            Toast.makeText(Constants.appContext, R.string.session_expired, Toast.LENGTH_LONG).show();
            // The fragment may already be detached, because the activity was finished on submit.
            if ( getActivity() != null )
            {
                getActivity().setResult(R.id.activity_resultCode_AuthenticationFailed);
                getActivity().finish();
            }
        }
        else if ( statusResponseCode != HttpURLConnection.HTTP_OK )
        {
            Toast.makeText(Constants.appContext, R.string.feedback_error, Toast.LENGTH_LONG).show();
        }

        if ( statusResponseCode == HttpURLConnection.HTTP_OK )
        {
            Toast.makeText(Constants.appContext, R.string.feedback_inapp_thanks, Toast.LENGTH_LONG).show();
        }
    }
}
