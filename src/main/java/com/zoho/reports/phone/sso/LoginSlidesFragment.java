/*
 * Builds one welcome slide for the page index that the adapter put in its arguments, filling its
 * texts and images from SSOResources arrays indexed by that page. Page 0 uses its own layout. The
 * first time it is built in the process, it animates the logo and reveals the background and
 * detail text when the animation ends. The static SSOConstants.vANIM_FLAG makes later builds skip
 * the animation and show the views at once. Whenever the host is a SignInActivity, it is told
 * which of the two happened. Other pages inflate a plain layout with one image and two texts.
 */
package com.zoho.reports.phone.sso;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.utils.Constants;

public class LoginSlidesFragment extends Fragment
{

    private int currentPage;
    TextView welcomeView,detailView;
    ImageView bgLogo;
    SSOResources ssoResources;
    /**
     * This listener is attached only in the page 0 branch, so the bgLogo and detailView it shows
     * are the page 0 views assigned there. If the fragment is detached when the animation ends,
     * getActivity returns null, the instanceof test fails and the host is not called.
     */
    Animation.AnimationListener listener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            bgLogo.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
            if(getActivity() instanceof SignInActivity)
            {
                ((SignInActivity) getActivity()).setVisiblility();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    public LoginSlidesFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments must be present. The adapter always sets them, so a fragment created any other
        // way fails here.
        currentPage = getArguments().getInt(SSOConstants.CURRENT_PAGE_KEY);
        ssoResources = SSOResources.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Resources resources = getResources();
        ViewGroup rootView;
            //*** Animating slide -ONE ***
            if(currentPage == 0)
            {
                rootView = (ViewGroup) inflater.inflate( R.layout.homepage_firstslide, container, false);
                ImageView logoView = (ImageView)rootView.findViewById(R.id.ic_logo);
                bgLogo = (ImageView)rootView.findViewById(R.id.bg_login);
                logoView.setImageResource(ssoResources.animImageSource);
                detailView = (TextView) rootView.findViewById(R.id.detail_text);
                welcomeView = (TextView) rootView.findViewById(R.id.welcome_text);
                // Each SSOResources array needs an entry for every page index the pager can show,
                // or this lookup throws ArrayIndexOutOfBoundsException.
                bgLogo.setImageResource(ssoResources.imgSrc[currentPage]);
                detailView.setText(resources.getString(ssoResources.textSrc[currentPage]));
                detailView.setTypeface(Constants.robotoRegular);
                welcomeView.setText(ssoResources.welcomeHeading[currentPage]);
                welcomeView.setTypeface(Constants.robotoBold);
                // Animate the logo only the first time; afterwards just show the views
                if(!SSOConstants.vANIM_FLAG)
                {
                    // The flag is set as soon as the animation starts. Any later rebuild of page
                    // 0, for example when the pager recreates the page, takes the else branch
                    // instead.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.image_anim);
                    animation.setAnimationListener(listener);
                    logoView.startAnimation(animation);
                    SSOConstants.vANIM_FLAG = true;
                }
                else
                {
                    detailView.setVisibility(View.VISIBLE);
                    FragmentActivity activity = getActivity();
                    if(activity instanceof SignInActivity)
                    {
                        ((SignInActivity) activity).setVisiblilityOnly();
                    }
                }
            }
            // Other slides show their image and text
            else
            {
                rootView = (ViewGroup) inflater.inflate( R.layout.homepage_slides, container, false);
                ImageView bgLogo = (ImageView)rootView.findViewById(R.id.slide_image);
                welcomeView = (TextView)rootView.findViewById(R.id.welcome_text);
                detailView = (TextView) rootView.findViewById(R.id.detail_text);
                welcomeView.setText(ssoResources.welcomeHeading[currentPage]);
                welcomeView.setTypeface(Constants.robotoBold);
                TextView detailView = (TextView) rootView.findViewById(R.id.detail_text);
                bgLogo.setImageResource(ssoResources.imgSrc[currentPage]);
                detailView.setText(resources.getString(ssoResources.textSrc[currentPage]));
                detailView.setTypeface(Constants.robotoRegular);
            }
        return rootView;
    }
}
