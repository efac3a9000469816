/*
 * Shows the user's recently played movies in a list with poster thumbnails and opens the player
 * when an item is tapped. onCreateView inflates the title bar and list; onActivityCreated then
 * creates the shared ImageFetcher, wires the adapter and click handler, and starts an async load.
 * The load refreshes the provider's list and stores it in lstPlaying, which item clicks later read
 * by position. The pause, resume and destroy callbacks keep the fetcher's background work and disk
 * cache in step with the fragment, and onDestroyView releases the adapter and provider.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingListView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfImageProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListPlayingAdapter;
import com.telritec.ott.player.PlayerActivityIOS;

import java.util.List;

public class MyPlayFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 异步加载图片类
	 */
	private ImageFetcher fetcher;
	/**
	 * 访问数据返回值
	 */
	private List<DataMovieInfo> lstPlaying;

	private Activity mActivity;

	/**
	 * 返回按钮
	 */
	private ImageButton ib_back;
	/**
	 * 删除控制按钮
	 */
	private ImageButton ib_delete;
	/**
	 * 删除取消按钮
	 */
	private ImageButton ib_delete_canle;
	/**
	 * 显示标题
	 */
	private TextView tv_title;

	private RecyclingListView lv;

	private ListPlayingAdapter playingAdapter;

	private AbsDataListProvider<DataMovieInfo> playingProvider;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// The thumbnail cache gets its own ".thumbs" name and may use 30% of the memory cache
		// budget.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity,".thumbs");
		cacheParams.setMemCacheSizePercent(0.30f);
	    // The fetcher is built only once per fragment instance, so the same fetcher and cache are
	    // reused if this callback runs again.
	    if(fetcher==null){
	        fetcher = new ImageFetcher(mActivity, AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight());
	        fetcher.addImageCache(getFragmentManager(), cacheParams);
	        fetcher.setLoadingImage(R.drawable.haibao_na);
	        fetcher.setImageFadeIn(true);
	    }
		// Must run after onCreateView, because it uses lv, which is assigned there.
		initListWidget();

		new AbsLoadDataHelp() {

			public void loadDataCompleted(Object result) {
				// The view may be gone by the time results arrive, because onDestroyView nulls
				// playingAdapter and tv_title; the update is then skipped.
				if (playingAdapter != null && result != null && tv_title != null) {
					// A failed load returns the exception's MessageCode instead of a list, so the
					// result type tells the two cases apart.
					if (result instanceof MessageCode) {
						MessageCode msc = (MessageCode) result;
						if (msc.toString().length() > 0) {
							LargeToast.makeText(mActivity,msc.toString(),Toast.LENGTH_LONG).show();
						}
					} else {
						try {
							List<DataMovieInfo> lstSource = (List<DataMovieInfo>) result;
							if (lstSource != null && lstSource.size() != 0) {
								// The display is capped at 20 entries: with 35 results, only the
								// first 20 are shown and the title reads "(20)".
								if(lstSource.size()>20){
									lstSource = lstSource.subList(0, 20);
								}
								playingAdapter.setList(lstSource);
								// The count in the title is taken after the cap, so it matches the
								// rows shown.
								tv_title.setText(getString(R.string.personal_center_my_play)+ "("+ lstSource.size()+ ")");
							}
						} catch (Exception e) {
						}
					}
				}
			}

			public Object loadData() {
				try {
					// The update flag is set before getList, so this read asks the provider for
					// fresh data rather than a held list.
					playingProvider.setUpdate(true);
					lstPlaying = playingProvider.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
				return lstPlaying;
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View root = inflater.inflate(R.layout.personal_center_listview_layout,container, false);

		ib_back = (ImageButton) root.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);

		// REMOVE：被删除搜索按钮
		ib_delete_canle = (ImageButton) root.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		// END：被删除搜索按钮

		tv_title = (TextView) root.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_play);

		// REMOVE：被删除删除编辑删除切换按钮
		ib_delete = (ImageButton) root.findViewById(R.id.ibtn_delete);
		ib_delete.setVisibility(View.GONE);
		// END：被删除删除编辑删除切换按钮

		// 初始化ListView
		lv = (RecyclingListView) root.findViewById(R.id.personal_center_listview);
		lv.setCacheColorHint(0);
		return root;
	}

	/*
	 * 初始化列表控件的适配器
	 */
	private void initListWidget() {
		// The provider comes from a shared singleton and is released in onDestroyView.
		playingProvider = ListOfImageProvider.getInstance().playingProvider;
		playingAdapter = new ListPlayingAdapter();
		playingAdapter.setImageFetcher(fetcher);
		// Both the adapter and the list view get the same fetcher, so thumbnails go through one
		// cache.
		lv.setImageFetcher(fetcher);
		lv.setAdapter(playingAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is looked up in lstPlaying, the full list stored by loadData, not
				// in the capped list given to the adapter.
				DataMovieInfo selectMovie = lstPlaying.get(position);
				PlayerActivityIOS.VideoInfo data = new PlayerActivityIOS.VideoInfo();
				data.index = 0;
				data.movieInfo = selectMovie;
				Intent intent = new Intent(mActivity,PlayerActivityIOS.class);
				// The player reads these extras by these exact key strings, spelled as they stand.
				intent.putExtra("VIDEO_INFO", data);
				intent.putExtra("FROM_POHNE", true);
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This undoes the early-exit flag set in onPause, so image loading resumes.
		this.fetcher.setExitTasksEarly(false);
		if (playingAdapter != null) {
			// Rows are redrawn so that thumbnails skipped while paused get loaded.
			playingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		// Pending cache writes are flushed while paused; the cache itself is closed only in
		// onDestroy.
		fetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fetcher.closeCache();
	}

	@Override
	public void onDestroyView() {
		if (playingAdapter != null) {
			playingAdapter.release();
			playingAdapter = null;
		}
		// The adapter is detached before the provider is released and the view fields are cleared.
		lv.setAdapter(null);
		playingProvider.release();
		super.onDestroyView();
		lv = null;
		ib_back = null;
		tv_title = null;
		ib_delete_canle = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// Back is ignored while the cancel button is visible, which is the same guard
			// MyReserveFragment uses for its delete mode.
			if (ib_delete_canle.getVisibility() != View.VISIBLE) {
				super.onBackPress();
			}
			break;
		default:
			break;
		}
	}
}
