/*
 * Binds watched movies to playlist rows. Each row shows the short title, a watched-time text built
 * from the play resume point, and a poster loaded through the adapter's image fetcher. Views are
 * found and the poster sized only when a row is inflated; reused rows get their holder back from
 * the tag.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.phone.R;

import java.util.List;

public class ListPlayingAdapter extends AbsBaseAdapter<DataMovieInfo> {
	
	public ListPlayingAdapter(List<DataMovieInfo> list) {
	}

	public ListPlayingAdapter() {
		super();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayingViewHolder holder;
		final DataMovieInfo movie = mList.get(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_playlist_item, null);
			
			holder = new PlayingViewHolder();	
			holder.poster = (ImageView)convertView.findViewById(R.id.iv_playing_record);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.poster.getLayoutParams();
			lp.height = AvitApplication.getPhoneImageHeight();
			lp.width = AvitApplication.getPhoneImageWidth();
			holder.poster.setLayoutParams(lp);
			
			holder.title = (TextView)convertView.findViewById(R.id.tv_playing_record_name);
			holder.playingStamp = (TextView)convertView.findViewById(R.id.tv_playing_record_stamp);
			
			convertView.setTag(holder);
		}else {
			holder = (PlayingViewHolder)convertView.getTag();
		}
		
		holder.title.setText(movie.getTitleBrief());
		// The resume point is taken as milliseconds and turned into the watched text by
		// FormatTime.
		holder.playingStamp.setText(FormatTime(movie.getPlayInfo().getResumePoint()));
		// The full poster string is stored on the view, while only the first ';'-separated URL,
		// trimmed, is handed to the fetcher below.
		holder.poster.setTag(movie.getPosterUrl());
		ImageFetcher fetcher = getImageFetcher();
		// With no fetcher the poster is not requested at all. A failure while starting the load is
		// printed, and the row is still returned.
		if ( fetcher!= null)
		{
			try {
				fetcher.loadImage(movie.getPosterUrl().split(";")[0].trim(), holder.poster);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return convertView;
	}	
	// 将毫秒数格式化为“观看 X 小时 Y 分钟”形式的文本

	String FormatTime(int millisecond){
		// Only whole minutes are kept, then split into hours and leftover minutes. 5,400,000 ms
		// gives 90 min, so hour 1 and mi 30; 1,500,000 ms gives 25 min with hour 0, so the hour
		// part is left out.
		int min= millisecond/(1000*60);
		int mi=min%60;
		int hour= min/60;
		String time = mContext.getResources().getString(R.string.watch);
		if (hour > 0 ){
			time += (hour + mContext.getResources().getString(R.string.hour)); 
		}	
		time += (mi + mContext.getResources().getString(R.string.minute));
		return time;
	}

	class PlayingViewHolder {
		private ImageView poster;		
		private TextView title,playingStamp;
	}
}
