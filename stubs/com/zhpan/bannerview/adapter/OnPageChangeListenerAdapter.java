// Stand-in for com.zhpan.bannerview.adapter.OnPageChangeListenerAdapter (zhpan BannerViewPager
// library, not served by a registry): a page change listener whose methods do nothing, so callers
// override only what they need.
package com.zhpan.bannerview.adapter;

import android.support.v4.view.ViewPager;

public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
