/*
 * Binds the phone live channel list rows, showing each channel's caption, its current and next
 * programme when both are known, and a logo. Logos for channels not from the portal are looked up
 * in a caption-to-file map from LiveProvider and loaded from the channel_logo assets. Portal
 * channels load the first URL in their logo field. Every image load goes through the adapter's
 * ImageFetcher and is skipped when it returns null.
 */
package com.telritec.ott.live.adapter.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.live.R;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.provider.LiveProvider;

import java.util.Locale;
import java.util.Map;

public class PhoneChannleItemAdapter extends AbsBaseAdapter<CommonChannelInfo> {

	private int m_is_match_flytv = LiveConstant.getMatchFlyTvFlag(); // for fly
																		// tv
	private Map<String, String> channel_logo_map = null;

	static class ViewHolder {
		public TextView mChannelName;
		public ImageView mImageView;
		public TextView mCurrentEvent;
		public TextView mNextEvent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hld;
		CommonChannelInfo data_item = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.phone_live_channel_item, null);
			hld = new ViewHolder();
			hld.mChannelName = (TextView) convertView.findViewById(R.id.textView_channel_name);
			hld.mImageView = (ImageView) convertView.findViewById(R.id.imageView_logo);
			hld.mCurrentEvent = (TextView) convertView.findViewById(R.id.textView_current_event);
			hld.mNextEvent = (TextView) convertView.findViewById(R.id.textView_next_event);
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}
		hld.mChannelName.setText(data_item.getCaption().trim());

		// Both events must be present, otherwise both lines are hidden; INVISIBLE keeps their
		// space so row height stays the same.
		if (data_item.getCurrentEvent() != null && data_item.getNextEvent() != null) {
			hld.mCurrentEvent.setText(data_item.getCurrentEvent().getEventName());
			String next_current_time="";
			if(data_item.getNextEvent().getBeginTime()!=null){
				// Characters 11 to 15 are the HH:mm part of a "yyyy-MM-dd HH:mm:ss" time, so "…
				// 20:30:00" gives "20:30".
				next_current_time=data_item.getNextEvent().getBeginTime().substring(11, 16);
			}
			hld.mNextEvent.setText(next_current_time + "  " + data_item.getNextEvent().getEventName());
			hld.mCurrentEvent.setVisibility(View.VISIBLE);
			hld.mNextEvent.setVisibility(View.VISIBLE);
		} else {
			hld.mCurrentEvent.setVisibility(View.INVISIBLE);
			hld.mNextEvent.setVisibility(View.INVISIBLE);
		}
		
		if (! data_item.isFromPortal()) {
			if (channel_logo_map == null) {
				channel_logo_map = LiveProvider.getInstance(mContext).getChannleLogoMap();
			}

			// Fallback asset used when the caption is null or has no map entry.
			String img_path = "asset://channel_logo/weizhijiemu.png";
			String img_name = data_item.getCaption();
			if (img_name != null) {
				// The key is the caption lower-cased and trimmed. On a miss, the R.string.hd text
				// is removed (replaceAll treats it as a regex) and the lookup is tried again.
				String tmp = channel_logo_map.get(img_name.toLowerCase(Locale.CHINESE).trim());
				if (tmp == null) {
					img_name = img_name.replaceAll(mContext.getResources().getString(R.string.hd), "");
					tmp = channel_logo_map.get(img_name.toLowerCase(Locale.CHINESE).trim());
				}
				if (tmp != null) {
					img_path = "asset://channel_logo/" + tmp;
				}
			}

			ImageFetcher fetcher = getImageFetcher();
			if (fetcher != null) {
				fetcher.loadImage(img_path, hld.mImageView);
			}
		} else {
			// The placeholder is set first so a recycled row does not show the previous channel's
			// logo while the fetch runs.
			hld.mImageView.setImageResource(R.drawable.weizhijiemu);
			String url = data_item.getLogo();
			if(url != null){
				// The logo field may hold several URLs separated by ';'; only the first is loaded.
				url = url.trim().split(";")[0];
				ImageFetcher fetcher = getImageFetcher();
				if (fetcher != null) {
					fetcher.loadImage(url, hld.mImageView);
				}
			} else {
				ImageFetcher fetcher = getImageFetcher();
				if (fetcher != null) {
					// With no logo URL, the asset name is the lower-cased caption itself.
					fetcher.loadImage("asset://channel_logo/" + data_item.getCaption().toLowerCase(Locale.CHINESE).trim(), hld.mImageView);
				}
			}
		}

		return convertView;
	}
}
