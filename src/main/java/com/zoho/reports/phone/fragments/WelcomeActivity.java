/*
 * Shows a welcome card greeting the signed-in user by name, with three tappable text views: one
 * closes the screen, one opens the phone dialer, and one opens the demo-request screen and closes
 * this one. Half a second after creation the card is lifted by animating its translationZ. The
 * class also holds standalone helpers: one records whether a view is inside a scroll view's
 * visible area, one converts pixels to dp, and one blurs a bitmap with RenderScript on API 21 and
 * above.
 */
package com.zoho.reports.phone.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zoho.reports.R;
import com.zoho.reports.phone.RequestForDemo;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.UserUtil;
import com.zoho.vtouch.views.VTextView;

public class WelcomeActivity extends AppCompatActivity {
    private Dialog dialog;
    private CardView cardView;
    private VTextView skipVt, demoVt, callUsVt, welcomeVt;
    private String welcomeNote;
    private static Activity context;
    private ImageView imageView;
    /**
     * Written only by isViewVisible(ScrollView, View); starts true before any check has run.
     */
    private boolean isViewVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        cardView = (CardView)findViewById(R.id.card_view);
        skipVt = (VTextView) findViewById(R.id.skip);
        skipVt.setOnClickListener(viewOnclickListener);
        callUsVt = (VTextView) findViewById(R.id.Vt_call_us);
        callUsVt.setOnClickListener(viewOnclickListener);
        welcomeVt = (VTextView) findViewById(R.id.Vt_welcome);
        demoVt = (VTextView) findViewById(R.id.Vt_demo);
        demoVt.setOnClickListener(viewOnclickListener);
        // The welcome_User format string receives the user name as its single format argument.
        welcomeVt.setText(getResources().getString(R.string.welcome_User, UserUtil.instance.getUserName()));
        welcomeVt.setTypeface(Constants.robotoBold);
        findViewById(R.id.view);
        ((VTextView) findViewById(R.id.Vt_analytics)).setTypeface(Constants.robotoMedium);

        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate, so the animator starts on the UI thread 500 ms later; the lift goes from 0 to
        // 45 over 600 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setPropertyName("translationZ");
                objectAnimator.setFloatValues(0, 45);
                objectAnimator.setDuration(600);
                objectAnimator.setTarget(cardView);
                objectAnimator.start();
            }
        }, 500);
    }



    /**
     * Dispatches on the clicked view's id; only the three views registered in onCreate use this
     * listener.
     */
    View.OnClickListener viewOnclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.skip:
                    finish();
                    break;
                case R.id.Vt_call_us:
                    actionDial();
                    break;
                case R.id.Vt_demo:
                    // Finishing after the start removes this screen from the back stack, so going
                    // back from the demo screen does not return here.
                    Intent demoIntent = new Intent(WelcomeActivity.this, RequestForDemo.class);
                    startActivity(demoIntent);
                    finish();
            }
        }
    };

    private void actionDial(){
        // ACTION_DIAL only opens the dialer with the given URI; the user still has to place the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" ));
        startActivity(intent);
    }

    private void setScreenDimensions(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;


    }

    /**
     * getHitRect fills the rect with the scroll view's bounds in its parent's coordinates;
     * getLocalVisibleRect returns true when any part of the item is visible. The result goes into
     * the isViewVisible field and is not returned.
     */
    public void isViewVisible(ScrollView mScrollBounds, View itemToScroll){
        Rect scrollBounds = new Rect();
        mScrollBounds.getHitRect(scrollBounds);
        if (itemToScroll.getLocalVisibleRect(scrollBounds)) {
            isViewVisible = true;
        } else {
            isViewVisible = false;
        }
    }

    /**
     * Divides by the display density and rounds up, so a partial dp counts as a whole one; for
     * example, 100 px at density 2.625 gives 38.1, which becomes 39.
     */
    public int pxToDp(final int px) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) Math.ceil(px / displayMetrics.density);
    }

    /**
     * Below API 21 the input bitmap is returned unchanged. Otherwise the blur is written into a
     * new bitmap of the same size and config, so the input is not modified.
     */
    private Bitmap blurImage(Bitmap image) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RenderScript rs = RenderScript.create(this);
            final Allocation input = Allocation.createFromBitmap(rs, image);
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; 8 gives a moderate
            // blur.
            script.setRadius(8f);
            /*
             * Set the Renderscript Allocation to use for blurring
             */
            script.setInput(input);
            Bitmap outBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
            final Allocation output = Allocation.createFromBitmap(rs, outBitmap);
            /*
             * Perform the Renderscript
             */
            script.forEach(output);
            /*
             * Copy the final bitmap created by the out Allocation to the outBitmap
             */
            output.copyTo(outBitmap);

            // The context is destroyed only after copyTo, because the allocations depend on it
            // until the pixels are copied out.
            rs.destroy();
            return outBitmap;
        } else
            return image;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }
}
