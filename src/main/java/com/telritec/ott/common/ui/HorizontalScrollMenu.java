/*
 * Pairs a horizontally scrolling row of radio-button tabs with a ViewPager. setAdapter, or
 * notifyDataSetChanged with a different adapter, builds one tab per page titled by getPageTitle. A
 * tab click moves the pager, and the pager's page listener calls checkItem, which colours the
 * current tab and scrolls it to the centre. The checked colour is kept in a field so
 * setCheckedBackground can repaint at once.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telritec.ott.common.R;

/*
 * 类的描述：横向滚动的标签栏加ViewPager，每页一个标签（取自适配器的页标题），选中的标签使用选中背景色
 */
public class HorizontalScrollMenu extends LinearLayout {

	private HorizontalScrollView hsv_menu;
	private RadioGroup rg_items;
	private HorizontalScrollMenuViewPager vp_content;
	private int mCheckedBackground = Color.TRANSPARENT;

	public HorizontalScrollMenu(Context context) {
		this(context, null);
	}

	public HorizontalScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching to this LinearLayout puts the layout's views inside it, which is why the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.horizontal_scroll_menu, this, true);
		hsv_menu = (HorizontalScrollView) findViewById(R.id.hsv_menu);
		rg_items = (RadioGroup) findViewById(R.id.rg_items);
		vp_content = (HorizontalScrollMenuViewPager) findViewById(R.id.vp_content);
		// Keeps the tabs in step with swipes, and with tab clicks whenever setCurrentItem actually
		// changes the page.
		vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkItem(position);
			}
		});
	}

	/**
	 * 设置内容页是否支持滑动
	 */
	public void setSwiped(boolean swiped) {
		vp_content.setSwiped(swiped);
	}

	/**
	 * 设置标签栏的可见性（View.VISIBLE / View.GONE）
	 */
	public void setTitleTab(int visibility) {
		hsv_menu.setVisibility(visibility);
	}

	public void setCheckedBackground(int color) {
		mCheckedBackground = color;
		checkItem(vp_content.getCurrentItem());
	}

	public void setAdapter(PagerAdapter adapter) {
		vp_content.setAdapter(adapter);
		initItems(adapter);
	}

	/**
	 * 适配器数据变化后刷新内容页和标签
	 */
	public void notifyDataSetChanged(PagerAdapter adapter) {
		// A different adapter needs the full setAdapter path. The same adapter only needs the
		// pager notified and the tabs rebuilt.
		if (vp_content.getAdapter() != adapter) {
			setAdapter(adapter);
			return;
		}
		adapter.notifyDataSetChanged();
		initItems(adapter);
	}

	private void initItems(PagerAdapter adapter) {
		// Tabs are rebuilt from scratch, so the row always matches the adapter's current count and
		// titles.
		rg_items.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			RadioButton item = (RadioButton) inflater.inflate(R.layout.horizontal_scroll_menu_item, rg_items, false);
			item.setText(adapter.getPageTitle(i));
			// The loop index is copied into a final local because the anonymous listener cannot
			// capture i; each tab keeps its own page.
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_content.setCurrentItem(position);
				}
			});
			rg_items.addView(item);
		}
		// Fresh tabs start unchecked, so the current page's tab is marked again here.
		checkItem(vp_content.getCurrentItem());
	}

	/**
	 * Styles every tab so only the one at position looks selected; a position outside the tabs
	 * leaves all of them grey and skips the scroll.
	 */
	private void checkItem(int position) {
		for (int i = 0; i < rg_items.getChildCount(); i++) {
			RadioButton item = (RadioButton) rg_items.getChildAt(i);
			item.setChecked(i == position);
			item.setBackgroundColor(i == position ? mCheckedBackground : Color.TRANSPARENT);
			item.setTextColor(i == position ? Color.WHITE : Color.GRAY);
		}
		// A 200 px tab at left 500 in a 600 px wide row scrolls to 500 - (600 - 200) / 2 = 300,
		// which centres it.
		View checked = rg_items.getChildAt(position);
		if (checked != null) {
			// Keeps the checked tab in view when the row is wider than the screen.
			hsv_menu.smoothScrollTo(checked.getLeft() - (hsv_menu.getWidth() - checked.getWidth()) / 2, 0);
		}
	}
}
