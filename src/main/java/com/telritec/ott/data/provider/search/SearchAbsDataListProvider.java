/*
 * Caches a list that grows page by page through the subclass's initData. It tracks the next page
 * number, how many items of a partial page are already held, and the total page count. getList and
 * getSearchList either reload from scratch or, when paging is on and pages remain, fetch the
 * current page again and append only the new items. Because a reload resets the total to 1,
 * setPageInfo must be called after it before any later page is fetched.
 */
package com.telritec.ott.data.provider.search;

import com.telritec.ott.data.bean.common.PageInfoEntry;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.lang.reflect.Field;
import java.util.List;

public abstract class SearchAbsDataListProvider<T> {

	/**
	 * mPageNo is the page to request next; mLastSize is how many of that page's items mList
	 * already holds.
	 */
	private int mPageNo = 1;
	private int mLastSize = 0;
	private int mTotalPage = 1;
	private boolean isUpdate;
	private List<T> mList;

	/**
	 * 加载下一页数据
	 */
	public final List<T> getList(Object t) throws ProviderException {
		// T t=null时，默认第一页,isUpdate为true时，重新更新数据
		if (null == mList || mList.isEmpty() || null != t || isUpdate) {
			mList = initData(t);
			resetPageInfo();
			if (mList != null) {
				int currentSize = mList.size();
				if (currentSize > 0 && pageSize() > 0) {
					// 判断是否是整页
					if (currentSize == pageSize()) {
						mPageNo++;
					}
					else {
						mLastSize = currentSize;
					}
				}
			}
		}
		else if (pageSize() > 0 && mPageNo > 1 && mPageNo <= mTotalPage) {
			// A partial page is fetched again. With a page size of 21 and mLastSize 10, a reply of
			// 15 appends items 10 to 14 and sets mLastSize to 15. A full reply of 21 appends items
			// 10 to 20 and moves on to the next page.
			List<T> nextList = initData(t);
			if (nextList != null) {
				int allsize = nextList.size();
				if (allsize > 0) {
					// 每次超量增加的页面数
					if (allsize > mLastSize) {
						nextList = nextList.subList(mLastSize, allsize);
					}
					else {
						nextList.clear();
					}

					// 判断是否是整页
					if (allsize == pageSize()) {
						mPageNo++;
						mLastSize = 0;
					}
					else {
						mLastSize = allsize;
					}
				}
				mList.addAll(nextList);
			}
		}

		return mList;
	}

	/**
	 * 继续调用更新数据
	 */
	public final List<T> getList() throws ProviderException {
		return getList(null);
	}

	/**
	 * 得到总页数
	 */
	public final <E> void setPageInfo(E bean) {
		if (bean != null) {
			try {
				Class<?> classType = bean.getClass();
				Field field = classType.getDeclaredField("PageInfo");
				field.setAccessible(true);
				PageInfoEntry pageInfo = (PageInfoEntry) field.get(bean);
				if (pageInfo != null) {
					mTotalPage = pageInfo.getTotalPage();
				}
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	private void resetPageInfo() {
		mPageNo = 1;
		mTotalPage = 1;
		mLastSize = 0;
	}

	public List<T> getCurrentPage() {
		return mList;
	}

	public final int getPageNo() {
		return mPageNo;
	}

	/**
	 * 每页多少条数据
	 */
	public abstract int pageSize();

	/**
	 * 实现数据的真实加载
	 */
	protected abstract List<T> initData(Object t) throws ProviderException;

	/**
	 * 加载下一页数据
	 */
	public final List<T> getSearchList(Object t) throws ProviderException {
		// isUpdate为true时，重新更新数据
		if (null == mList || mList.isEmpty() || isUpdate) {
			mList = initData(t);
			resetPageInfo();
			if (mList != null) {
				int currentSize = mList.size();
				if (currentSize > 0 && pageSize() > 0) {
					// 判断是否是整页
					if (currentSize == pageSize()) {
						mPageNo++;
					}
					else {
						mLastSize = currentSize;
					}
				}
			}
		}
		else if (pageSize() > 0 && mPageNo > 1 && mPageNo <= mTotalPage) {
			List<T> nextList = initData(t);
			if (nextList != null) {
				int allsize = nextList.size();
				if (allsize > 0) {
					// 每次超量增加的页面数
					if (allsize > mLastSize) {
						nextList = nextList.subList(mLastSize, allsize);
					}
					else {
						nextList.clear();
					}

					// 判断是否是整页
					if (allsize == pageSize()) {
						mPageNo++;
						mLastSize = 0;
					}
					else {
						mLastSize = allsize;
					}
				}
				mList.addAll(nextList);
			}
		}

		return mList;
	}

	/**
	 * While the flag is set, every getList or getSearchList call reloads; the total page count is
	 * not reset here.
	 */
	public final void setUpdate(boolean flag) {
		isUpdate = flag;
		mPageNo = 1;
		mLastSize = 0;
	}

	/**
	 * Clears the cached list in place, so a list returned earlier is emptied too.
	 */
	public void release() {
		mPageNo = 1;
		mLastSize = 0;
		if (mList != null) {
			mList.clear();
		}
		mList = null;
	}

	public List<T> getCurrentList() {
		return mList;
	}
}
