/*
 * Shows a grid of movies for the node passed under NODE_ID, with a New/Hot/Pop tab group, an
 * optional category filter and a footer pull that loads more. Each load goes through
 * AbsLoadDataHelp: loadData runs off the main thread and loadDataCompleted on it, per the comments
 * in this class. mType picks which of currProvider's three list loads is used, and the category
 * filter swaps currProvider. mLoadSeq lets only the newest load update the grid. onActivityCreated
 * wires the views and starts both the category load and the first New list, and onDestroyView
 * clears the views.
 */
package com.telritec.ott.phone.frame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.bitmapfun.ui.RecyclingGridView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.PullToRefreshView;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.MovieProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.recommend.adapter.MovieAdapter;
import com.telritec.ott.phone.search.SearchActivity;

import java.util.List;

public class MovieListFragmentNew extends BaseFragment {
	public static final String NODE_ID = "NODE_ID";
	public static final String TITLE_ID = "TITLE_ID";
	private RadioGroup mRadioGroup;
	private CheckBox mMoreCheckBox;
	private RadioGroup mSelectGroup;
	private RecyclingGridView mGridView;
	private PullToRefreshView refresh_view;
	private List<DataMovieInfo> mMovieList;
	private MovieProvider mProvider;
	/**
	 * Provider whose lists are shown. It starts as mProvider (the NODE_ID node) and is replaced by
	 * a category's provider when one is picked in mSelectGroup.
	 */
	private MovieProvider currProvider;
	private Activity mActivity;
	private FragmentManager fm;
	private MovieAdapter mAdapter;
	private ImageFetcher fetcher;
	/**
	 * When true, loadData skips the cached list and always asks the provider. The footer refresh
	 * sets it, and each tab change clears it.
	 */
	private boolean nextPage = false;
	private List<NodeInfo> listNodeInfo = null;
	/**
	 * Incremented for each list load. Only the load holding the latest value applies its result.
	 */
	private int mLoadSeq = 0;

	/**
	 * A footer pull reloads the current tab's list with nextPage set, so the request goes to the
	 * provider instead of returning cached data.
	 */
	private PullToRefreshView.OnFooterRefreshListener refreshLister = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			nextPage = true;
			if (mType == 1) {
				getDataMovieList(currProvider.newMovieListLoad, null);
			} else if (mType == 2) {
				getDataMovieList(currProvider.hotMovieListLoad, null);
			} else if (mType == 3) {
				getDataMovieList(currProvider.popMovieListLoad, null);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			String nodeId = getArguments().getString(NODE_ID);
			mProvider = MovieProvider.getInstance(nodeId);
			currProvider = mProvider;
		}
		if (mActivity == null) {
			mActivity = getActivity();
		}

