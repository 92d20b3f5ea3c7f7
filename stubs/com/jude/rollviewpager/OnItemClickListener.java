// Stand-in for RollViewPager's item click listener (not served).
package com.jude.rollviewpager;

public interface OnItemClickListener {

    /** The page at this position was tapped. */
    void onItemClick(int position);
}
