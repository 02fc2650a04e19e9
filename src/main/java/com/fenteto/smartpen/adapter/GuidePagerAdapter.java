/*
 * Serves a fixed, caller-built list of views as ViewPager pages. instantiateItem adds the view at
 * a position to the pager and returns that same view as the page key. isViewFromObject matches
 * keys by identity, and destroyItem removes the view again.
 */
package com.fenteto.smartpen.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so views
     * added to or removed from that list change the page count only after notifyDataSetChanged.
     */
    private List<View> mViewList = new ArrayList<>();

    public GuidePagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        ((ViewPager) container).removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ((ViewPager) container).addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
