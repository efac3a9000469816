/*
 * Keeps a newest-first list of paged items fetched one page at a time by a listener. The first
 * update reads the total page count and treats the last index as the newest page; updateLatest
 * refetches that page and prepends unseen items, while updatePastest walks indexes downward
 * appending older pages until index 1. Both return the items added, -1 on a failed fetch, or 0.
 */
package com.telritec.ott.common.utils.pageload;

import com.telritec.ott.log.AvitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageLoadProvider<E> {

	public static final int PAGE_SIZE = 30;
	private static final String LOG_TAG = "PageLoadProvider";
	
	private PageUpdateListener<E> mUpdateInterface;
	/**
	 * mLatestPage 0 means not initialised; mPastestPage 0 means no older page remains.
	 */
	private int mLatestPage = 0;
	private int mPastestPage = -1;
	private List<E> mList;

	public PageLoadProvider() {
		mList = new ArrayList<E>();
	}

	private int init(PageLoad<E> result) {
		if (result == null || result.pageBeans == null) {
			AvitLog.e(LOG_TAG, "get page data failed");
			return -1;
		}
		// e.g. 3 total pages give mLatestPage 3 and mPastestPage 2, then page 3 is fetched at
		// once; 0 pages returns 0 and leaves mLatestPage at 0, so the next call initialises again.
		mLatestPage = result.pageBeans.getTotalPage();
		mPastestPage = mLatestPage - 1;
		return mLatestPage > 0 ? updateLatest() : 0;
	}
	
	public final List<E> getList() {
		if(mList.size() <= 0) updateLatest();
		return mList;
	}
	
	public final void release() {
		mLatestPage = 0;
		mPastestPage = -1;
		mList.clear();
	}
	
	public final int updateLatest() {
		int update_count = 0;
		PageLoad<E> result = mUpdateInterface.onPageUpdate(mLatestPage, PAGE_SIZE);
		if (mLatestPage == 0) {
			update_count = init(result);
		} else if (result == null || result.pageBeans == null || result.list == null) {
			AvitLog.e(LOG_TAG, "get page data failed");
			update_count = -1;
		} else {
			int total_page = result.pageBeans.getTotalPage();
			if(mLatestPage <= total_page) {
				List<E> list = result.list;
				int size = list.size();
				if(size == PAGE_SIZE) mLatestPage++; // test is final page?
				// The remainder is how many items of the partial newest page are already held,
				// given that every older page held is full; e.g. 12 held and the refetch returns
				// 15, so only the last 3 are added.
				if(mList.size() % PAGE_SIZE != 0) {
					list = list.subList(mList.size() % PAGE_SIZE, size);
				}
				Collections.reverse(list);
				mList.addAll(0, list);
				update_count += list.size();
				mUpdateInterface.onPageUpdateDone();
			}
		}
		return update_count;
	}

	public final int updatePastest() {
		int update_count = 0;
		// Before init the page count comes from page 0; otherwise only a remaining older page is requested.
		PageLoad<E> result = mLatestPage == 0 ? mUpdateInterface.onPageUpdate(0, PAGE_SIZE)
				: mPastestPage > 0 ? mUpdateInterface.onPageUpdate(mPastestPage, PAGE_SIZE) : null;
		if (mLatestPage == 0) {
			update_count = init(result);
		} else if (mPastestPage <= 0) {
			// pastest page is updated
		} else if (result == null || result.pageBeans == null || result.list == null) {
			AvitLog.e(LOG_TAG, "get page data failed");
			update_count = -1;
		} else {
			List<E> list = result.list;
			mPastestPage--;
			update_count += list.size();
			Collections.reverse(list);
			mList.addAll(list);
			mUpdateInterface.onPageUpdateDone();
		}
		return update_count;
	}

	public final void setOnUpdateListener(PageUpdateListener<E> updateIf) {
		mUpdateInterface = updateIf;
	}

	public interface PageUpdateListener<F> {
		PageLoad<F> onPageUpdate(int index, int size);
		void onPageUpdateDone();
	}
	
	public static final class PageLoad<F> {
		private List<F> list; 
		private PageBeans pageBeans;
		
		public PageLoad(List<F> l, PageBeans pBeans) {
			list = l;
			pageBeans = pBeans;
		}
	}
}
