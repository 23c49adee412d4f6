/*
 * A ViewPager whose page changes can be limited: touch drags go to the standard pager only while
 * paging is enabled, and every programmatic page change jumps without animation. setPagingEnabled
 * sets the flag that both touch overrides read, and it can change at any time.
 */
package com.torvobex.kids.CustomLayouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while paging is disabled means the pager never claims a drag, so its
        // child views still get their touches.
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }
    
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false); // false will not trigger smooth scrolling
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored, so both overloads always jump straight to the
        // page.
        super.setCurrentItem(item, false);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
