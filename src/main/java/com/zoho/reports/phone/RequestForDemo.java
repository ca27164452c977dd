/*
 * Shows a demo-request form prefilled with the user's name and a country guess, lets the user pick
 * a time in a 24-hour dialog, and on submit sends the form fields through DemoUC. onCreate applies
 * the theme, binds the views in init, then fills the country suggestions in initCountry, which
 * needs the country view that init binds. The submit listener starts the request only when a
 * network is available, and the use case callback hides the progress bar, closes the screen and
 * shows a toast. The picked hour and minute are kept in fields, so reopening the picker starts
 * from the last choice.
 */
package com.zoho.reports.phone;

import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.reports.R;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.reportsMainLanding.LanguageDialogFragment;
import com.zoho.reports.phone.usecases.DemoUC;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RequestForDemo extends AppCompatActivity implements LanguageDialogFragment.PrivacydialogCallback {
    private VTextView welcomeText;
    private LinearLayout timeLl;
    private EditText nameEt,requirement,contactNumberEt;
    private VTextView date,timeEt,time;
    private LinearLayout submit;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private ImageView close;
    private AutoCompleteTextView country;

    private int mYear, mMonth, mDay, mHour, mMinute;
    List<String> countryList = new ArrayList<>();
    List<String> countryNames=new ArrayList<>();
    private boolean isTimeSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated views pick up its attributes.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_request_for_demo);
        welcomeText = (VTextView) findViewById(R.id.Vt_welcome);
        welcomeText.setTypeface(Constants.robotoMedium);

        // On tablets the screen stays in whatever orientation it opened in.
        if (AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        init();
        initCountry();
        JAnalyticsUtil.addEvent("Demo");
        super.onCreate(savedInstanceState);
    }

    private void init() {
        requirement = (EditText) findViewById(R.id.requirements);
        submit = (LinearLayout) findViewById(R.id.Ll_submit);
        submit.setOnClickListener(submitClickListener);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        nameEt = (EditText) findViewById(R.id.Et_name);
        contactNumberEt = (EditText) findViewById(R.id.Et_number);
        timeEt = (VTextView) findViewById(R.id.Vt_time);

        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        c.get(Calendar.MINUTE);

        close = (ImageView)findViewById(R.id.iv_delete_comment);
        nameEt.setOnFocusChangeListener(focusChangeListener);
        // Only the name is prefilled here; the user's email is not a form field and is added from
        // UserUtil when the request is built.
        nameEt.setText(UserUtil.instance.getUserName());

        contactNumberEt.setOnFocusChangeListener(focusChangeListener);
        country = findViewById(R.id.mul_country);
        country.setOnFocusChangeListener(focusChangeListener);
        timeLl=(LinearLayout)findViewById(R.id.tv_comment_time);
        timeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The contact number field gets the initial focus.
        contactNumberEt.requestFocus();
        Locale current = getResources().getConfiguration().locale;
        String userCountry = current.getCountry();
        // This empty text is overwritten by initCountry, which onCreate calls right after init.
        country.setText("");
    }
    private void initCountry(){
        // Each ISO country code becomes one display name, in the device's default locale, so the
        // suggestion list follows the system language.
        String[] countryCodes = Locale.getISOCountries();
        for (String countryCode : countryCodes) {
            Locale countryLocale = new Locale("", countryCode);
            String name = countryLocale.getDisplayCountry();

            countryNames.add(name);
        }
        // The preset country comes from the language and locale values AppUtil returns; if the
        // second value is not a known country code, getDisplayCountry returns the code itself, or
        // an empty string when it is empty.
        String userCountryName =  new Locale(AppUtil.getMproxyUserLanguage(), AppUtil.getMproxyUserLocale()).getDisplayCountry();

        country.setText(userCountryName);

        ListItemAdapter listItemAdapter = new ListItemAdapter(this, R.layout.single_list, countryNames,null);
        // A threshold of 0 or less acts as 1, so suggestions appear after the first typed
        // character.
        country.setThreshold(0);
        country.setAdapter(listItemAdapter);
    }
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
                int id = view.getId();
        }
    };
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no connection the tap does nothing and shows nothing; otherwise the request is
            // handed off before the progress bar is shown.
            if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                RequestForDemo.this.requestForDemo();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onLanguageSelect(String langCode) {

    }

    private void showTimePicker(){
        final Calendar c = Calendar.getInstance();
        // Until a time has been picked once, the dialog opens at the current time; after that it
        // opens at the stored mHour and mMinute.
        if(!isTimeSelected){
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
        }
        // The final true argument asks for a 24-hour picker, so hour is 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {


                isTimeSelected = true;
                RequestForDemo.this.mHour = hour;
                RequestForDemo.this.mMinute = minute;
                // Minutes under 10 get a leading zero, hour 0 is shown as 00, other hours are not
                // padded, and every text starts with a space: 0:07 gives " 00:07", 9:05 gives "
                // 9:05", 14:30 gives " 14:30".
                if (minute < 10) {
                    if (RequestForDemo.this.mHour < 1) {
                        timeEt.setText(" 0" + RequestForDemo.this.mHour + ":" + "0" + minute);

                    } else {

                        timeEt.setText(" " + RequestForDemo.this.mHour + ":" + "0" + minute);

                    }
                } else {
                    if (RequestForDemo.this.mHour < 1) {
                        timeEt.setText(" 0" + RequestForDemo.this.mHour + ":" + minute);

                    } else {
                        timeEt.setText(" " + RequestForDemo.this.mHour + ":" + minute);

                    }
                }

            }
        }, mHour, mMinute, true);
        timePickerDialog.show();
    }


    private void requestForDemo(){
        // The time is sent as the displayed text of timeEt, leading space included, not as mHour
        // and mMinute.
        DemoUC.RequestValues requestValues = new DemoUC.RequestValues(nameEt.getText().toString(), UserUtil.instance.getUserEmailId(),contactNumberEt.getText().toString(),timeEt.getText().toString(),requirement.getText().toString(),country.getText().toString());
        UseCaseHandler.getInstance().execute(new DemoUC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance)), requestValues, new UseCase.UseCaseCallback<UseCase.ResponseValue>() {
            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Success and error both close the screen, so the entered form is not kept for
                // another try.
                finish();
                AppUtil.instance.showToast(getResources().getString(R.string.demo_Success));

            }

            @Override
            public void onError(AppError error) {
                progressBar.setVisibility(View.INVISIBLE);
                finish();
                AppUtil.instance.showToast(getResources().getString(R.string.sso_server_error));
            }
        });
    }

}
