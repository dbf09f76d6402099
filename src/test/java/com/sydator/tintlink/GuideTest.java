/*
 * Walks the five-page guide opened from the home screen, checking that previous is hidden on the
 * first page, next is hidden on the last, and both show in between.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydator.smartbulbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void fivePagesWithPreviousAndNext() throws Exception {
        Phone.setUp();
        MarlightActivity home = Phone.home();
        home.findViewById(R.id.marlight_introduce_btn).performClick();
        IntroduceActivity guide = Phone.follow(home);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.introduce_info_vpg);
        View pre = guide.findViewById(R.id.introduce_pre_btn);
        View next = guide.findViewById(R.id.introduce_next_btn);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.INVISIBLE, pre.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, pre.getVisibility());
        // Each later click comes after 600 ms of fake clock time; with the first click, four
        // presses reach the last page, index 4.
        for (int i = 0; i < 3; i++) {
            Phone.run(600);
            next.performClick();
        }
        assertEquals(4, pages.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());

        Phone.run(600);
        pre.performClick();
        assertEquals(3, pages.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        // The walk back mirrors it: four presses of previous return to page 0 and hide that button
        // again.
        for (int i = 0; i < 3; i++) {
            Phone.run(600);
            pre.performClick();
        }
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.INVISIBLE, pre.getVisibility());
    }
}
