/*
 * Shows a swipeable set of introduction images with previous and next buttons. The ALL_INTRODUCE
 * extra chooses between five pages and a single page; the single-page case changes the title and
 * hides next. The image views are built in onCreate before the adapter is set, because the adapter
 * takes its count and pages from imgs. The page listener hides the button at each end.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydator.smartbulbs.R;

/**
 * 显示一组介绍图片的界面
 */
public class IntroduceActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key; when it is absent or false, the single-image variant is shown.
     */
    public static final String ALL_INTRODUCE="all_introduce";

    private ImageView[] imgs;

    private final int[] allIntroIds = { R.drawable.intro_0, R.drawable.intro_1,
            R.drawable.intro_2, R.drawable.intro_3, R.drawable.intro_4 };

    private final int[] functionIntroIds={R.drawable.func_introduce};

    private ViewPager infoVpg;

    private Button preBtn;

    private Button nextBtn;

    private TextView titleTev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        initUI();
        // The background colour is looked up once and applied to every image view.
        int blueBg = this.getResources().getColor(R.color.blue_bg);
        boolean isAllIntro=getIntent().getBooleanExtra(ALL_INTRODUCE, false);
        if (isAllIntro) {
            imgs = new ImageView[allIntroIds.length];
            for (int i = 0; i < allIntroIds.length; i++) {
                imgs[i] = new ImageView(this);
                imgs[i].setImageResource(allIntroIds[i]);
                imgs[i].setBackgroundColor(blueBg);
            }
        }else {
            titleTev.setText(R.string.efeitos);
            nextBtn.setVisibility(View.INVISIBLE);
            imgs = new ImageView[functionIntroIds.length];
            for (int i = 0; i < functionIntroIds.length; i++) {
                imgs[i] = new ImageView(this);
                imgs[i].setImageResource(functionIntroIds[i]);
                imgs[i].setBackgroundColor(blueBg);
            }
        }
        // The adapter is attached only after imgs is filled, since getCount reads its length.
        infoVpg.setAdapter(adapter);
    }

    private void initUI() {
        preBtn = (Button) findViewById(R.id.introduce_pre_btn);
        nextBtn = (Button) findViewById(R.id.introduce_next_btn);
        infoVpg = (ViewPager) findViewById(R.id.introduce_info_vpg);
        titleTev=(TextView) findViewById(R.id.introduce_title_tev);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        infoVpg.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View view) {
        // The buttons move the pager one page back or forward from the current item.
        if (view == preBtn) {
            int cur = infoVpg.getCurrentItem();
            infoVpg.setCurrentItem(cur - 1);
        } else if (view == nextBtn) {
            int cur = infoVpg.getCurrentItem();
            infoVpg.setCurrentItem(cur + 1);
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Position 0 hides previous and the last position hides next; any other page shows
            // both. With five images, moving from page 0 to page 1 makes previous visible again.
            if (position == 0) {
                preBtn.setVisibility(View.INVISIBLE);
            } else if (position == imgs.length - 1) {
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                preBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the prebuilt ImageView, added when the pager asks for it, removed again
            // in destroyItem, and used as its own key.
            container.addView(imgs[position]);
            return imgs[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imgs[position]);
        }

        @Override
        public int getCount() {
            return imgs.length;
        }
    };

}
