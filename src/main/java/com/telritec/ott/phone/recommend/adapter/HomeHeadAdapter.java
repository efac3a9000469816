/*
 * Adapts a list of NodeInfo items to full-width ImageViews for a Gallery. For each item it picks
 * one poster URL from the item's ';'-separated URL and spec lists, then hands that URL to the
 * shared image fetcher. Positions wrap modulo the list size, so getItem and getView accept indexes
 * past the end. Releasing the adapter also clears the static head image cache.
 */
package com.telritec.ott.phone.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadAdapter extends AbsBaseAdapter<NodeInfo>{
	private  int screenWidth;
	public HomeHeadAdapter(){
		// The screen width is read once here and used to size every item view.
		screenWidth = AvitApplication.getWidth();
		mList = new ArrayList<NodeInfo>(0);
	}
	public HomeHeadAdapter(List<NodeInfo> list){
		super();
		screenWidth  = AvitApplication.getWidth();
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo maps any non-negative position into the list. An empty list makes the modulo
		// throw ArithmeticException.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new ImageView(mContext);
			
		}
		// The height follows a 1.37 width-to-height ratio: a 1080-pixel width gives 1080/1.37 ≈
		// 788.3, truncated to 788. Any exception in this block is logged, and the view is returned
		// without starting a load.
		try {
		    ((ImageView)convertView).setLayoutParams(new Gallery.LayoutParams(screenWidth,(int)(screenWidth/1.37f)));
		    ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
		    NodeInfo info = mList.get(position%mList.size());
		    // The whole trimmed poster string stays the result when none of the three rules below
		    // matches.
		    String logoUrl = info.getPosterUrl().trim();
		    // URLs and specs are paired by index, so pUrls needs at least as many entries as
		    // pSpecs.
		    String[] pUrls = info.getPosterUrl().trim().split(";");
		    String[] pSpecs = info.getPosterSpec().trim().split(";");
		    // prefer the 369*270 poster, then a "-200" file, then any landscape one
		    int m;
		    for(m=0;m<pSpecs.length;m++){
		    	if(pSpecs[m].equalsIgnoreCase("369*270")){
		    		logoUrl = pUrls[m];
		    		break;
		    	}
		    }
		    // m equal to the spec count means the previous loop ended without a match.
		    if(m >= pSpecs.length){
		    	for(m = 0;m<pSpecs.length;m++){
		    		// The text after the last dot is dropped, so "a-200.jpg" becomes "a-200" and
		    		// matches.
		    		String nameUrl = pUrls[m].substring(0, pUrls[m].lastIndexOf("."));
		    		if(nameUrl.endsWith("-200")){
		    			logoUrl = pUrls[m];
		    			break;
		    		}
		    	}
		    }
		    if(m >= pSpecs.length){
		    	for(m = 0;m<pSpecs.length;m++){
		    		// A spec such as "400x270" splits on x, X or * and gives 400/270 ≈ 1.48, which
		    		// is above 1.35 and counts as landscape. "270*369" gives 0.73 and is skipped.
		    		String[] split = pSpecs[m].split("x|\\*|X");
		    		boolean landscape;
		    		try {
		    			landscape = split.length > 1 && Float.parseFloat(split[0])/Float.parseFloat(split[1]) > 1.35f;
		    		} catch (NumberFormatException e) {
		    			landscape = false;
		    		}
		    		if(landscape){
		    			logoUrl = pUrls[m];
		    			break;
		    		}
		    	}
		    }
		    ImageFetcher imageFetcher = getImageFetcher();
		    if(imageFetcher != null){
		        imageFetcher.loadImage(logoUrl.trim(),(ImageView)convertView);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	@Override
	public void release() {
		super.release();
		// The shared head image bitmaps are recycled after the base release.
		HeadImageCache.clearHeadImages();
	}
}
