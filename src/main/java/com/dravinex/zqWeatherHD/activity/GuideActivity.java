/*
 * First-run guide: a ViewPager of five pages inflated from one layout, with next buttons and entry
 * animations on images in the activity layout. GuidePagerAdapter and GuidePageChangeListener are
 * built with this activity, and the package-visible fields are the state open to them. The next
 * buttons move the pager one page past currentPage. The back key opens MainActivity with a fade
 * and finishes. Every pause stores guideVersion 4 in the "MyPref" preferences, so leaving by any
 * route records it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqUtil.view.AqiView;
import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	/**
	 * The five page views in pager order, so the list index equals the page position.
	 */
	ArrayList pageViews;
	/**
	 * Children of the anim_guide_item set; indexes 0 to 3 are started on imageOne to imageFour
	 * when the screen opens.
	 */
	List<Animation> animations;
	RelativeLayout layoutFirst, layoutSecond, layoutThird, layoutFourth;
	ImageView imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, imageSeven, imageEight;
	AqiView aqiView;
	ImageView nextButtonOne, nextButtonTwo;
	TranslateAnimation slideLeft, slideRight;
	/**
	 * Starts at 0; onClick moves the pager to currentPage + 1.
	 */
	int currentPage = 0;
	int lastPage = 0;

	@Override
	public void onClick(View v) {
		// Both next buttons advance one page with smooth scrolling. For example, with currentPage
		// 2 the pager goes to item 3.
		if (v.getId() == R.id.guideBtn1 || v.getId() == R.id.guideBtn2) {
			pager.setCurrentItem(currentPage + 1, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// The cast requires the root of anim_guide_item to be a set.
		AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_guide_item);
		// The children are taken out of the set so each can run on its own view rather than as one
		// combined animation.
		animations = set.getAnimations();

		pageViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		// All five pages share one layout. Only the first four get a background image, so page4
		// keeps the layout's own.
		RelativeLayout page0 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		RelativeLayout page1 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		RelativeLayout page2 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		RelativeLayout page3 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);
		RelativeLayout page4 = (RelativeLayout) inflater.inflate(R.layout.guide_page_layout, null);

		((ImageView) page0.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.guide_bg_0);
		((ImageView) page1.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.guide_bg_1);
		((ImageView) page2.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.guide_bg_2);
		((ImageView) page3.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.guide_bg_3);

		pageViews.add(page0);
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		pageViews.add(page4);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GuidePagerAdapter(this));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
		// currentPage is 0 here, so this selects the first page.
		pager.setCurrentItem(currentPage, true);

		layoutFirst = (RelativeLayout) findViewById(R.id.layoutFirst);
		layoutSecond = (RelativeLayout) findViewById(R.id.layoutSecond);
		layoutThird = (RelativeLayout) findViewById(R.id.layoutThird);
		layoutFourth = (RelativeLayout) findViewById(R.id.layoutFourth);

		imageOne = (ImageView) findViewById(R.id.imageOne);
		imageTwo = (ImageView) findViewById(R.id.imageTwo);
		imageThree = (ImageView) findViewById(R.id.imageThree);
		imageFour = (ImageView) findViewById(R.id.imageFour);

		imageFive = (ImageView) findViewById(R.id.imageFive);
		imageSix = (ImageView) findViewById(R.id.imageSix);
		imageSeven = (ImageView) findViewById(R.id.imageSeven);
		imageEight = (ImageView) findViewById(R.id.imageEight);
		aqiView = (AqiView) findViewById(R.id.aqiView);

		nextButtonOne = (ImageView) findViewById(R.id.guideBtn1);
		// guideBtn2 lives inside page3, unlike guideBtn1, which is in the activity layout.
		nextButtonTwo = (ImageView) page3.findViewById(R.id.guideBtn2);

		nextButtonOne.setOnClickListener(this);
		nextButtonTwo.setOnClickListener(this);

		// slideLeft shifts a view from its place by one full parent width to the left over 300 ms;
		// slideRight does the same to the right.
		slideLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
				-1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		slideLeft.setDuration(300);

		slideRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
				1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		slideRight.setDuration(300);

		// The first group is shown and its four images animated at once, since opening the guide
		// is not a page change.
		layoutFirst.setVisibility(View.VISIBLE);
		imageOne.startAnimation(animations.get(0));
		imageTwo.startAnimation(animations.get(1));
		imageThree.startAnimation(animations.get(2));
		imageFour.startAnimation(animations.get(3));
	}

	@Override
	public boolean onKeyDown(int vkCode, KeyEvent event) {
		if (vkCode == KeyEvent.KEYCODE_BACK) {
			// MainActivity is started before finish, so the fade runs between the two screens.
			startActivity(new Intent(this, MainActivity.class));
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			return true;
		} else {
			return super.onKeyDown(vkCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Written on every pause; commit writes the value synchronously before the pause goes on.
		SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("guideVersion", 4);
		et.commit();
		super.onPause();
	}

}
