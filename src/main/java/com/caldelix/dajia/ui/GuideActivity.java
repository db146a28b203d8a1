/*
 * Shows five full-screen guide images in a swipeable pager with a circle indicator. The int tag
 * extra, 1 when absent, decides whether the last page shows a close button. Pressing that button
 * stores "false" under the guide_activity key in the my_pref preferences, opens MainActivity and
 * finishes this screen. With tag 0 the button never appears, so the pages can only be viewed and
 * left with back.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.widget.CirclePageIndicator;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private ViewPager viewPager;
	private CirclePageIndicator pagerIndicator;

	/**
	 * Page order for the pager; the length sets the page count, and the last entry is the only
	 * page that can carry the close button.
	 */
	private int[] images = new int[] { R.drawable.guide_bg_one,R.drawable.guide_bg_two, R.drawable.guide_bg_three,
			R.drawable.guide_bg_four, R.drawable.guide_bg_open };

	public static void active(Context context,int tag) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("tag",tag);
		context.startActivity(intent);
	}

	/**
	 * Stays 1 when the intent has no extras; only 0 hides the close button.
	 */
	private int tag =1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.copy_of_activity_guide);
		Bundle bundle = getIntent().getExtras();//去得intent中的Bundle对象
		if(bundle!=null)  
			tag=bundle.getInt("tag");//取key为tag的int类型的值  

		viewPager = (ViewPager) findViewById(R.id.mainpage_recommend_test);
		pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator_one);
		viewPager.setAdapter(new GuidePageAdapter());
		pagerIndicator.setViewPager(viewPager);
	}

	private View.OnClickListener Button_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			setGuided();
			Intent mIntent = new Intent();
			mIntent.setClass(GuideActivity.this, MainActivity.class);
			startActivity(mIntent);
			GuideActivity.this.finish();
		}
	};


	/**
	 * commit writes synchronously, so the value is stored before MainActivity starts; it is saved
	 * as the string "false", so readers must compare it as a string.
	 */
	private void setGuided() {
		SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}

	class GuidePageAdapter extends PagerAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(GuideActivity.this);

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page itself as the key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.viewpager_page_open,
					container, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			imageView.setImageResource(images[position]);

			// The page is added before the button setup, and the same view is returned as the
			// pager's key for destroyItem to remove later.
			container.addView(imageLayout, 0);
			// With five images this matches only position 4. Each page is inflated fresh, so the
			// button made visible here never shows on other pages.
			if (position == images.length - 1 && tag!=0) {
				Button btn = (Button) imageLayout
						.findViewById(R.id.btn_close_guide);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(Button_OnClickListener);
			}
			return imageLayout;
		}
	}
}
