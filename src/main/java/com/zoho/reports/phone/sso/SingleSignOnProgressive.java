/*
 * Base activity for the sign-in progress screen. It styles the window, switches the header texts
 * when the user has just signed up, and runs the welcome slides in a pager with a dot indicator
 * under a progress bar. Subclasses decide whether a title bar is kept and push progress through
 * updateProgress. Each page selection invalidates the dot view, which reads the pager's current
 * item when it redraws.
 */
package com.zoho.reports.phone.sso;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

public abstract class SingleSignOnProgressive extends FragmentActivity
{
    SSOResources ssoResources;
    private ProgressBar progressBar;
    private LinearLayout signUp;
    private ImageView tick;
    private VTextView downloadingData,pleaseWait;

    ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position)
        {
            dotView.invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private SlideDotView dotView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, or the platform throws.
        if(!isActionBarVisible())
        {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // setStatusBarColor exists only from API 21. On older platforms the NoSuchMethodError is
        // reported as a non-fatal exception, and the screen opens with the default status bar.
        try {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }catch (NoSuchMethodError e){
            JAnalyticsUtil.setNotFatalException(new Exception(e));
        }

        // Applied before setContentView so that the layout is inflated with this theme.
        setTheme(AppUtil.instance.getTheme());

        setContentView(R.layout.zoho_progressive_sso);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        signUp = (LinearLayout) findViewById(R.id.signUp);
        downloadingData = (VTextView) findViewById(R.id.downloading_text);
        pleaseWait = (VTextView) findViewById(R.id.downloading_text_extn);
        tick = (ImageView) findViewById(R.id.tick);

        if(AppUtil.instance.isSignedUp())
        {
            tick.setVisibility(View.VISIBLE);
            signUp.setVisibility(View.VISIBLE);
            pleaseWait.setTypeface(Constants.robotoBold);
            pleaseWait.setTextColor(getResources().getColor(R.color.black));
            pleaseWait.setText(getResources().getString(R.string.signUp_Success));
            downloadingData.setText(getResources().getString(R.string.signUp_Initializing));
            downloadingData.setTypeface(Constants.robotoMedium);
        }

        // setProgress(int, boolean) exists only from API 24. Below that level the bar stays an
        // indeterminate spinner and updateProgress does nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            progressBar.setIndeterminate(true);
        }
        ssoResources = SSOResources.getInstance();
        ViewPager viewPager = (ViewPager) findViewById(R.id.progressive_slide_pager);

        LoginFragmentAdapter fragAdapter = new LoginFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragAdapter);
        dotView = (SlideDotView)findViewById(R.id.slide_dotView);
        // The dot view reads the page count and current page from this pager in onDraw, so the two
        // must be linked before the first draw for any dots to appear.
        dotView.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(pageChangedListener);
    }

    public abstract boolean isActionBarVisible();

    public void updateProgress(int current)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(current, true);
        }
    }

}
