/*
 * Shows the first-run guide as a swipeable ViewPager on the guide layout.
 */
package com.telritec.ott.phone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页：第一次启动时翻看的几页介绍，最后一页进入注册界面
 */
public class GuideActivity extends Activity {

	public ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		vp = (ViewPager) findViewById(R.id.vp_content);
		// The list passed to the adapter holds no views at this point.
		vp.setAdapter(new ViewPagerAdapter(new ArrayList<View>(), this));
	}
}
