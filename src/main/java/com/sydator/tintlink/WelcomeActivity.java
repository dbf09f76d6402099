/*
 * Plays a two-step splash: the image fades from full to faint over one second on bg1, then fades
 * back in over one second on bg3, and after that the main light screen opens and the splash
 * finishes. The same listener handles both animations, and isFirst tells the two steps apart.
 */
package com.sydator.tintlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sydator.smartbulbs.R;

public class WelcomeActivity extends Activity implements Animation.AnimationListener {
	private ImageView bgImg;
	private final int FIRST_DELAY = 1000;
	private final int SECOND_DELAY = 1000;
	/**
	 * True during the fade-out and false during the fade-in, so each start and end callback picks
	 * its step.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		bgImg = (ImageView) findViewById(R.id.welcome_bg_img);

		AlphaAnimation anima = new AlphaAnimation(1.0f, 0.1f);
		anima.setDuration(FIRST_DELAY);
		bgImg.startAnimation(anima);
		anima.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (isFirst) {
			bgImg.setBackgroundResource(R.drawable.bg1);
		} else {
			bgImg.setBackgroundResource(R.drawable.bg3);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The end of the first step starts the second, and the end of the second leaves the
		// splash.
		if (isFirst) {
			isFirst = false;
			AlphaAnimation anima = new AlphaAnimation(0.1f, 1.0f);
			anima.setDuration(SECOND_DELAY);
			bgImg.startAnimation(anima);
			anima.setAnimationListener(this);
		} else {
			Intent intent = new Intent(this, MarlightActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
