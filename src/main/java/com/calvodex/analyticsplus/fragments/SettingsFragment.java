/*
 * Settings screen showing the signed-in user's photo, name, email and last login time, with a
 * sign-out button and a two-item list leading to About and customer support. User details come
 * from the app's shared preferences. The saved server URL comes from the SERVERETAILS preferences
 * written by the server dialog. Cancel finishes the host activity without a transition. A
 * confirmed sign-out first sets a result code on the activity, so its caller can tell the two
 * cases apart.
 */
package com.calvodex.analyticsplus.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.File;
import java.util.ArrayList;

public class SettingsFragment extends Fragment {

	/**
	 * Pattern for android.text.format.DateFormat: day, short month name and year, then 12-hour
	 * clock time with an AM/PM marker.
	 */
	private static final String ZREPORTS_DATE_TIME_12HRFORMAT = "dd MMM yyyy hh:mm a";
	protected static String LogTag = "SettingsFragment";

	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.settings_fragment, container, false);
		
		context = getActivity();
		
		configureRootViewContent(rootView);
		
		return rootView;
	}

	
	private void configureRootViewContent(View rootView) {

		View cancelBtn = rootView.findViewById(R.id.settings_nav_bar).findViewById(R.id.settings_cancel_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThisActivity();
			}
		});

		TextView titleView = (TextView) rootView.findViewById(R.id.settings_titleview);
		titleView.setTypeface(Constants.robotoMedium);
		
		SharedPreferences prefs = ZohoReportsUtils.getSharedPrefs(context);
		
		final SharedPreferences settings = getActivity().getSharedPreferences("SERVERETAILS", Context.MODE_PRIVATE);
		String savedServerUrl = settings.getString("ServerUrl", "");

		ImageView userPhotoImageView = (ImageView) rootView.findViewById(R.id.settings_userphoto_view);
		// With a saved server URL a bundled drawable is shown; otherwise the photo is decoded from
		// userphoto.png in the app's files directory.
		if (!savedServerUrl.equals("")){
			userPhotoImageView.setImageResource(R.drawable.testimage);
		}
		else {
			userPhotoImageView.setImageBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+File.separator+"userphoto.png"));
		}
		TextView usernameTextView = (TextView) rootView.findViewById(R.id.settings_username_view);
		usernameTextView.setText(prefs.getString("fullName", ""));
		usernameTextView.setTypeface(Constants.robotoMedium);
		
		TextView emailAddressView = (TextView) rootView.findViewById(R.id.settings_emailaddress_view);
		emailAddressView.setText(prefs.getString("email", ""));
		emailAddressView.setTypeface(Constants.robotoRegular);
		
		TextView lastLoggedInTextView = (TextView) rootView.findViewById(R.id.settings_lastloggedintime_view);
		// UserLoginTime must hold epoch milliseconds as a decimal string; with the empty default,
		// parseLong throws NumberFormatException.
		CharSequence date = DateFormat.format(ZREPORTS_DATE_TIME_12HRFORMAT, Long.parseLong(prefs.getString("UserLoginTime", "")));
		lastLoggedInTextView.setText(getString(R.string.settings_lastloggedinat, date));
		lastLoggedInTextView.setTypeface(Constants.robotoRegular);
		
		Button signoutBtn = (Button) rootView.findViewById(R.id.settings_signout_btn);
		signoutBtn.setTypeface(Constants.robotoRegular);
		signoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSignOutConfirmationAlert();
			}
		});
		
		ListView about_feedback_listview = (ListView) rootView.findViewById(R.id.settings_aboutfeedback_listview);
		ArrayList<String> list = new ArrayList<String>();
		// The order matters: onItemClick maps position 0 to About and position 1 to customer
		// support.
		list.add(getString(R.string.settings_about));
		list.add(getString(R.string.settings_customer_support));
		
		about_feedback_listview.setAdapter(new ArrayAdapter<String>(context, R.layout.about_feedback_listitem, R.id.about_feedback_textview, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View listItem = super.getView(position, convertView, parent);
				TextView textView = (TextView) listItem.findViewById(R.id.about_feedback_textview);
				textView.setTypeface(Constants.robotoMedium);
				return listItem;
			}
		});
		about_feedback_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Four animations: enter and exit for this change, then popEnter and popExit for
				// when the back stack reverses it.
				ft.setCustomAnimations(R.anim.enter_slide_in_right,
						R.anim.exit_slide_out_left, R.anim.popenter_slide_in_left,
						R.anim.popexit_slide_out_right);
				// Removing this fragment in the same transaction as the add means popping the back
				// stack brings it back.
				ft.remove(SettingsFragment.this);
				if (position == 0) {
					SettingsAboutFragment aboutFragment = new SettingsAboutFragment();
					ft.add(R.id.settings, aboutFragment, null);
					ft.addToBackStack(null);
					ft.commit();
				} else if (position == 1) {
					CustomerSupportFragment customerSupportFrag = new CustomerSupportFragment();
					ft.add(R.id.settings, customerSupportFrag, null);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
	}

	protected void showSignOutConfirmationAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.signout_confirmation));
		builder.setPositiveButton(R.string.signout_confirm_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result code is the resource id value, set before finishing so the caller
				// receives it.
				getActivity().setResult(R.id.activity_resultCode_Signout);
				finishThisActivity();
			}
		});
		// A null listener makes the negative button only dismiss the dialog.
		builder.setNegativeButton(R.string.signout_confirm_no, null);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	protected void finishThisActivity() {
		getActivity().finish();
		// Passing 0 for both animations finishes the activity without a transition.
		getActivity().overridePendingTransition(0, 0);
	}
}
