/*
 * Binds play-history records to rows of the personal center play list, each showing a poster, the
 * channel name and a watched-so-far time built from the record's resume time in milliseconds. The
 * list comes in through the constructor or later through setList, which also redraws the view, and
 * getCount and getItem treat a missing list as empty. Row views are recycled through a holder kept
 * in the view tag, and posters load through Glide, with a built-in placeholder drawable used when
 * a record has no URL.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class PersonListPlayingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<PlayHistory> mList;
	private Context mContext;
	public PersonListPlayingAdapter(Context context, List<PlayHistory> list) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	public PersonListPlayingAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * The reference is replaced only when it differs, but the redraw runs even for the same list
	 * so items changed in place still show; any exception from notifying is printed, not thrown.
	 */
	public void setList(List<PlayHistory> list) {
		if (mList == null || mList != list) {
			mList = list;
		}
		try {
			notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object getItem(int positon) {
		return mList == null ? null : mList.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		// The position doubles as the id, so an id follows the row slot rather than the record.
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayingViewHolder viewHolder;
		PlayHistory playhistory = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_playlist_item, null);
			viewHolder = new PlayingViewHolder();
			viewHolder.poster = (ImageView) convertView.findViewById(R.id.iv_playing_record);
			// Poster size is set only when a row is first inflated, because recycled rows keep
			// these layout params; the sizes are read from AvitApplication once per new row.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.poster.getLayoutParams();
			params.height = AvitApplication.getPhoneImageHeight();
			params.width = AvitApplication.getPhoneImageWidth();
			viewHolder.poster.setLayoutParams(params);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_playing_record_name);
			viewHolder.playingStamp = (TextView) convertView
					.findViewById(R.id.tv_playing_record_stamp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlayingViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(playhistory.getChannel_name());
		viewHolder.playingStamp.setText(FormatTime(playhistory.getResum_time()));
		Log.d("PersonListAdapter", "播放历史是第"+position+"个"+playhistory.getChannel_name()+ playhistory.getResum_time());
		Log.d("PersonListAdapter", "播放历史："+FormatTime(playhistory.getResum_time()));
		// Only a null URL takes the placeholder branch; any other value is handed to Glide as is.
		if (null!= playhistory.getPoster_url()) {
			Glide.with(mContext).load(playhistory.getPoster_url()).into(viewHolder.poster);
		}else {
			Glide.with(mContext).load(com.telritec.ott.live.R.drawable.haibao_na).into(viewHolder.poster);
		}
		return convertView;
	}
	/**
	 * Turns milliseconds into whole hours and leftover minutes, dropping seconds, e.g. 3725000 ms
	 * gives 3725 s, 62 min, then 1 hour and 2 minutes, so the result is the watch string, 1 with
	 * the hour string, then 2 with the minute string; under an hour the hour part is omitted, and
	 * anything under 60000 ms shows 0 minutes.
	 */
	String FormatTime(int resumTime){
		// 得到总秒数
		int seconds = resumTime / 1000 ;
		// 得到分钟
		int minutes = seconds /60;
		// 得到小时
		int hours = minutes /60;
		// 余分钟
		minutes = minutes % 60;
		// 结果
		String result = mContext.getResources().getString(com.telritec.ott.live.R.string.watch);
		if(hours > 0){
			result  += hours + mContext.getResources().getString(com.telritec.ott.live.R.string.hour);
		}
		result += minutes + mContext.getResources().getString(com.telritec.ott.live.R.string.minute);
		return result;
	}
	
	/**
	 * Caches the three child views of a row so a recycled row skips the findViewById lookups.
	 */
	class PlayingViewHolder {
		private ImageView poster;
		private TextView title;
		private TextView playingStamp;
	}
}
