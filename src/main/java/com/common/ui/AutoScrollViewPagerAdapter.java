package com.common.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter for AutoScrollViewPager: subclasses build each page's view in
 * instantiateItem(int); adding it to and removing it from the pager is done here.
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {

    public AutoScrollViewPagerAdapter(AutoScrollViewPager autoScrollViewPager) {
    }

    public abstract View instantiateItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = instantiateItem(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
