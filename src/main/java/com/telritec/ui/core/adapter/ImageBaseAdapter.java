/*
 * Adapter base for SrvData items that also builds a Glide request manager from the same activity
 * or fragment passed to the parent, so subclasses can load images bound to that host's lifecycle.
 */
package com.telritec.ui.core.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telritec.data.core.SrvData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public abstract class ImageBaseAdapter extends  CoreBaseAdapter<SrvData>{
	/**
	 * Set in each constructor from the same host as the context, then used by subclasses for image
	 * loads.
	 */
	protected RequestManager requestManager;

	protected ImageBaseAdapter(Activity activity) {
		super(activity);
		requestManager=Glide.with(activity);
	}

	protected ImageBaseAdapter(Fragment fragment) {
		super(fragment);
		requestManager=Glide.with(fragment);
	}

	protected ImageBaseAdapter(android.support.v4.app.Fragment fragment) {
		super(fragment);
		requestManager=Glide.with(fragment);
	}

	protected ImageBaseAdapter(FragmentActivity activity) {
		super(activity);
		requestManager=Glide.with(activity);
	}
	
	
	
}
