/*
 * Lays out up to eight DataMovieInfo items as poster tiles captioned with their brief title, using
 * the home sub-item layout. Views carry a ViewHolder tag so recycled views skip the lookups. Each
 * tile's first poster URL goes to the shared image fetcher when one is available.
 */
package com.telritec.ott.phone.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.phone.R;

import java.util.List;

public class SubListAdapter extends AbsBaseAdapter<DataMovieInfo> {
	public SubListAdapter(List<DataMovieInfo> list) {
		super(list);
	}

	public SubListAdapter() {

	}

	/**
	 * The count is limited to eight: ten items report 8, five report 5, and a null list reports 0.
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size() > 8 ? 8 : mList.size();
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount keeps position below both eight and the list size, so this lookup stays in
		// range.
		DataMovieInfo imageInfo = mList.get(position);
		ViewHolder hld = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_sub_item, null);
			// Both the row and its image are fixed to the phone image width and height from the
			// application.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AvitApplication.getPhoneImageWidth(), AvitApplication
							.getPhoneImageHeight()));
			hld = new ViewHolder();
			hld.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			hld.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			hld.imageView.setLayoutParams(new FrameLayout.LayoutParams(
					AvitApplication.getPhoneImageWidth(), AvitApplication
							.getPhoneImageHeight()));
			hld.textView = (TextView) convertView.findViewById(R.id.textView);
			// The tag is read back in the else branch when this view is reused.
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}
		hld.textView.setText(imageInfo.getTitleBrief());
		ImageFetcher imageFetcher = getImageFetcher();
		if (imageFetcher != null) {
			try {
				// The first ';'-separated URL is trimmed and loaded. Any failure is caught and
				// logged, so a bad entry does not stop the list from rendering.
				imageFetcher.loadImage(imageInfo.getPosterUrl().split(";")[0]
						.trim(), hld.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	public void release() {
		super.release();
	}

}
