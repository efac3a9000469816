/*
 * Caches a list that a subclass loads through initData. When pageSize is positive, each getList
 * call appends one more page, and the subclass reports its progress by passing each response to
 * setPageInfo. Once the current page equals the total, the cached list is returned unchanged.
 * Otherwise the list loads once and is reused until an update, a release or an empty result forces
 * a reload.
 */
package com.telritec.ott.data.provider.abs;

import com.telritec.ott.data.bean.common.PageInfoEntry;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据提供器抽象类:可集合集合
 * 
 * @param <T>
 */
public abstract class AbsDataListProvider<T> {

	/** 每页数据大小 */
	public abstract int pageSize();

	private int mPageNo = 0;
	/**
	 * Stays at -1 until page info arrives, so it cannot match mPageNo too early.
	 */
	private int mTotalPage = -1;
	private boolean isUpdate;
	private List<T> mList;

	public int getmTotalPage() {
		return mTotalPage;
	}

	public void setmTotalPage(int mTotalPage) {
		this.mTotalPage = mTotalPage;
	}

	/**
	 * 获取当前页号
	 * 
	 * @return 当前页号
	 */
	public final int getPageNo() {
		// Returns the next page to request: 1 after a reset, or 3 after setPageInfo saw
		// currentPage 2.
		return mPageNo + 1;
	}

	/**
	 * 获取数据列表
	 * 
	 * @param filter 过滤条件(可为空)
	 * @return 数据结果
	 * @throws ProviderException
	 */
	public final List<T> getList(Object filter) throws ProviderException {
		// isUpdate is never cleared here, so while it is true every call restarts from page one.
		if (isUpdate || mList == null || mList.isEmpty()) {
			resetPageInfo();
			if (mList != null) {
				mList.clear();
			}
		}
		if (pageSize() > 0) {
			// For example, with a total of 3 and a current page of 3, nothing more is loaded.
			if (mPageNo == mTotalPage) {
				return mList;
			}
			List<T> list = initData(filter);
			if (list != null) {
				if (mList == null)
					mList = new ArrayList<T>(0);
				mList.addAll(list);
			}
		} else {
			if (mList == null || mList.isEmpty()) {
				mList = initData(filter);
			}
		}
		return mList;
	}

	/**
	 * 获取数据列表
	 * 
	 * @return 数据结果
	 * @throws ProviderException
	 */
	public final List<T> getList() throws ProviderException {
		return getList(null);
	}

	/**
	 * 保存列表后面所跟包含页信息数据译
	 * 
	 * @param bean
	 *            包含页信息对象
	 */
	public final <E> void setPageInfo(E bean) {
		if (bean != null) {
			try {
				// Looks up a field named PageInfo declared on the bean's own class. On failure the
				// stack trace is printed and the paging state stays unchanged.
				Field f = bean.getClass().getDeclaredField("PageInfo");
				f.setAccessible(true);
				PageInfoEntry pageInfo = (PageInfoEntry) f.get(bean);
				if (pageInfo != null) {
					mTotalPage = pageInfo.getTotalPage();
					mPageNo = pageInfo.getCurrentPage();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取当前页数据 */
	public List<T> getCurrentPage() {
		return mList;
	}

	/** 复位页信息 */
	private void resetPageInfo() {
		mPageNo = 0;
		mTotalPage = -1;
	}

	/** 数据请求时强制进行更新 */
	public final void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/** 数据初始化方法 在getList里面调用 */
	protected abstract List<T> initData(Object filter) throws ProviderException;

	/** 释放数据 */
	public void release() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	/** 获取当前数据 */
	public List<T> getCurrentData() {
		return mList;
	}

}
