// Stand-in for RollViewPager's item click listener (not served).
package com.jude.rollviewpager;

public interface OnItemClickListener {

    /** onItemClick(position): the page at this position was tapped. */
    void a(int position);
}
