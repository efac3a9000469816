/*
 * Holds the data list shared by the list adapters and answers count, item and id from it, leaving
 * getView to subclasses. setList swaps the list and notifies the view, while release empties it
 * without notifying. The context is the application instance set in its onCreate, so adapters must
 * be built after that has run.
 */
package com.telritec.ott.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: a list of T, the application context and its inflater, and the
 * image fetcher that loads the posters.
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

	protected Context mContext = AvitApplication.getAppInstance();
	protected LayoutInflater mInflater = LayoutInflater.from(mContext);
	protected List<T> mList = new ArrayList<T>();
	private ImageFetcher mImageFetcher;

	public AbsBaseAdapter() {
	}

	public AbsBaseAdapter(List<T> list) {
		if (list != null) {
			// A null argument keeps the empty default, so mList is non-null after construction.
			mList = list;
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<T> list) {
		// Null becomes an empty list, so subclasses can call size() without checks.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void release() {
		// No notifyDataSetChanged here, so an attached view keeps its old count until it next
		// queries the adapter.
		mList = new ArrayList<T>();
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}
}
