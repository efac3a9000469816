/*
 * Shows the user's bookmarks in a recycling grid with poster images and a delete mode.
 * onCreateView binds the views and captures the activity, which onActivityCreated needs for the
 * image cache. onActivityCreated builds the ImageFetcher once, takes the movie provider from
 * ListOfImageProvider and calls initGridWidget, which starts a background load and attaches the
 * adapter. The other lifecycle methods pause, flush and close the fetcher and release the adapter
 * and provider. The ibtn_search view serves as the button that leaves delete mode.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingGridView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfImageProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListBookingAdapter;

import java.util.List;

public class MyBookMarkFragment extends BaseFragment implements
		View.OnClickListener {
	private RecyclingGridView gv;
	private ImageButton ib_back;
	private ImageButton ib_delete;
	private ImageButton ib_delete_canle;
	private TextView tv_title;
	private AbsDataListProvider<Bookmark> bookingProvider;
	private ListBookingAdapter bookingAdapter;

	private ImageFetcher fetcher;
	private Activity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Thumbnails are cached under ".thumbs", with the memory cache set to a 0.3 fraction of
		// the memory budget ImageCacheParams works from.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, ".thumbs");
		cacheParams.setMemCacheSizePercent(0.3f);
		
		// The fetcher is built only while null, so a re-created view reuses it. onDestroy closes
		// its cache.
		if (fetcher == null) {
			fetcher = new ImageFetcher(mActivity, AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight());
			fetcher.addImageCache(getFragmentManager(), cacheParams);
			fetcher.setLoadingImage(R.drawable.haibao_na);
			fetcher.setImageFadeIn(true);
		}
		ListOfImageProvider provider = ListOfImageProvider.getInstance();
		bookingProvider = provider.movieProvider;
		initGridWidget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View v = inflater.inflate(R.layout.personal_center_gridview_layout,
				container, false);
		if(mActivity == null){
			mActivity = getActivity();
		}
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);

		ib_delete_canle = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		ib_delete_canle.setImageResource(R.drawable.icon_del_sel);
		ib_delete_canle.setOnClickListener(this);

		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_bookmark);

		ib_delete = (ImageButton) v.findViewById(R.id.ibtn_delete);
		ib_delete.setVisibility(View.VISIBLE);
		ib_delete.setImageResource(R.drawable.icon_del_nor);
		ib_delete.setOnClickListener(this);

		gv = (RecyclingGridView) v.findViewById(R.id.personal_gridview);
		return v;
	}

	private void initGridWidget() {
		// The load starts before the adapter is created a few lines below. The completion callback
		// returns early while bookingAdapter or tv_title is null, which is also the case after
		// onDestroyView.
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (bookingAdapter == null || obj == null || tv_title == null) {
					return;
				}
				if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					// An empty message string shows no toast.
					if (msg.toString().length() > 0) {
						LargeToast.makeText(mActivity, msg.toString(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					List<Bookmark> list = (List<Bookmark>) obj;

					// A null or empty list leaves the adapter and the plain title unchanged. With
					// three bookmarks, the title becomes "我的收藏(3)".
					if (list == null || list.size() == 0) {
						return;
					}
					if (bookingAdapter != null) {
						bookingAdapter.setList(list);
						tv_title.setText("我的收藏" + "(" + list.size() + ")");
					}
				}
			}

			@Override
			public Object loadData() {
				List<Bookmark> lstBooking = null;
				if (bookingProvider != null) {
					try {
						// setUpdate(true) precedes each getList call. With no provider, the result
						// is null and the callback ignores it.
						bookingProvider.setUpdate(true);
						lstBooking = bookingProvider.getList();
					} catch (ProviderException e) {
						e.printStackTrace();
						return e.getExceptionObject();
					}
				}
				return lstBooking;
			}
		}.start();
		bookingAdapter = new ListBookingAdapter(this);
		bookingAdapter.setImageFetcher(fetcher);
		gv.setImageFetcher(fetcher);
		gv.setAdapter(bookingAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the fetcher work that onPause stopped, and redraws the grid.
		fetcher.setExitTasksEarly(false);
		if(bookingAdapter != null){
			bookingAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// On pause, image work is unpaused but told to exit early, and the cache is flushed.
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		fetcher.closeCache();
	}
	@Override
	public void onDestroyView() {
		// The adapter and provider are released and the grid's adapter is removed before the base
		// teardown. The fetcher lives on until onDestroy.
		if (bookingAdapter != null) {
			bookingAdapter.release();
			bookingAdapter = null;
		}
		bookingProvider.release();
		gv.setAdapter(null);
		super.onDestroyView();
		gv = null;
		ib_back = null;
		ib_delete = null;
		ib_delete_canle = null;
		tv_title = null;
		mActivity = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// Back is ignored while delete mode is on, shown by the cancel button being visible,
			// so delete mode must be left first.
			if (ib_delete_canle.getVisibility() != View.VISIBLE) {
				super.onBackPress();
			}
			break;
		case R.id.ibtn_delete:
			bookingAdapter.setDelMod();
			ib_delete.setVisibility(View.GONE);
			ib_delete_canle.setVisibility(View.VISIBLE);
			break;
		// Leaving delete mode recounts the adapter. For example, 2 items give the title with
		// bracket strings around 2, and 0 gives the plain title.
		case R.id.ibtn_search:
			bookingAdapter.cancelDelMod();
			ib_delete.setVisibility(View.VISIBLE);
			ib_delete_canle.setVisibility(View.GONE);
			int count = bookingAdapter.getCount();
			if (count == 0) {
				tv_title.setText(R.string.personal_center_my_bookmark);
			}else{
				tv_title.setText(getString(R.string.personal_center_my_bookmark)
						+ getString(R.string.left_small_bracket) + count
						+ getString(R.string.right_small_bracket));
			}
			break;
		default:
			break;
		}
	}
}
