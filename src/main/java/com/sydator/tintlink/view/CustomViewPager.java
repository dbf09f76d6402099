/*
 * A ViewPager subclass that only forwards the two standard constructors to its parent, so it pages
 * exactly like ViewPager and can be inflated from layout XML.
 */
package com.sydator.tintlink.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that activity_control inflates for the white and colour pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
