/*
 * Lets the user edit an invite mail's subject and body, prefilled from the inviteMailSubject and
 * inviteMailBody extras, and hands both texts back to the caller. Tapping either the OK icon or
 * the delete icon packs the current texts into a result Intent and finishes. Result code 1 means
 * OK and 2 means cancel, so the caller must check the code rather than the presence of the extras.
 */
package com.zoho.reports.phone.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.vtouch.views.VTextView;

public class EditMailActivity extends AppCompatActivity {

    private Toolbar mToolBar;
    private static String mailSubject, mailBody;
    private EditText mailSubjectEt, mailBodyEt;
    private ImageView ok, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_editmail);

        ok=findViewById(R.id.ok);
        cancel=findViewById(R.id.iv_delete_comment);

        ok.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        VTextView title=findViewById(R.id.titleTv);
        title.setText(getResources().getString(R.string.share_invite_editmail));
        title.setTypeface(Constants.robotoMedium);

        mailSubjectEt = findViewById(R.id.Et_mail_subject);
        // The Done action is set on the subject field only. The body keeps the input settings from
        // its layout.
        mailSubjectEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mailSubjectEt.setRawInputType(InputType.TYPE_CLASS_TEXT);

        mailBodyEt = findViewById(R.id.Et_mail_body);
        mailSubjectEt.setText(getIntent().getStringExtra("inviteMailSubject"));
        mailBodyEt.setText(getIntent().getStringExtra("inviteMailBody"));

        // When the app setting disallows copying text, selection is turned off in both fields.
        if(!AppUtil.instance.allowTextCopy()) {
            ZohoReportsUtils.setTextSelectionFalse(mailSubjectEt);
            ZohoReportsUtils.setTextSelectionFalse(mailBodyEt);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_fragment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both extras are filled before the switch, so even the cancel result carries the
            // edited texts.
            Intent intent=new Intent();
            intent.putExtra("inviteMailSubject",mailSubjectEt.getText().toString());
            intent.putExtra("inviteMailBody",mailBodyEt.getText().toString());

            switch (v.getId()){
                case R.id.ok:
                    setResult(1,intent);
                    break;
                case R.id.iv_delete_comment:
                    setResult(2,intent);
                    break;
            }
            // Finishes on any click. A view with neither id leaves the result unset.
            finish();
        }
    };

    @Override
    protected void onResume() {
        // Tablets are locked to landscape before super.onResume runs, so the orientation request
        // is already in place when the screen resumes.
        if ( AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
}
