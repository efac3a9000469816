/*
 * Base list adapter that keeps the item list and a weak reference to the context taken from an
 * activity or fragment. The count reads zero while no list is set. setList drops the old list
 * through release and installs the new one, addList appends to the current list, and both notify
 * observers so the list view redraws.
 */
package com.telritec.ui.core.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表adapter基础封装
 * 
 * 
 */
public abstract class CoreBaseAdapter<T> extends BaseAdapter {
	protected WeakReference<Context> mContext;
	protected List<T> mList;

	protected CoreBaseAdapter(Activity activity) {
		mContext = new WeakReference<Context>(activity);
	}

	protected CoreBaseAdapter(Fragment fragment) {
		mContext = new WeakReference<Context>(fragment.getActivity());
	}

	protected CoreBaseAdapter(android.support.v4.app.Fragment fragment) {
		mContext = new WeakReference<Context>(fragment.getActivity());
	}

	protected CoreBaseAdapter(FragmentActivity activity) {
		mContext = new WeakReference<Context>(activity);
	}

	@Override
	public int getCount() {
		// A null list, before any set or after release, shows as zero rows rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid while a list is set and the position is below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final void setList(List<T> list) {
		release();
		mList = list;
		notifyDataSetChanged();
	}

	public final void addList(List<T> list) {
		if (mList == null) {
			mList = list;
		} else {
			// Appends into the list object given earlier, so that caller's list is changed in
			// place and must accept additions.
			mList.addAll(mList.size(), list);
		}
		notifyDataSetChanged();
	}

	public void release() {
		mList = null;
	}
}
