/*
 * Binds DataMovieInfo items to inflated poster tiles that show a brief title, a numeric score and
 * the first poster URL, loaded through the shared image fetcher. Item views are reused through a
 * ViewHolder stored as the view's tag. setMovieList replaces the contents in place and notifies
 * observers.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieAdapter extends AbsBaseAdapter<DataMovieInfo>{
	Map<String, ViewHolder> map = new HashMap<String, MovieAdapter.ViewHolder>();
    public MovieAdapter() {
    }
    
    public MovieAdapter(List<DataMovieInfo> list) {
		super(list);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position indexes mList directly, with no wrap-around.
        DataMovieInfo imageInfo = mList.get(position);
        ViewHolder hld = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sub_item,null);
            // The tile and its image both get the application's phone image size, so every tile
            // has the same dimensions.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight()));
            hld = new ViewHolder();
            hld.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            hld.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            hld.imageView.setLayoutParams(new FrameLayout.LayoutParams(AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight()));
            hld.textView = (TextView)convertView.findViewById(R.id.textView);
            hld.scoreText = (TextView)convertView.findViewById(R.id.hintTextView);
            // The else branch reads this tag back when the view is recycled.
            convertView.setTag(hld);
        } else {
            hld = (ViewHolder) convertView.getTag();
        }
        hld.textView.setText(imageInfo.getTitleBrief());
        // A null, empty or non-numeric grade shows "0.0".
        if (imageInfo.getGrade()!=null) {
        	String zhf = imageInfo.getGrade();
			float score;
			try {
				score = Float.parseFloat(zhf);
			} catch (NumberFormatException e) {
				score = 0.0f;
			}
        	// The parsed float is printed back, so "7" shows as "7.0" and "8.50" as "8.5".
        	hld.scoreText.setText(score+"");
		}else{
			hld.scoreText.setText("0.0");
		}
		ImageFetcher imageFetcher = getImageFetcher();
		if (imageFetcher!=null) {
			try {
				// Only the text before the first ';' is loaded. A null poster URL throws, and the
				// exception is logged with no load started.
				imageFetcher.loadImage(imageInfo.getPosterUrl().split(";")[0].trim(),hld.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return convertView;
    } 
    
    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView scoreText;
    }

    /**
     * The existing list is cleared and refilled rather than replaced, so a null argument leaves
     * the adapter empty, and mList must accept clear and addAll.
     */
    public void setMovieList(List<DataMovieInfo> list, int tag) {
    	mList.clear();
    	if (list != null) {
    		mList.addAll(list);
		}
        notifyDataSetChanged();
    }

    /**
     * Only the base release runs here, and no static cache is cleared.
     */
    public void release() {
        super.release();
    }
}
