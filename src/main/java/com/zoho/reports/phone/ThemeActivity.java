package com.zoho.reports.phone;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.activities.FlexboxAdapter;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour theme picker of the settings tab. A tapped colour is saved as the app and tab theme and
 * marked as changed; back on the landing screen the settings tab restarts it with the new theme.
 */
public class ThemeActivity extends AppBaseActivity implements FlexboxAdapter.ThemeCallBack {

    /**
     * The themes and the colours shown for them, in the same order.
     */
    private static final int[] THEMES = {R.style.AppTheme_NoActionBar_Red, R.style.AppTheme_NoActionBar_Blue,
            R.style.AppTheme_NoActionBar_Green, R.style.AppTheme_NoActionBar_Orange, R.style.AppTheme_NoActionBar_Violet};
    private static final int[] COLORS = {R.color.Red, R.color.theme_blue, R.color.theme_green, R.color.theme_orange,
            R.color.theme_violet};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_theme);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.screens_theme);

        List<Integer> colors = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < THEMES.length; i++) {
            colors.add(ContextCompat.getColor(this, COLORS[i]));
            if (THEMES[i] == AppUtil.instance.getTheme()) {
                selected = i;
            }
        }
        RecyclerView colorList = findViewById(R.id.screens_theme_colors);
        colorList.setLayoutManager(new FlexboxLayoutManager(this));
        colorList.setAdapter(new FlexboxAdapter(this, colors, this, selected));
    }

    @Override
    public void onThemeClick(int color, int position) {
        AppUtil.instance.setTheme(THEMES[position]);
        AppUtil.instance.setTabTheme(THEMES[position]);
        AppUtil.setThemeChanged(true);
    }
}