		fm = getFragmentManager();
		// Set image cache parameters size
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				mActivity, ".thumbs"); // SD card cachename .thumbs
		// Gives the in-memory bitmap cache 30 percent of the app's available memory; thumbnails
		// are also cached on disk under ".thumbs".
		cacheParams.setMemCacheSizePercent(0.3f);
		// Built only when absent. onDestroy closes and nulls it, so a later onActivityCreated
		// creates a fresh one.
		if (fetcher == null) {
			fetcher = new ImageFetcher(mActivity,
					AvitApplication.getPhoneImageWidth(),
					AvitApplication.getPhoneImageHeight());
			fetcher.addImageCache(fm, cacheParams);
			fetcher.setLoadingImage(R.drawable.haibao_na);
			fetcher.setImageFadeIn(true);
		}

		refresh_view = (PullToRefreshView) mActivity
				.findViewById(R.id.prv_refresh);
		refresh_view.setOnFooterRefreshListener(refreshLister);

		mSelectGroup = (RadioGroup) mActivity
				.findViewById(R.id.selectLayout);

		mRadioGroup = (RadioGroup) mActivity.findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Each tab resets nextPage, so switching tabs returns that tab's cached list when
				// it has one instead of fetching another page.
				case R.id.radioNew:
					mType = 1;
					nextPage = false;
					getDataMovieList(currProvider.newMovieListLoad, null);
					break;
				case R.id.radioHot:
					mType = 2;
					nextPage = false;
					getDataMovieList(currProvider.hotMovieListLoad, null);
					break;
				case R.id.radioPop:
					mType = 3;
					nextPage = false;
					getDataMovieList(currProvider.popMovieListLoad, null);
					break;
				default:
					break;
				}
			}
		});
		mMoreCheckBox = (CheckBox) mActivity.findViewById(R.id.checkBox);
		mMoreCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The filter row is shown only while the box is checked and at least one
						// category has loaded; with no categories it stays hidden.
						if (isChecked && listNodeInfo != null
								&& listNodeInfo.size() > 0) {
							mSelectGroup.setVisibility(View.VISIBLE);
						} else {
							mSelectGroup.setVisibility(View.GONE);
						}

					}
				});

		refresh_view.onFooterRefreshComplete();

		mGridView = (RecyclingGridView) mActivity.findViewById(R.id.gridView);
		if (mAdapter == null) {
			mAdapter = new MovieAdapter();
		}
		mAdapter.setImageFetcher(fetcher);
		mGridView.setImageFetcher(fetcher);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mMovieList, which is the same list last handed to the adapter
				// in getDataMovieList.
				Switch2Detail(mMovieList.get(position));
			}
		});

		AbsLoadDataHelp getNodeInfoPrdDataHelp = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {// 主线程执行
				// A null result or a MessageCode (from a ProviderException) leaves listNodeInfo
				// unset, so no filter buttons are built.
				if (obj != null && !(obj instanceof MessageCode)) {
					listNodeInfo = (List<NodeInfo>) obj;
					getNodeInfoLayout(listNodeInfo);
				}
			}

			// 子线程执行
			@Override
			public Object loadData() {
				Object obj = null;
				try {
					obj = mProvider.nodeInfosPrdLoad.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					obj = e.getExceptionObject();
				}
				return obj;
			}
		};
		// Categories load in parallel with the first movie list below; neither waits for the
		// other.
		getNodeInfoPrdDataHelp.start();
		// 初始化首页数据
		getDataMovieList(currProvider.newMovieListLoad, null);
	}

	/**
	 * 1, 2 and 3 select the New, Hot and Pop loads. It starts at 1 to match the first load in
	 * onActivityCreated.
	 */
	private int mType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.movie_layout_new, container, false);
		TextView txv = (TextView) v.findViewById(R.id.tv_title);
		String title = getArguments().getString(TITLE_ID);
		txv.setText(title);
		v.findViewById(R.id.ibtn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(getActivity(),
								SearchActivity.class);
						startActivity(it);
					}
				});
		v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPress();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run tasks again after onPause told them to exit early, then redraws the
		// grid.
		fetcher.setExitTasksEarly(false);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses work so no waiting task stays blocked, makes pending tasks exit early and
		// writes the cache out before the fragment leaves the screen.
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fetcher.closeCache();
		fetcher = null;
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter before releasing it so the grid stops asking it for views. The
		// fields are nulled because the fragment can outlive its view.
		mGridView.setAdapter(null);
		mGridView.setOnItemClickListener(null);

		mSelectGroup.removeAllViews();
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		super.onDestroyView();
		listNodeInfo = null;
		mActivity = null;
		mSelectGroup = null;
		mGridView = null;
		fm = null;
		refresh_view = null;
	}

	/**
	 * Reloads the current tab from currProvider after the category filter changes; nextPage is
	 * left unchanged.
	 */
	private void getDataMovieList() {
		if (mType == 1) {
			getDataMovieList(currProvider.newMovieListLoad, null);
		} else if (mType == 2) {
			getDataMovieList(currProvider.hotMovieListLoad, null);
		} else if (mType == 3) {
			getDataMovieList(currProvider.popMovieListLoad, null);
		}
	}

	/**
	 * 获取电影列表
	 * 
	 * @param load
	 */
	private void getDataMovieList(final AbsDataListProvider<DataMovieInfo> load,
			final MovieProvider.SelectMovieInfo selectInfo) {
		// Only the completion of the newest load re-enables the group. A dropped stale result
		// leaves it as the newer load set it.
		mRadioGroup.setEnabled(false);
		// Example: tapping New (seq 1) then Hot (seq 2) leaves mLoadSeq at 2. If New's result
		// arrives last, it is ignored and the grid shows Hot.
		final int seq = ++mLoadSeq;
		AbsLoadDataHelp loadHelp = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {// 主线程执行
				// Runs before the staleness check so the footer spinner stops even when the result
				// is dropped.
				if (refresh_view != null) {
					refresh_view.onFooterRefreshComplete();
				}
				// A newer load was started, so this result is outdated and is dropped.
				if (seq != mLoadSeq) {
					return;
				}
				// On null or a MessageCode the previous list stays on screen.
				if (obj != null && !(obj instanceof MessageCode)) {
					mMovieList = (List<DataMovieInfo>) obj;
					if (mAdapter != null) {
						mAdapter.setList(mMovieList);
					}

				}
				// mGridView is null if the view was destroyed before this completion ran; the
				// catch absorbs the resulting failure.
				try {
					mRadioGroup.setEnabled(true);
					mGridView.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 子线程执行
			@Override
			public Object loadData() {
				Object obj = null;
				try {
					// Without paging, a non-empty cached list from the provider is reused and no
					// request is made. An empty or null cache falls through to a fetch.
					if (!nextPage) {
						List<DataMovieInfo> list = load.getCurrentData();
						if (list != null && !list.isEmpty()) {
							return load.getCurrentData();
						}
					}
					if (selectInfo != null) {
						obj = load.getList(selectInfo);
					} else {
						obj = load.getList();
					}

				} catch (ProviderException e) {
					e.printStackTrace();
					// The exception's own object is returned in place of a list. The completion
					// keeps the old list when that object is null or a MessageCode.
					obj = e.getExceptionObject();
				}
				return obj;
			}

		};
		loadHelp.start();
	}

	/**
	 * 生成分类筛选按钮
	 */
	private void getNodeInfoLayout(List<NodeInfo> listNodeInfo) {

		// Rebuilds the filter row: first an "all" button with id 0, checked, then one button per
		// category with the category id as its id.
		if (mSelectGroup != null) {
			mSelectGroup.removeAllViews();
			if (listNodeInfo != null && listNodeInfo.size() > 0) {
				RadioButton allBtn = (RadioButton) mActivity
						.getLayoutInflater().inflate(
								R.layout.select_radio_item, null);
				allBtn.setText(getResources().getString(R.string.move_list_all));
				allBtn.setId(0);
				allBtn.setChecked(true);
				mSelectGroup.addView(allBtn);
				for (NodeInfo info : listNodeInfo) {
					RadioButton radioButton = (RadioButton) mActivity
							.getLayoutInflater().inflate(
									R.layout.select_radio_item, null);
					radioButton.setText(info.getName());
					radioButton.setId(info.getId());
					mSelectGroup.addView(radioButton);
				}
				mSelectGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Id 0 is the "all" button and restores mProvider. Any other id is
								// a category id, used to fetch that node's provider.
								if (checkedId != 0) {
									currProvider = MovieProvider
											.getInstance(String
													.valueOf(checkedId));
								} else {
									currProvider = mProvider;
								}
								getDataMovieList();

							}
						});

			}
		}

	}

	/**
	 * 影片详细页面
	 * 
	 * @param movieInfo
	 */
	private void Switch2Detail(DataMovieInfo movieInfo) {
		try {
			Fragment fragment = new DetailFragment();
			Bundle bdl = new Bundle();
			// DetailFragment reads the movie from "DATA_TRANSLATE". It is added on top of
			// R.id.content and put on the back stack so Back returns to this list.
			bdl.putSerializable("DATA_TRANSLATE", movieInfo);
			fragment.setArguments(bdl);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.content, fragment);
			// 添加到返回栈
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
