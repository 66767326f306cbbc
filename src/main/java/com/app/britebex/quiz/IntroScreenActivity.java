/*
 * Shows a swipeable pager of intro images with a circle page indicator, taking portrait or
 * landscape image sets from R.bool.isMobile. When the intent sets EXTRA_FROM_SETTINGS to true, the
 * cancel button shows from the start. Otherwise skip shows until the last page is selected, and
 * then it swaps to cancel. Either button simply finishes the activity.
 */
package com.app.britebex.quiz;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.app.britebex.quiz.constant.Constant;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroScreenActivity extends BaseActivity implements OnClickListener {

	public final static String EXTRA_FROM_SETTINGS = "extra_from_settings";
	/**
	 * Image resource ids for the pages, one per page, filled by setConfiguration and read by the
	 * adapter.
	 */
	public int[] intro_screen_ids;
	private boolean fromSettings;
	private ImageView cancelButton;
	private TextView skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_intro_screen);
		// Must run before setAdapter below, because it fills intro_screen_ids, whose length
		// getCount returns.
		setConfiguration();

		// The Intro Screens can be canceled by tapping outside the view
		setFinishOnTouchOutside(true);

		cancelButton = findViewById(R.id.cancel);
		skipButton = findViewById(R.id.skip);

		// fromSettings stays false when the intent carries no extras or lacks the key.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			fromSettings = bundle.getBoolean(EXTRA_FROM_SETTINGS);
		}

		if(fromSettings)
		{

			cancelButton.setVisibility(View.VISIBLE);
			skipButton.setVisibility(View.GONE);
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.VISIBLE);
		}
		cancelButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		ViewPager viewPager = findViewById(R.id.view_pager);

		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if(!fromSettings)
				{
					// This is true on the last page: with 4 images, selecting position 3 gives 3 +
					// 1 == 4. The swap is one-way, so paging back does not bring skip back.
					if(position + 1 == IntroScreenActivity.this.intro_screen_ids.length)
					{
						cancelButton.setVisibility(View.VISIBLE);
						skipButton.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		viewPager.setAdapter(new ViewPagerAdapter());

		CirclePageIndicator indicator = findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		// Get the device's density scale
		final float density = getResources().getDisplayMetrics().density;

		indicator.setBackgroundColor(Color.TRANSPARENT);
		// These setters take pixels, so the values are scaled by density; at density 2.0 the dot
		// radius is 10 px.
		indicator.setRadius(5 * density);
		indicator.setPageColor(Color.TRANSPARENT);

		indicator.setFillColor(Color.WHITE);
		indicator.setStrokeColor(Color.WHITE);

		// Set the stroke width of the current page, scaled by density.
		indicator.setStrokeWidth(1 * density);
	}

	class ViewPagerAdapter extends PagerAdapter {

		LayoutInflater inflater;

		public ViewPagerAdapter() {

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return intro_screen_ids.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is freshly inflated, and the view itself is returned as the page key.
			// isViewFromObject matches that key by identity, and destroyItem removes the same
			// view.
			View view = inflater.inflate(R.layout.intro_screen_cell, null);

			ImageView image = view.findViewById(R.id.image);
			image.setImageResource(intro_screen_ids[position]);

			container.addView(view, 0);
			return view;
		}

	}
	public void setConfiguration(){

		// Set screen  orientation based on the mobile/tablet

		if(getResources().getBoolean(R.bool.isMobile)){
			intro_screen_ids = Constant.port_intro_screen_ids;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		}else{
			intro_screen_ids = Constant.land_intro_screen_ids;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

	}

	@Override
	public void onClick(View v) {

		// Both buttons lead to the same exit.
		if (v.getId() == R.id.cancel) {
			navigateToFlow();
		}else if (v.getId() == R.id.skip) {
			navigateToFlow();
		}
	}
	private void navigateToFlow()
	{
		finish();
	}

}
