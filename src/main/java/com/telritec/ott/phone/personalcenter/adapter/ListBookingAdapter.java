/*
 * Adapter for the bookmark grid: each cell shows a poster, a title and either a rating or a delete
 * button, depending on delete mode. Tapping a poster outside delete mode adds a DetailFragment
 * carrying the movie info under "DATA_TRANSLATE". A delete tap sends a "delete" json_bookmark
 * request on a new thread and reports through mInnerHandler, which removes the bookmark and
 * refreshes on success or shows a toast on failure. setDelMod and cancelDelMod flip the mode and
 * rebind every visible cell.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_bookmark;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.fragment.DetailFragment;

import java.util.List;

public class ListBookingAdapter extends AbsBaseAdapter<Bookmark> {

	/**
	 * The fragment whose FragmentManager hosts the detail screen opened from a poster tap.
	 */
	private Fragment fragment;

	public ListBookingAdapter(List<Bookmark> list, Fragment fm) {
		super();
		this.fragment = fm;
	}

	public ListBookingAdapter(Fragment fm) {
		super();
		this.fragment = fm;
	}

	/**
	 * Read both when a cell is bound and when its poster is tapped.
	 */
	private boolean delMod;

	/**
	 * The handler tests only for MSG_LOAD_DEFEAT; any other code counts as success.
	 */
	private static final int MSG_LOAD_DEFEAT = 0;
	private static final int MSG_LOAD_SUCCESS = 1;

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the adapter.
	 */
	private Handler mInnerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == MSG_LOAD_DEFEAT) {

				LargeToast.makeText(mContext, R.string.operate_defeat, Toast.LENGTH_SHORT).show();

			} else {
				// msg.obj is an Object, so this is List.remove(Object): the bookmark is removed by
				// equality, not by index.
				mList.remove(msg.obj);
				notifyDataSetChanged();
			}

		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_gridview_item, parent, false);
			// Cell and poster are both sized from AvitApplication's phone image dimensions, and
			// FIT_XY stretches the poster to fill them.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AvitApplication.getPhoneImageWidth(),
					AvitApplication.getPhoneImageHeight()));

			holder = new ViewHolder();

			holder.poster = (ImageView) convertView.findViewById(R.id.iv_user_center_poster);
			holder.poster.setLayoutParams(new RelativeLayout.LayoutParams(
					AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight()));
			holder.poster.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.name = (TextView) convertView.findViewById(R.id.tv_user_center_name);

			holder.desc = (TextView) convertView.findViewById(R.id.tv_user_center_desc);
			// The description view is hidden in every cell.
			holder.desc.setVisibility(View.GONE);

			holder.grade = (TextView) convertView.findViewById(R.id.tv_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时重设，使回收复用的视图打开当前位置的条目
		holder.poster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is checked at tap time, so a poster tapped in delete mode does nothing.
				if (!delMod) {
					Bookmark booking = mList.get(position);
					DataMovieInfo movieInfo = booking.getMovieInfo();
					DetailFragment detail = new DetailFragment();
					Bundle bdl = new Bundle();
					bdl.putSerializable("DATA_TRANSLATE", movieInfo);
					detail.setArguments(bdl);

					FragmentManager gm = fragment.getFragmentManager();
					FragmentTransaction ft = gm.beginTransaction();
					// add rather than replace keeps the bookmark screen under the detail;
					// commitAllowingStateLoss lets the commit go through even after state has been
					// saved.
					ft.add(R.id.content, detail);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			}
		});

		// The delete button is looked up on every bind rather than stored when the holder is
		// created.
		holder.delete = (ImageButton) convertView.findViewById(R.id.ib_right);
		if (delMod) {
			holder.grade.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The bookmark is read by position at tap time, not at bind time.
					final Bookmark booking = mList.get(position);
					DataMovieInfo movie = booking.getMovieInfo();
					final int id = booking.getId();

					final String assetId = movie.getAssetId();
					final String name = movie.getTitleBrief();
					final String poId = movie.getPoId();
					// The four values are also joined with ';' into the thread name, for example
					// 12;A1;Name;P9. The request itself uses the values directly.
					final String threadP = id + ";" + assetId + ";" + name + ";" + poId;
					// The network request runs off the UI thread; the result reaches the list only
					// through mInnerHandler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String userCode = UserOperateProvider.getInstance().getUserCode();
							// The request carries the current user code plus the movie's asset id,
							// title and po id, with the bookmark id as a string.
							json_bookmark json = new json_bookmark(userCode, assetId, name, poId);
							json.setId(String.valueOf(id));

							/**
							 * 类型为 delete 表示删除收藏
							 */
							json.setType("delete");
							OperationBeans opt = PortalDeal.getDataObject(json, OperationBeans.class);
							// Any response code other than 200 counts as failure; the handler
							// shows a fixed string and ignores the attached object.
							if (opt.getResponseCode() != 200) {

								Message msg = new Message();

								msg.what = MSG_LOAD_DEFEAT;
								msg.obj = opt;
								mInnerHandler.sendMessage(msg);

							} else {

								// The handler drops the entry and refreshes the view on the
								// adapter's thread, so a layout never sees the list change first.
								Message msg = new Message();

								msg.what = MSG_LOAD_SUCCESS;
								msg.obj = booking;
								mInnerHandler.sendMessage(msg);

							}

						}
					}, threadP).start();

				}
			});

		} else {

			// The rating is parsed as a float and shown with one decimal, e.g. "8" becomes "8.0";
			// a null or unparseable grade shows "0.0".
			if (mList.get(position).getMovieInfo().getGrade() != null) {

				try {
					holder.grade.setText(String.format("%.1f",
							Float.parseFloat(mList.get(position).getMovieInfo().getGrade())));
				} catch (NumberFormatException e) {
					holder.grade.setText("0.0");
				}
				holder.grade.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.grade.setText("0.0");
				holder.grade.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}
		}
		// Title and poster are bound in both modes.
		Bookmark booking = mList.get(position);
		DataMovieInfo movie = booking.getMovieInfo();
		holder.name.setText(movie.getTitleBrief());

		String posterUrl = booking.getMovieInfo().getPosterUrl();

		// With no ImageFetcher the poster is left as it was.
		ImageFetcher fetcher = getImageFetcher();
		if (fetcher != null) {
			try {
				// The poster field may hold several URLs separated by ';'; only the first,
				// trimmed, is loaded, e.g. "a.jpg ; b.jpg" loads "a.jpg". Any exception here is
				// only printed.
				fetcher.loadImage(posterUrl.split(";")[0].trim(), holder.poster);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Notifying rebinds every visible cell, swapping ratings for delete buttons.
	 */
	public void setDelMod() {
		delMod = true;

		notifyDataSetChanged();
	}

	public void cancelDelMod() {
		delMod = false;
		notifyDataSetChanged();
	}
}
