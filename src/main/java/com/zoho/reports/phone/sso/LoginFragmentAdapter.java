/*
 * Supplies the welcome-slide pages. Each position gets a new LoginSlidesFragment carrying its page
 * index, and the page count comes from the shared SSOConstants.vSLIDE_SIZE.
 */
package com.zoho.reports.phone.sso;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoginFragmentAdapter extends FragmentPagerAdapter
{
    int currentPage;
    public LoginFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Records the last position handed to getItem. That is the page being created, which is
        // not necessarily the one on screen.
        this.currentPage = position;
        Fragment fragment = new LoginSlidesFragment();
        Bundle args = new Bundle();
        args.putInt(SSOConstants.CURRENT_PAGE_KEY,position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount()
    {
        return SSOConstants.vSLIDE_SIZE;
    }
    public int getCurrentPage()
    {
        return this.currentPage;
    }
}
