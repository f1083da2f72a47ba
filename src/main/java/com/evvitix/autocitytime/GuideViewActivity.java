/*
 * Shows a three-page swipeable intro the first time the app runs, then hands off to MainActivity;
 * on later launches it goes straight there. A flag in the private "guide_view" preferences decides
 * which path onCreate takes. The flag is written before the intro is shown, so leaving the intro
 * without pressing the enter button still counts as having seen it. The pager builds each page as
 * a plain TextView from PAGES. Both the enter button and the skip path end in startMain, which
 * finishes this activity.
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitix.citytest.R;

/**
 * 引导页：第一次运行时显示，之后直接进入主界面
 */
public class GuideViewActivity extends BaseActivity {
    /**
     * Page captions. Their count sets the pager's page count, and their index picks each page's
     * background colour.
     */
    private static final String[] PAGES = {"发现身边的优惠活动", "记录分享你的时光流", "城市生活，一手掌握"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("guide_view", MODE_PRIVATE);
        // The default false means a fresh install, or cleared app data, shows the intro.
        if (sp.getBoolean("isShown", false)) {
            startMain();
            return;
        }
        // commit writes synchronously, so the flag is stored before the layout is inflated.
        sp.edit().putBoolean("isShown", true).commit();
        setContentView(R.layout.guide_view);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide_view);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the view it added, so an
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView tv = new TextView(GuideViewActivity.this);
                tv.setText(PAGES[position]);
                tv.setTextSize(24);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                // Even positions get the orange colour and odd ones the blue, so pages 0, 1 and 2
                // show orange, blue, orange.
                tv.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#DF7D47" : "#3A9BD9"));
                // The view must be added to the container here. destroyItem later removes the same
                // object.
                container.addView(tv);
                return tv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        findViewById(R.id.btn_guide_view_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMain();
            }
        });
    }

    /**
     * Finishing this activity means Back from MainActivity does not return to the guide.
     */
    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
