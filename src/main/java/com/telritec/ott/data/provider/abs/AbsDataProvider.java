package com.telritec.ott.data.provider.abs;

import com.telritec.ott.data.provider.exception.ProviderException;

/**
 * 数据提供器抽象类:可获取某个数据
 * 
 * @param <T>
 */
public abstract class AbsDataProvider<T>{

	protected boolean isUpdate;
	protected T mObj;

	/**
	 * 获取数据
	 * 
	 * @param filter 过滤条件(可为空)
	 * @return 数据结果
	 * @throws ProviderException
	 */
	public final T getData(Object filter) throws ProviderException {
		// Returns whatever initData produces, including null; the result stays in mObj until
		// release or the next call.
		mObj = null;
		if (mObj == null || isUpdate || filter != null) {
			mObj = initData(filter);
		}
		return mObj;
	}
	/**
	 * 获取数据
	 * @return 数据结果
	 * @throws ProviderException
	 */
	public final T getData() throws ProviderException {
		return getData(null);
	}

	/**
	 * 数据请求时强制进行更新
	 * 
	 * @param isUpdate
	 */
	public final void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * 数据初始化方法 在getData里面调用
	 */
	protected abstract T initData(Object filter) throws ProviderException;

	/**
	 * Drops the held object only; the next getData loads again through initData.
	 */
	public void release() {
		mObj = null;
	}

}
