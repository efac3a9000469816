/*
 * Supplies the search grid's cells: each cell shows a placeholder poster sized from
 * AvitApplication's phone image size, starts an ImageAsyncTask to load the movie's poster, and
 * puts the title beneath. hotFlag picks the badge: false shows a score background with the grade,
 * true shows a hot background with no text. SearchActivity keeps one instance and changes its flag
 * and list through the setters between loads.
 */
package com.telritec.ott.phone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.utils.ImageAsyncTask;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.phone.R;

import java.util.List;

public class SearchResultGridImageAdapter extends AbsBaseAdapter<DataMovieInfo> {
	
	private boolean hotFlag;
	public SearchResultGridImageAdapter(Context mContext, List<DataMovieInfo> mList, boolean hotflag) {
		super(mList);
		this.hotFlag = hotflag;
	}
	public SearchResultGridImageAdapter(Context mContext) {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataMovieInfo info = mList.get(position);
		// Each call inflates a fresh cell and starts its own poster load without using
		// convertView.
		View view = mInflater.inflate(R.layout.search_grid_item, null);
		ViewHolder hld = new ViewHolder();
		hld.imageView = (ImageView) view.findViewById(R.id.imageView);
		hld.imageView.setImageResource(R.drawable.haibao_na);
		hld.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		hld.imageView.setLayoutParams(new FrameLayout.LayoutParams(
				AvitApplication.getPhoneImageWidth(), 
				AvitApplication.getPhoneImageHeight()));
		new ImageAsyncTask(mContext, hld.imageView, info.getPosterUrl(), 
				AvitApplication.getPhoneImageWidth()).execute();
		hld.grade_text=(TextView)view.findViewById(R.id.grade_text);
		if(hotFlag == false){
			hld.grade_text.setBackgroundResource(R.drawable.score_bg);
			if(info.getGrade()!=null)
			{
				String grade = info.getGrade();
				// The grade string is parsed as a number, so "8" shows as 8.0 and "7.50" as 7.5; a
				// missing grade shows 0.0.
				float f_float = (float)(Float.parseFloat(grade)/1.0);
			hld.grade_text.setText(""+f_float);
			}else{
				hld.grade_text.setText("0.0");
			}
		}else{
			hld.grade_text.setBackgroundResource(R.drawable.hot);
		}
		
		hld.textView = (TextView) view.findViewById(R.id.textView);
		hld.textView.setText(info.getTitleBrief());
		view.setTag(hld); // 一次性设置
		return view;
	}
	
	public boolean getHotFlag() {
		return hotFlag;
	}
	
	public void setHotFlag(boolean flag) {
		this.hotFlag = flag;
	}
	
	public void setMovieList(List<DataMovieInfo> mList) {
		setList(mList);
	}
	
	@SuppressWarnings("unused")
	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView grade_text;
	}
}
