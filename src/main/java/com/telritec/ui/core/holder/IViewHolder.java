package com.telritec.ui.core.holder;

import com.telritec.data.core.IData;

/**
 * 定义ViewHolder的基本规范 <br>IData {@link com.telritec.data.core.IData}<br>
 * ItemData {@link com.telritec.data.core.ItemData}<br> 例如@see SrvData {@link com.telritec.data.core.SrvData}<br>
 * 
 * 
 */
public interface IViewHolder<T extends IData> {

	/**
	 * 
	 * @param item
	 *            当前要绑定的数据源
	 */
	void bindData(T item);

}
