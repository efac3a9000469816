/*
 * Lazily created singleton that manages EPG program reservations for the current user through the
 * portal. reserve_list_prd fetches the user's reservation records. getReserveList wraps them in a
 * synchronized list, sorts them by program begin time and keeps them in mReserveList.
 * operate_reserve_prd sends one reserve request built from channel code, EPG id and an operation
 * type, and both the add and delete methods share it. The user code is read from
 * UserOperateProvider each time a request is built. release clears the cached list and the loaders
 * and resets the singleton.
 */
package com.telritec.ott.data.provider.live;

import android.content.Context;

import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.bean.operation.ReserveRecordBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_reserve_record;
import com.telritec.ott.data.portal.req.json_reserve;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reserve provider
 */
public class EpgReserveProvider {
	private static final String BC_ACTION = "RESERVE_BEGIN_ACTION";
	private static EpgReserveProvider INSTANCE = null;
	/**
	 * Last sorted reservation list; left unchanged when a fetch returns null, so getReserveList
	 * may then return an older list or null.
	 */
	private List<ReserveInfo> mReserveList;
	private Context mContext;
	private EpgReserveProvider() {
	}

	public static synchronized EpgReserveProvider getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EpgReserveProvider();
		return INSTANCE;
	}

	private AbsDataListProvider<ReserveInfo> reserve_list_prd = new AbsDataListProvider<ReserveInfo>(){
		@Override
		protected List<ReserveInfo> initData(Object input)
				throws ProviderException {
			json_get_reserve_record j_get_reserve = new json_get_reserve_record(UserOperateProvider.getInstance().getUserCode());
			ReserveRecordBeans reserve_beans = PortalDeal.getDataObject(j_get_reserve, ReserveRecordBeans.class);
			// Unlike the other loaders, an empty record list is accepted, so a user with no
			// reservations gets an empty list rather than an exception.
			if(reserve_beans == null || reserve_beans.getListOfReserveRecord() == null){
				throw new ProviderException(reserve_beans);
			} 
			return reserve_beans.getListOfReserveRecord();
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};
	
	private AbsDataProvider<MessageCode> operate_reserve_prd = new AbsDataProvider<MessageCode>(){

		@Override
		protected MessageCode initData(Object input)
				throws ProviderException {
			// input must be an OperateReserveInput; the portal MessageCode is returned without
			// checks beyond null, so callers inspect its response code themselves.
			OperateReserveInput operate_input = (OperateReserveInput)input;
			String user_code = UserOperateProvider.getInstance().getUserCode();
			json_reserve j_reserve = new json_reserve(user_code, operate_input.channel_code, operate_input.epg_id);
			j_reserve.setType(operate_input.operate_type);
			MessageCode response_result = PortalDeal.getDataObject(j_reserve, MessageCode.class);
			if(response_result == null)
				throw new ProviderException(response_result);
			return response_result;
		}
	};
	
	public List<ReserveInfo> getReserveList(boolean force_update) throws ProviderException{
		// force_update is handed to the loader before the fetch; what it changes is decided inside
		// AbsDataListProvider.
		reserve_list_prd.setUpdate(force_update);
		List<ReserveInfo> list = reserve_list_prd.getList();
		if((list != null) && (list.size()>=0)) {
			// Collections.synchronizedList wraps the loader's list without copying it, so the sort
			// below reorders the loader's own list as well.
			mReserveList = Collections.synchronizedList(list);
			sortReserve(mReserveList);
		}
		return mReserveList;
	}
	
	public MessageCode addReserve(CommonChannelInfo channel_info, EPGEventAttribute epg_info, String type) throws ProviderException{
		// Codes come from the channel and EPG beans; type is passed to json_reserve.setType to
		// choose the operation.
		OperateReserveInput operate_input = new OperateReserveInput();
		operate_input.channel_code = channel_info.getChannelCode();
		operate_input.epg_id = epg_info.getEpgId();
		operate_input.operate_type = type;
		MessageCode response_code = operate_reserve_prd.getData(operate_input);
		return response_code;
	}
	/**
	 * Delete reserves of info required
	 */
	public MessageCode deleteReserse(String channel_code, String epg_id, String type) throws ProviderException{
		OperateReserveInput operate_input = new OperateReserveInput();
		operate_input.channel_code = channel_code;
		operate_input.epg_id = epg_id;
		operate_input.operate_type = type;
		MessageCode response_code = operate_reserve_prd.getData(operate_input);
		if(response_code.getResponseCode() == 200){
		}
		return response_code;
	}

	public MessageCode deleteReserseFromUserCenter(String channel_code, String epg_id, String type) throws ProviderException{
		OperateReserveInput operate_input = new OperateReserveInput();
		operate_input.channel_code = channel_code;
		operate_input.epg_id = epg_id;
		operate_input.operate_type = type;
		MessageCode response_code = operate_reserve_prd.getData(operate_input);
		return response_code;
	}
	
	public void sortReserve(List<ReserveInfo> data_list) throws ProviderException {
		// Locks the list itself, the same monitor the synchronizedList wrapper uses, so other
		// calls on the wrapper wait while the sort runs.
		synchronized (data_list) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Exchange sort: for each position i, every later element with an earlier begin
				// time is swapped in, so position i ends holding the earliest remaining time; e.g.
				// 10:00, 08:00, 09:00 becomes 08:00, 10:00, 09:00 after i=0 and 08:00, 09:00,
				// 10:00 after i=1. Times must match yyyy-MM-dd HH:mm:ss.
				for (int i = 0; i < data_list.size(); i++) {
					for (int j = i; j < data_list.size(); j++) {
						String time_i = data_list.get(i).getEpgAttribute()
								.getBeginTime();
						Date date_time_i = formatter.parse(time_i);
						String time_j = data_list.get(j).getEpgAttribute()
								.getBeginTime();
						Date date_time_j = formatter.parse(time_j);
						if (date_time_i.compareTo(date_time_j) > 0) {
							ReserveInfo tmp_data = data_list.get(i);
							data_list.set(i, data_list.get(j));
							data_list.set(j, tmp_data);
						}
					}
				}
				if (data_list == null || data_list.isEmpty()) {
				} else {
					ReserveInfo info = data_list.get(0);
				}
			} catch (Exception e) {
				// A parse failure or null begin time stops the sort part-way and is only printed,
				// leaving the list partly ordered and the caller unaware.
				e.printStackTrace();
			}
		}
	}


	public List<ReserveInfo> getmReserveList() {
		try {
			// Fetches without forcing an update and turns a ProviderException into a null result.
			return getReserveList(false);
		} catch (ProviderException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setmReserveList(List<ReserveInfo> mReserveList) {
		this.mReserveList = mReserveList;
	}

	public synchronized void release()
	{
		// Clearing the wrapper also empties the loader's underlying list, since the wrapper does
		// not copy it.
		if (mReserveList != null)
			mReserveList.clear();
		mReserveList = null;
		reserve_list_prd.release();
		reserve_list_prd = null;
		operate_reserve_prd.release();
		operate_reserve_prd = null;
		INSTANCE = null;
	}
	
	/**
	 * Carries one reserve request's fields as the input object for operate_reserve_prd.
	 */
	static class OperateReserveInput{
		public String channel_code;
		public String epg_id;
		public String operate_type;

		public OperateReserveInput() {
		}
	}
}
