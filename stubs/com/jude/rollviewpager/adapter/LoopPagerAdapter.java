// Stand-in for RollViewPager's LoopPagerAdapter (not served): pages the views the project's
// adapter builds, getView(container, position) for each of its getRealCount() pages, and reports a tap on a
// page to the RollPagerView's item click listener. The pages do not wrap round.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    /** The view of one page. */
    public abstract View getView(ViewGroup container, int position);

    /** The number of pages. */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = getView(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rollPagerView.performItemClick(position);
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
