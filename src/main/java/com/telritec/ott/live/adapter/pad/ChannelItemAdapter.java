/*
 * Turns CommonChannelInfo items into channel rows with a name and a logo, reusing rows through a
 * ViewHolder kept in each view's tag. The static activity_type picks the row layout and the
 * selected and normal styles, and the static mSelectItem marks the highlighted position; both are
 * shared by every instance, so callers set them before the list is drawn. Local channels take a
 * logo asset chosen through LiveProvider's name-to-file map, while portal channels load the first
 * address in their logo field.
 */
package com.telritec.ott.live.adapter.pad;

import android.content.Context;
import android.graphics.Color;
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

public class ChannelItemAdapter extends AbsBaseAdapter<CommonChannelInfo>{
	
	private int m_is_match_flytv = LiveConstant.getMatchFlyTvFlag();
	private int m_is_asg = LiveConstant.getAsgFlag();
	/**
	 * Compared with each row's position, so at most one row is drawn as selected.
	 */
	public static int mSelectItem;
	/**
	 * Filled on the first non-portal row and reused for all later rows of this adapter.
	 */
	private Map<String, String> channel_logo_map = null;
	
	public static int activity_type = 0;

	static class ViewHolder {
		public TextView mChannelName;
		public ImageView mImageView;
	}
	
	public ChannelItemAdapter(Context context) {
	}
	
	public static int getActivity_type() {
		return activity_type;
	}

	public static void setActivity_type(int activity_type) {
		ChannelItemAdapter.activity_type = activity_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hld;		
		final CommonChannelInfo data_item = mList.get(position);
		if (convertView == null) {
			// Only 1 and 2 inflate a layout, so activity_type must hold one of them whenever a new
			// row is built.
			if(activity_type == 1)
			{
				convertView = mInflater.inflate(R.layout.live_channel_item, null);
			}
			if(activity_type == 2)
			{
				convertView = mInflater.inflate(R.layout.live_player_channel_item, null);
			}
			hld = new ViewHolder();
			hld.mChannelName = (TextView) convertView.findViewById(R.id.textView_channel_name);
			hld.mImageView = (ImageView)convertView.findViewById(R.id.imageView_logo);
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}
		hld.mChannelName.setText(data_item.getCaption().trim());	
		if (mSelectItem == position) {
			if(activity_type == 1)
			{
				convertView.setBackgroundResource(R.drawable.live_channel_item_sel_shape);
			}
			if(activity_type == 2)
			{
				convertView.setBackgroundResource(R.drawable.player_channel_item_sel_shape);
			}	
			hld.mChannelName.setTextColor(mContext.getResources().getColor(R.color.blue_bright));
		} else {
			if(activity_type == 1)
			{
				convertView.setBackgroundResource(R.drawable.live_channel_item_shape);
			}
			if(activity_type == 2)
			{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}			
			hld.mChannelName.setTextColor(mContext.getResources().getColor(R.color.white_light));
		}
		
		if (!data_item.isFromPortal()) {
			if (channel_logo_map == null) {
				channel_logo_map = LiveProvider.getInstance(mContext).getChannleLogoMap();
			}
			// Fallback asset used when neither lookup finds a logo file.
			String img_path = "asset://channel_logo/weizhijiemu.png";
			String img_name = data_item.getCaption();
			if (img_name != null) {
				// Keys are lowercase trimmed captions: a caption " News 1 " is looked up as "news
				// 1".
				String tmp = channel_logo_map.get(img_name.toLowerCase(Locale.CHINESE).trim());
				if (tmp == null) {
					// retry the lookup with the HD marker stripped from the caption
					img_name = img_name.replaceAll(mContext.getResources().getString(R.string.hd), "");
					// replaceAll above treats the marker text as a regular expression and removes
					// every match before this second lookup.
					tmp = channel_logo_map.get(img_name.toLowerCase(Locale.CHINESE).trim());
				}
				if (tmp != null) {
					// A found value is a file name inside the channel_logo asset folder.
					img_path = "asset://channel_logo/" + tmp;
				}
			}
			
			ImageFetcher fetcher = getImageFetcher();
			// Without a fetcher no image is requested, so the view keeps whatever it showed
			// before.
			if (fetcher != null) fetcher.loadImage(img_path, hld.mImageView);
		}else {
			// The placeholder goes in first so a reused row does not keep the previous channel's
			// logo when no load takes place.
			hld.mImageView.setImageResource(R.drawable.weizhijiemu);
			String url = data_item.getLogo();
			if(url != null)
			{			
				// Only the first of several semicolon-separated addresses is used: "a.png;b.png"
				// loads "a.png".
				url = url.trim().split(";")[0];
				ImageFetcher fetcher = getImageFetcher();
				if (fetcher != null)
					fetcher.loadImage(url, hld.mImageView);
			}
			else {
				// With no logo address, the asset path is built straight from the lowercase
				// trimmed caption, bypassing the name map.
				ImageFetcher fetcher = getImageFetcher();
				if (fetcher != null)
					fetcher.loadImage("asset://channel_logo/" + data_item.getCaption().toLowerCase(Locale.CHINESE).trim(), hld.mImageView);
			}
		}
		return convertView;
	}
}
