/*
 * Shows three guide pages in a ViewPager, each a fragment served by FragmentAdapter, with a row of
 * three dots below them. A page change listener moves the highlighted dot to the current page and
 * hides the dot row on the last page, where GuideThreeFragment leads on to login.
 */
package com.pelnemex.company.components.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页,使用ViewPager切换
 */

public class GuideActivity extends BaseActivity {
    private ViewPager       viewPager;
    private LinearLayout    indicatorLayout;
    private ImageView       indicatorOne;
    private ImageView       indicatorTwo;
    private ImageView       indicatorThree;
    private GuideOneFragment guideOneFragment;
    private GuideTwoFragment guideTwoFragment;
    private GuideThreeFragment guideThreeFragment;

    /**
     * 切换导航栏高亮
     *
     * @param oneResID   图片地址
     * @param twoResID   图片地址
     * @param threeResID 图片地址
     */
    private void setIndicatorBackgrounds(int oneResID, int twoResID, int threeResID) {
        indicatorOne.setBackgroundResource(oneResID);
        indicatorTwo.setBackgroundResource(twoResID);
        indicatorThree.setBackgroundResource(threeResID);
    }

    private void initViews() {
        viewPager = findView(R.id.view_pager);
        indicatorLayout = findView(R.id.ll_indicator);
        indicatorOne = findView(R.id.iv_one);
        indicatorTwo = findView(R.id.iv_two);
        indicatorThree = findView(R.id.iv_three);
    }

    /**
     * 初始化三个引导页
     */
    private void initPages() {
        // The list order fixes the page order: position 0 is the first guide page and 2 is the
        // last.
        List<Fragment> fragmentList = new ArrayList<>();
        guideOneFragment = new GuideOneFragment();
        guideTwoFragment = new GuideTwoFragment();
        guideThreeFragment = new GuideThreeFragment();
        fragmentList.add(guideOneFragment);
        fragmentList.add(guideTwoFragment);
        fragmentList.add(guideThreeFragment);
        // The adapter gets this same list, so its count is 3 and getItem maps each position
        // straight to these fragments.
        viewPager.setAdapter(new FragmentAdapter(fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // ViewPager does not call this for the page shown at start, so the dots look as the
            // layout draws them until the first page change.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Positions 0 and 1 make the row visible again, because swiping back from the
                    // last page would otherwise leave it hidden.
                    case 0:
                        indicatorLayout.setVisibility(View.VISIBLE);
                        setIndicatorBackgrounds(R.drawable.indicator_select, R.drawable.indicator_unselect, R
                                .drawable.indicator_unselect);
                        break;
                    case 1:
                        indicatorLayout.setVisibility(View.VISIBLE);
                        setIndicatorBackgrounds(R.drawable.indicator_unselect, R.drawable.indicator_select, R
                                .drawable.indicator_unselect);
                        break;
                    // The last page updates the dots, then hides the whole row.
                    case 2:
                        setIndicatorBackgrounds(R.drawable.indicator_unselect, R.drawable.indicator_unselect, R
                                .drawable.indicator_select);
                        indicatorLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Returns true to the BaseActivity hook; what that changes is decided in BaseActivity.
     */
    @Override
    public boolean isStatusBarCustom() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Views must be bound before initPages, which uses viewPager and the dots.
        initViews();
        initPages();
    }

    /**
     * Inner rather than static, so its constructor can reach the activity's support
     * FragmentManager.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        public FragmentAdapter(List<Fragment> fragments) {
            // The pager's fragments are managed by this activity's support FragmentManager.
            super(GuideActivity.this.getSupportFragmentManager());
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // position must lie in 0..size-1, or List.get throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
