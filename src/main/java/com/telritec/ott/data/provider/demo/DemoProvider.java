/*
 * Shows the provider pattern through a lazily created singleton that exposes four providers whose
 * initData always returns null. Its constructor drives each provider through a first load and a
 * forced reload. Field initializers run before the constructor body, so the providers already
 * exist when the constructor calls them. The constructor ends by calling release, which nulls
 * INSTANCE, but getInstance assigns the new object afterwards, so the singleton is still kept.
 */
package com.telritec.ott.data.provider.demo;

import android.content.Context;

import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.util.List;

public class DemoProvider {

	private static DemoProvider INSTANCE;

	Context mContext;

	/**
	 * 防止外部创建，保证内部单例
	 * 
	 * @param mContext
	 *            context对象
	 *            NOTE：此外不要保持activity的引用，发生泄露
	 */
	private DemoProvider(Context mContext) {
		try {
			//单个列表
			getDataMovieInfo.getData();
			// AbsDataProvider.getData nulls its cache first, so both calls reach initData
			// regardless of the update flag.
			getDataMovieInfo.setUpdate(true);
			getDataMovieInfo.getData(null);
			
			// 集合列表1
			getDataList.getList();
			getDataList.setUpdate(true);
			// Because pageSize is 0 and initData returns null, the list stays null and getList
			// returns null both times.
			getDataList.getList(null);
			// 订购列表
			ordProvider.getList();
			// 收藏列表
			favProvider.getList();
			release();
		} catch (ProviderException e) {
			e.printStackTrace();
		}
		
		this.mContext = mContext;
	}

	/**
	 * 获取DataProvider
	 * 
	 * @param mContext
	 *            context对象
	 * @return DataProvider
	 *         NOTE：此外不要保持activity的引用，发生泄露
	 */
	public synchronized static DemoProvider getInstance(Context mContext) {
		if (INSTANCE == null) {
			INSTANCE = new DemoProvider(mContext);
		}
		return INSTANCE;
	}

	/** 单个列表 */
	public AbsDataProvider<DataMovieInfo> getDataMovieInfo = new AbsDataProvider<DataMovieInfo>() {
		@Override
		protected DataMovieInfo initData(Object filter) {
			return null;
		}
	};

	/** 集合列表1 */
	public AbsDataListProvider<DataMovieInfo> getDataList = new AbsDataListProvider<DataMovieInfo>() {
		@Override
		protected List<DataMovieInfo> initData(Object filter) {
			return null;
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};

	
	
	/** 集合数据 */
	public AbsDataListProvider<OrderRecord> ordProvider = new AbsDataListProvider<OrderRecord>() {
		@Override
		protected List<OrderRecord> initData(Object filter) {
			return null;
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};
	
	
	/** 集合数据 */
	public AbsDataListProvider<OrderRecord> favProvider = new AbsDataListProvider<OrderRecord>() {
		@Override
		protected List<OrderRecord> initData(Object filter) {
			return null;
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};
	
	public void release() {
		getDataMovieInfo.release();
		getDataList.release();
		
		// The next getInstance call then builds a fresh instance.
		INSTANCE = null;
		System.gc();
	}
	

}
