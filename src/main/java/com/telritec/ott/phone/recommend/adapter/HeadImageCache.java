/*
 * Keeps a static, process-wide map from an id to a Bitmap that callers fill, read and finally
 * clear. Clearing recycles each stored bitmap before emptying the map, so those bitmaps can no
 * longer be drawn.
 */
package com.telritec.ott.phone.recommend.adapter;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HeadImageCache {
	private static Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>(); 
	public static void putHeadImage(String id, Bitmap bitmap) {
		Bitmap temp =  bitmapMap.get(id);
		// The first bitmap stored for an id is kept. A null entry counts as absent and gets
		// replaced.
		if(temp == null){
		    bitmapMap.put(id, bitmap);
		}
	}
	
	public static Bitmap getHeadImage(String id) {
		return bitmapMap.get(id);
	}
	
	public static void clearHeadImages() {
		Collection<Bitmap> collections = bitmapMap.values();
		Iterator<Bitmap> itr = collections.iterator();
		while(itr.hasNext()) {
			Bitmap bitmap =  itr.next();
			if(bitmap!=null)
			    bitmap.recycle();
		}
		bitmapMap.clear();
	}
}
