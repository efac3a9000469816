/*
 * Fetches live-TV channel lists and programme guides, and sends product order and authorization
 * requests to the portal, through a single lazily created instance. Each query sits in an
 * anonymous AbsDataProvider or AbsDataListProvider whose initData builds a request bean and hands
 * it to PortalDeal.getDataObject, EpgOperation, FlyTVProvider or EpgLiveProvider. The public
 * wrappers pack their arguments into an InputData, call setUpdate(true) and then getList, so every
 * call asks for fresh data. A null or empty answer is turned into a ProviderException.
 * getMergeChanneList joins the portal channels with FlyTVProvider's channels by service id while
 * holding the lock on mMergeChannelList.
 */
package com.telritec.ott.live.provider;

import android.content.Context;
import android.util.Log;

import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.provider.EpgLiveProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.data.bean.common.ChannelBeans;
import com.telritec.ott.data.bean.common.ColumnShowBeans;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.DataPoInfo;
import com.telritec.ott.data.bean.common.EPGEvent;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.EPGbyDate;
import com.telritec.ott.data.bean.common.ListChannelBeans;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_auth_prod;
import com.telritec.ott.data.portal.req.json_get_channel;
import com.telritec.ott.data.portal.req.json_get_product_offering;
import com.telritec.ott.data.portal.req.json_get_tree;
import com.telritec.ott.data.portal.req.json_order_prod;
import com.telritec.ott.data.portal.req.json_play_channel_no_auth;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.flytv.STBChannelBeans;
import com.telritec.ott.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveProvider {
	/**
	 * Target type for the product-offering response: PortalDeal.getDataObject fills POInfo, and
	 * getPoInfo hands back only that field.
	 */
	private static class POInfoBeans {
		DataPoInfo POInfo;
	}
	
	/**
	 * Argument object for orderChannel, channelAuthority and channelPlayAuthority. channelInfo
	 * must be set because each of them dereferences it; intParam becomes the channel type and
	 * strParam is read only by orderChannel.
	 */
	public static class AuthChannelInfo {
		public CommonChannelInfo channelInfo;
		public String strParam;
		public Integer intParam;
	}
	
	private static LiveProvider INSTANCE = null;
	
	/**
	 * Synchronized so two threads cannot both create an instance; the Context from the first call
	 * is kept, and the Context given on any later call is ignored.
	 */
	public static synchronized LiveProvider getInstance(Context mContext) {
		if (INSTANCE == null) {
			INSTANCE = new LiveProvider(mContext);
		}
		return INSTANCE;
	}

	/**
	 * Static, so it is shared by all callers and needs no instance; the order request carries the
	 * current user code together with the channel's product offering id and channel code.
	 */
	public static AbsDataProvider<OperationBeans> orderChannel = new AbsDataProvider<OperationBeans>() {
		@Override
		protected OperationBeans initData(Object object) throws ProviderException {

			OperationBeans result = null;

			// A null argument is rejected here instead of failing later at the cast and
			// dereference below.
			if( object == null ) {
				throw new ProviderException("param object is null",null);
			}
			AuthChannelInfo info = (AuthChannelInfo) object;

			json_order_prod inf = new json_order_prod(UserOperateProvider.getInstance().getUserCode(), info.channelInfo.getPoId(), info.channelInfo.getChannelCode());
			// Optional fields are only set when the caller supplied them, so a null leaves the
			// request bean's own default in place.
			if (info.intParam != null) {
				inf.setChannel_type(info.intParam);
			}
			if (info.strParam != null) {
				inf.setType(info.strParam);
			}

			result = PortalDeal.getDataObject(inf, OperationBeans.class);

			// A null portal answer is reported as a ProviderException carrying that null, so
			// callers see failure as an exception rather than a null result.
			if (result == null) {
				throw new ProviderException(result);
			}
			
			return result;
		}
	};

	/**
	 * Programme guide for one channel, chosen by week index and channel code; the answer comes
	 * from EpgOperation.getEpgData.
	 */
	private AbsDataListProvider<EPGEventAttribute> epg_prd = new AbsDataListProvider<EPGEventAttribute>() {

		@Override
		public int pageSize() {
			return 0;
		}
		@Override
		protected List<EPGEventAttribute> initData(Object object) throws ProviderException {
			// The argument must be an InputData; any other type fails this cast with
			// ClassCastException.
			InputData data = (InputData)object;
			EpgOperation epg_opt = new EpgOperation();
			List<EPGEventAttribute> epg_list = epg_opt.getEpgData(data.week_index, data.channel_code);
			
			// A null list is turned into an exception, but an empty list is returned as it is.
			if( epg_list == null ) {
				throw new ProviderException(epg_list);
			}
			
			return epg_list;
		}
	};


	/**
	 * Programme guide chosen by date index and channel code, read through
	 * EpgOperation.getEpgDataoffDate.
	 */
	private AbsDataListProvider<EPGEventAttribute> epg_prd_offdate = new AbsDataListProvider<EPGEventAttribute>() {

		@Override
		protected List<EPGEventAttribute> initData(Object object) throws ProviderException {
			InputData data = (InputData)object;
			EpgOperation epg_opt = new EpgOperation();
			List<EPGEventAttribute> epg_list = epg_opt.getEpgDataoffDate(data.date_index, data.channel_code);
			if( epg_list == null ) {
				throw new ProviderException(epg_list);
			}
			return epg_list;
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};
	/**
	 * Same as the one above, except the channel is chosen by channel id and
	 * EpgOperation.getEpgByDate does the lookup.
	 */
	private AbsDataListProvider<EPGEventAttribute> epg_prd_offdate_channelId = new AbsDataListProvider<EPGEventAttribute>() {

		@Override
		protected List<EPGEventAttribute> initData(Object object) throws ProviderException {
			InputData data = (InputData)object;
			EpgOperation epg_opt = new EpgOperation();
			List<EPGEventAttribute> epg_list = epg_opt.getEpgByDate(data.date_index, data.channel_id);
			if( epg_list == null ) {
				throw new ProviderException(epg_list);
			}
			return epg_list;
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};

	/**
	 * Channels reported by FlyTVProvider, copied into CommonChannelInfo objects that hold only a
	 * caption, a service id and fromPortal false.
	 */
	private AbsDataListProvider<CommonChannelInfo> flytv_channel_list = new AbsDataListProvider<CommonChannelInfo>() {

		@Override
		public int pageSize() {
			return 0;
		}

		@Override
		protected List<CommonChannelInfo> initData(Object object) throws ProviderException {
			List<STBChannelBeans> data_list = FlyTVProvider.getInstance().getChannelList();
			List<CommonChannelInfo> common_channel_list = new ArrayList<CommonChannelInfo>();
			// Both a null list and an empty one throw, so callers never receive an empty box list
			// from here.
			if( data_list == null || data_list.isEmpty()) {
				throw new ProviderException(data_list);
			}
			for( int i = 0; i < data_list.size(); i ++ ) {
				CommonChannelInfo data_item = new CommonChannelInfo();
				
				data_item.setCaption(data_list.get(i).getName());
				// The box id becomes the service id, which is the only key indexOfService later
				// uses to pair these channels with portal channels.
				data_item.setServiceId(Integer.valueOf(data_list.get(i).getId()));
				data_item.setFromPortal(false);
				Log.d("FLYTVCHANNEL", "CommonChannelInfo<" + data_item.getCaption().trim()+", " + data_item.getServiceId() +">");
				common_channel_list.add(data_item);
			}
			return common_channel_list;
		}
		
	};
		
	/**
	 * Builds the portal channel list in two steps: first the channel request, then the live-TV
	 * column tree, which decides which of those channels are returned and in what order.
	 */
	private AbsDataListProvider<CommonChannelInfo> channel_prd = new AbsDataListProvider<CommonChannelInfo>() {

		@Override
		public int pageSize() {
			return 0;
		}

		@Override
		protected List<CommonChannelInfo> initData(Object object) throws ProviderException {
			InputData data = (InputData)object;
			// Today's date in yyyy-MM-dd form, using the device's default time zone; it is sent
			// only when guide data is asked for.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date_today = sdf.format(new Date());
			
			json_get_channel j_channel = new json_get_channel();
			// A null or blank code or flag leaves the request field unset, so the request is not
			// narrowed by it.
			if (data.channel_code != null && data.channel_code.trim().length() > 0)	{
				j_channel.setChannel_code(data.channel_code);
			}
			if (data.get_program_flag != null && data.get_program_flag.trim().length() > 0)	{
				j_channel.setGet_program(data.get_program_flag);
				// The date, and later the current and next events, are used only when the flag is
				// exactly "Y"; any other non-blank value is sent without a date.
				if (data.get_program_flag.equals("Y")) {
					j_channel.setDate(date_today);
				}
			}
			
			ListChannelBeans channel_list = PortalDeal.getDataObject(j_channel, ListChannelBeans.class);
			if( channel_list == null || channel_list.getListOfData() == null|| channel_list.getListOfData().size()<=0  ) {
				throw new ProviderException(channel_list);
			}
			List<CommonChannelInfo> common_channel_list = new ArrayList<CommonChannelInfo>();
			List<ChannelBeans> list = channel_list.getListOfData();
			for( int i = 0; i < list.size(); i ++ ) {
				CommonChannelInfo data_item = new CommonChannelInfo();
				data_item.setChannelCode(list.get(i).getTagAttribute().getChannelCode());
				data_item.setCaption(list.get(i).getTagAttribute().getCaption());
				data_item.setLogo(list.get(i).getTagAttribute().getLogo());
				data_item.setServiceId(list.get(i).getTagAttribute().getServiceId());
				data_item.setPoId(list.get(i).getTagAttribute().getPoId());
				data_item.setPoType(list.get(i).getTagAttribute().getPoType());
				Log.d("PORTALCHANNEL", "CommonChannelInfo<" + data_item.getCaption() +", " + data_item.getServiceId() +">");
				if (data.get_program_flag != null && data.get_program_flag.equals("Y")) {
					// Only the first date entry of each channel is read, and it is treated as the
					// day whose current and next events are wanted.
					EPGbyDate epg_by_date = list.get(i).getListOfDate().get(0);
					if( epg_by_date != null && epg_by_date.getListOfEPG() != null && !epg_by_date.getListOfEPG().isEmpty()) {
						EpgOperation epg_operate = new EpgOperation();
						List<EPGEvent> event_list = epg_by_date.getListOfEPG();
						// getChannelPF gives the index of the current event. For example, with 5
						// events and index 3, event 3 is current and event 4 is next; with index 4
						// there is no next event, because size 5 is not greater than 5.
						int current_index = epg_operate.getChannelPF(event_list);
						// If the lookup fails, for instance because the index is out of range, the
						// exception is swallowed and the channel simply has no current event.
						try {
							data_item.setCurrentEvent(event_list.get(current_index).getTagAttribute());
						} catch (Exception e) {
							
						}
						if (event_list.size() > current_index + 1)	{
							data_item.setNextEvent(event_list.get(current_index + 1).getTagAttribute());
						}
					}
				}
				common_channel_list.add(data_item);
			}
			
			// Second request: the column tree under the live-TV node, two levels deep, whose
			// entries list the channels to show.
			json_get_tree j_tree = new json_get_tree(PortalDeal.getLiveTvNodeId());
			j_tree.setDepth(2);
			ColumnShowBeans column = PortalDeal.getDataObject(j_tree, ColumnShowBeans.class);
			
			// A missing or empty tree throws even when the channel request succeeded, so the
			// channels already built are discarded.
			if(column == null || column.getNodeInfo() == null || column.getNodeInfo().isEmpty())	{
				throw new ProviderException(column);
			}
			List<NodeInfo> nodeList = column.getNodeInfo();
			List<CommonChannelInfo> ret_list = new ArrayList<CommonChannelInfo>();
			List<NodeInfo> mergList = new ArrayList<NodeInfo>();
			//合并频道列表
			for (NodeInfo info : nodeList) {
				// The entries of all first-level nodes are flattened into one list in tree order;
				// a node with a null or empty entry list adds nothing.
				List<NodeInfo> tl = info.getListOfEntry();
				if (tl != null && tl.size() > 0) {
					mergList.addAll(tl);
				}
			}
			int i;
			// A single probe object is reused for each lookup. indexOf finds the first element
			// equal to it under CommonChannelInfo.equals, and only the channel code is set on it.
			CommonChannelInfo tmp = new CommonChannelInfo();
			//按照栏目树中的频道列表重新生成频道列表
			for (NodeInfo info : mergList) {
				//非局域网时, 产品频率为0的视为不可用
				if (0 != info.getFrequency() || AvitApplication.isLAN) {
					tmp.setChannelCode(info.getChannelCode());
					i = common_channel_list.indexOf(tmp);
					if ( i != -1) {
						// The result follows the tree's order. Channels not named in the tree are
						// dropped, and a channel code that appears twice in the tree adds the same
						// object twice.
						ret_list.add(common_channel_list.get(i));
					}
				}
			}
			return ret_list;
		}
	};

	/*合并频道列表*/
	private List<CommonChannelInfo> mMergeChannelList = new ArrayList<CommonChannelInfo>();
	/**
	 * Used only to read the localized channel names that serve as keys in the logo map.
	 */
	Context mContext;
	private LiveProvider(Context mContext)	{
		this.mContext = mContext;
	}
	public List<CommonChannelInfo> getFlytvChannelList() throws ProviderException {
		// setUpdate(true) before each read forces a new read from FlyTVProvider instead of reusing
		// an earlier list.
		flytv_channel_list.setUpdate(true);
		return flytv_channel_list.getList();
	}

	public List<EPGEventAttribute> getEpgList(int week_index, String channel_code) throws ProviderException {
		// Only week_index and channel_code are filled; epg_prd reads no other field.
		InputData data = new InputData();
		data.week_index = week_index;
		data.channel_code = channel_code;
		epg_prd.setUpdate(true);
		return epg_prd.getList(data);
	}

	public List<EPGEventAttribute> getEpgListOffDate(int date_index, String channel_code) throws ProviderException {
		// Only date_index and channel_code are filled, matching what epg_prd_offdate reads.
		InputData data = new InputData();
		data.date_index = date_index;
		data.channel_code = channel_code;
		epg_prd_offdate.setUpdate(true);
		return epg_prd_offdate.getList(data);
	}
	public List<EPGEventAttribute> getEpgListOffDateByChannelID(int date_index, String channel_id) throws ProviderException {
		// Only date_index and channel_id are filled, matching what epg_prd_offdate_channelId
		// reads.
		InputData data = new InputData();
		data.date_index = date_index;
		data.channel_id = channel_id;
		epg_prd_offdate_channelId.setUpdate(true);
		return epg_prd_offdate_channelId.getList(data);
	}

	public List<CommonChannelInfo> getChannelListEpg(){
		// Forces a fresh load in EpgLiveProvider and then converts its SrvData entries with
		// EpgOperation.svrDatas2ChannelInfo.
		EpgLiveProvider.getInstance().liveProgramListLoad.setUpdate(true);
		UISrvData mUISrvData = EpgLiveProvider.getInstance().liveProgramListLoad.get();
		// A failed load returns null here instead of throwing, unlike the portal-backed methods.
		if (null == mUISrvData)	{
			return null;
		}
		List<SrvData> mSrvDatas = mUISrvData.mList;
		EpgOperation epg_opt = new EpgOperation();
		List<CommonChannelInfo> list = epg_opt.svrDatas2ChannelInfo(mSrvDatas);
		return list;
	}
	
	public List<CommonChannelInfo> getChannelList(String channel_code, String get_program, boolean is_update) throws ProviderException {
		// The refresh is always forced, whatever the value of is_update.
		channel_prd.setUpdate(true);
		InputData data = new InputData();
		data.channel_code = channel_code;
		data.get_program_flag = get_program;
		return channel_prd.getList(data);
	}
	/**
	 * 获取频道合并列表（Portal + FlyTV）
	 */
	public List<CommonChannelInfo> getMergeChanneList(boolean forceUpdate)	{
		// With CSIsReady false, only the portal channels are fetched and the FlyTVProvider step is
		// skipped.
		return getMergeChanneList(forceUpdate, false);
	}
	
	public List<CommonChannelInfo> getMergeChanneList(boolean forceUpdate, boolean CSIsReady)	{
		
		// The shared list is cleared and rebuilt while its lock is held, so concurrent callers
		// cannot interleave their clears and additions.
		synchronized (mMergeChannelList) {
			mMergeChannelList.clear();
			// A portal failure is only logged; the list stays empty, and the box channels may then
			// become the whole result.
			try {
				//Portal频道
				mMergeChannelList.addAll(getChannelList("", "", forceUpdate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (CSIsReady)	{
				try {	
					//FlyTV频道
					List<CommonChannelInfo> list = getFlytvChannelList();
					//合并列表
					if (!mMergeChannelList.isEmpty())	{
						// For example, a box channel with service id 12 that matches portal entry
						// 3 updates entry 3 in place, while service id 99 with no match is
						// appended after every portal channel.
						for (CommonChannelInfo info : list) {
							// A FlyTV channel matches the portal channel with its service id. One
							// without a match is appended after all portal channels.
							int idx = indexOfService(mMergeChannelList, info.getServiceId());
							// On a match the portal entry keeps its position and its remaining
							// portal fields, while its source flag, url and caption are replaced
							// from the box channel.
							if (idx >= 0)	{
								CommonChannelInfo tmp = mMergeChannelList.get(idx);
								//优先使用FlyTV中数据
								tmp.setFromPortal(false);
								tmp.setUrl(info.getUrl());
								tmp.setCaption(info.getCaption());
								mMergeChannelList.set(idx, tmp);
							} else	{
								mMergeChannelList.add(info);
							}
						}
					} else	{
						// With no portal channels at all, the box list is used as it is.
						mMergeChannelList.addAll(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			// A copy is returned so callers never hold the shared list that the next call clears.
			return new ArrayList<CommonChannelInfo>(mMergeChannelList);
		}
		
	}
	
	/**
	 * The index of the channel with this service id, or -1. The box's channels carry no channel
	 * code, so the same channel in both lists is found by its service id.
	 */
	public static int indexOfService(List<CommonChannelInfo> list, int serviceId) {
		// A linear scan that returns the first match. For example, in a list whose service ids are
		// [5, 12, 12], looking up 12 returns 1 and looking up 7 returns -1.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getServiceId() == serviceId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Cache filled on the first call to getChannleLogoMap and kept for the life of the instance.
	 */
	private Map<String, String> channel_logo_map = new HashMap<String, String>();
	/**
	 * 返回频道名称和频道Logo的对应Map
	 */
	public Map<String, String> getChannleLogoMap()	{
		
		// The map is filled only while it is empty. Its keys are resource strings read through
		// mContext, so they reflect the locale in force at the first call, and several names can
		// share one image file.
		if (channel_logo_map.size() <= 0 )	{
			channel_logo_map.put(mContext.getString(R.string.weizhijiemu), "weizhijiemu.png");//未知节目
			channel_logo_map.put(mContext.getString(R.string.cctv1), "cctv1zonghe.png"); //央视一套
			channel_logo_map.put(mContext.getString(R.string.cctv1hd), "cctv1zonghegaoqing.png"); //央视一套高清
			channel_logo_map.put(mContext.getString(R.string.cctv2), "cctv2caijing.png");//央视二套
			channel_logo_map.put(mContext.getString(R.string.cctv3), "cctv3zongyi.png");//央视三套
			channel_logo_map.put(mContext.getString(R.string.cctv3hd), "cctv3zongyi.png");//央视三套高清
			channel_logo_map.put(mContext.getString(R.string.cctv4), "cctv4zhongwenguoji.png");//央视四套
			channel_logo_map.put(mContext.getString(R.string.cctv5), "cctv5tiyu.png");//央视五套
			channel_logo_map.put(mContext.getString(R.string.cctv5hd), "cctv5tiyu.png");//央视五套高清
			channel_logo_map.put(mContext.getString(R.string.cctv5plus), "cctv5jiatiyusaishi.png"); //央视五套+
			channel_logo_map.put(mContext.getString(R.string.cctv6), "cctv6dianying.png"); //央视六套
			channel_logo_map.put(mContext.getString(R.string.cctv7), "cctv7junshinongye.png");//央视七套
			channel_logo_map.put(mContext.getString(R.string.cctv8), "cctv8dianshiju.png");//央视八套
			channel_logo_map.put(mContext.getString(R.string.cctv9), "cctv9jilu.png");//央视九套
			channel_logo_map.put(mContext.getString(R.string.cctv10), "cctv10kejiao.png");//央视十套
			channel_logo_map.put(mContext.getString(R.string.cctv11), "cctv11xiqu.png");//央视十一套
			channel_logo_map.put(mContext.getString(R.string.cctv12), "cctv12shehuiyufa.png");//央视十二套
			channel_logo_map.put(mContext.getString(R.string.cctvxinwen), "cctvxinwen.png");//央视新闻
			channel_logo_map.put(mContext.getString(R.string.cctvshaoer), "cctvshaoer.png"); //央视少儿频道
			channel_logo_map.put(mContext.getString(R.string.cctvyinyue), "cctvyinyue.png"); //央视音乐频道
			
			channel_logo_map.put(mContext.getString(R.string.anhuiweishi), "anhuiweishi.png");//安徽卫视
			channel_logo_map.put(mContext.getString(R.string.beijingweishi), "beijingweishi.png");//北京卫视
			channel_logo_map.put(mContext.getString(R.string.beijingweishigaoqing), "beijingweishi.png");//北京卫视高清
			channel_logo_map.put(mContext.getString(R.string.chongqingweishi), "chongqingweishi.png");//重庆卫视
			channel_logo_map.put(mContext.getString(R.string.dongfangweishi), "dongfangweishi.png");//东方卫视
			channel_logo_map.put(mContext.getString(R.string.dongfangweishigaoqing), "dongfangweishi.png");//东方卫视高清
			channel_logo_map.put(mContext.getString(R.string.dongnanweishi), "dongnanweishi.png");//东南卫视
			channel_logo_map.put(mContext.getString(R.string.guangdongweishi), "guangdongweishi.png");//广东卫视
			channel_logo_map.put(mContext.getString(R.string.guangxiweishi), "guangxiweishi.png"); //广西卫视
			channel_logo_map.put(mContext.getString(R.string.guizhouweishi), "guizhouweishi.png");//贵州卫视
			channel_logo_map.put(mContext.getString(R.string.hebeiweishi), "hebeiweishi.png"); //河北卫视
			channel_logo_map.put(mContext.getString(R.string.shanxiweishi), "shanxiweishi.png"); //陕西卫视
			channel_logo_map.put(mContext.getString(R.string.yunnanweishi), "yunnanweishi.png"); //云南卫视
			channel_logo_map.put(mContext.getString(R.string.heilongjiangweishi), "heilongjiangweishi.png");	//黑龙江卫视	
			channel_logo_map.put(mContext.getString(R.string.heilongjiangweishigaoqing), "heilongjiangweishi.png");	//黑龙江卫视高清	
			channel_logo_map.put(mContext.getString(R.string.hntv1), "hntv1.png");//海南tv1
			channel_logo_map.put(mContext.getString(R.string.hntv2), "hntv1.png");//海南tv2
			channel_logo_map.put(mContext.getString(R.string.hntv3), "hntv1.png");//海南tv3
			channel_logo_map.put(mContext.getString(R.string.hntv4), "hntv1.png");//海南tv4
			channel_logo_map.put(mContext.getString(R.string.hntv5), "hntv1.png");//海南tv5
			channel_logo_map.put(mContext.getString(R.string.hntvxinwen), "hntv1.png");//海南电视台新闻频道
			channel_logo_map.put(mContext.getString(R.string.hubeiweishi), "hubeiweishi.png"); //湖北卫视
			channel_logo_map.put(mContext.getString(R.string.hunanweishi), "hunanweishi.png");//湖南卫视
			channel_logo_map.put(mContext.getString(R.string.hunanweishigaoqing), "hunanweishi.png");//湖南卫视高清
			channel_logo_map.put(mContext.getString(R.string.jiangsuweishi), "jiangsuweishi.png");//江苏卫视
			channel_logo_map.put(mContext.getString(R.string.jiangsuweishigaoqing), "jiangsuweishi.png");//江苏卫视高清
			channel_logo_map.put(mContext.getString(R.string.jiangxiweishi), "jiangxiweishi.png");//江西卫视
			channel_logo_map.put(mContext.getString(R.string.jinyingkatong), "jinyingkatong.png"); //金鹰卡通
			channel_logo_map.put(mContext.getString(R.string.jiajiakatong), "jiajiakatong.png"); //嘉佳卡通
			channel_logo_map.put(mContext.getString(R.string.kakukatong), "kakukatong.png");//卡酷卡通
			channel_logo_map.put(mContext.getString(R.string.liaoningweishi), "liaoningweishi.png");//辽宁卫视
			channel_logo_map.put(mContext.getString(R.string.neimengguweishi), "neimengguweishi.png");//内蒙古卫视
			channel_logo_map.put(mContext.getString(R.string.qinghaiweishi), "qinghaiweishi.png");//青海卫视
			channel_logo_map.put(mContext.getString(R.string.qinghaizonghe), "qinghaizonghe.png");//青海综合
			channel_logo_map.put(mContext.getString(R.string.shandongweishi), "shandongweishi.png");//山东卫视
			channel_logo_map.put(mContext.getString(R.string.shandongweishigaoqing), "shandongweishi.png");//山东卫视高清
			channel_logo_map.put(mContext.getString(R.string.shenzhenweishi), "shenzhenweishi.png");//深圳卫视
			channel_logo_map.put(mContext.getString(R.string.shenzhenweishigaoqing), "shenzhenweishi.png");//深圳卫视高清
			channel_logo_map.put(mContext.getString(R.string.sichuanweishi), "sichuanweishi.png");//四川卫视
			channel_logo_map.put(mContext.getString(R.string.tianjinweishi), "tianjinweishi.png");//天津卫视
			channel_logo_map.put(mContext.getString(R.string.tianjinweishigaoqing), "tianjinweishi.png");//天津卫视高清
			channel_logo_map.put(mContext.getString(R.string.xuandongkatong), "xuandongkatong.png"); //炫动卡通
			channel_logo_map.put(mContext.getString(R.string.zhejiangweishi), "zhejiangweishi.png");//浙江卫视
			channel_logo_map.put(mContext.getString(R.string.zhejiangweishigaoqing), "zhejiangweishi.png");//浙江卫视高清
			
			channel_logo_map.put(mContext.getString(R.string.zhongguojiaoyu1), "zhongguojiaoyu1.png"); //中国教育1
			channel_logo_map.put(mContext.getString(R.string.fenghuangweishi), "fenghuangweishi.png");//凤凰卫视
			channel_logo_map.put(mContext.getString(R.string.fenghuangzhongwen), "fenghuangweishi.png");//凤凰中文
			channel_logo_map.put(mContext.getString(R.string.fenghuangdianying), "fenghuangdianying.png");//凤凰电影
			channel_logo_map.put(mContext.getString(R.string.fenghuangzixun), "fenghuangzixun.png");//凤凰资讯 
			channel_logo_map.put(mContext.getString(R.string.chcgaoqingdianying), "chcgaoqingdianying.png");//CHC 高清电影 
			channel_logo_map.put(mContext.getString(R.string.xinshijue), "xinshijue.png");//新视觉
			channel_logo_map.put(mContext.getString(R.string.xinshijueyule), "xinshijueyule.png");//新视觉娱乐
			channel_logo_map.put(mContext.getString(R.string.xinshijuetiyu), "xinshijuetiyu.png"); //新视觉体育
			channel_logo_map.put(mContext.getString(R.string.zhonghuameishi), "zhonghuameishi.png"); //中华美食
			
			
		}
		
		return channel_logo_map;
	}

	/**
	 * Argument bag for the list providers; each provider reads only its own fields, and any int
	 * left unset stays 0.
	 */
	class InputData {
		public String channel_code;
		public int week_index;
		public String channel_id;
		public int date_index;
		public String get_program_flag;
	}

	public synchronized void release() {

	}

	/**
	 * Same flow as orderChannel, but it sends json_auth_prod and never uses strParam.
	 */
	public AbsDataProvider<OperationBeans> channelAuthority = new AbsDataProvider<OperationBeans>() {
		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			
			OperationBeans result = null;
			
			if( object == null ) {
				throw new ProviderException("param object is null",null);
			}
			AuthChannelInfo info = (AuthChannelInfo) object;
			
			// The request carries the current user code together with the channel's product
			// offering id and channel code.
			json_auth_prod inf = new json_auth_prod(UserOperateProvider.getInstance().getUserCode(), info.channelInfo.getPoId(), info.channelInfo.getChannelCode()); 
			if (info.intParam != null) {
				inf.setChannel_type(info.intParam);
			}
			
			result = PortalDeal.getDataObject(inf, OperationBeans.class);
			
			if( result == null ) {
				throw new ProviderException(result);
			}
			
			return result;
		}
	};
	/**
	 * Play authorization for a channel: it sends the user code and channel code, passes null for
	 * the third argument, and passes intParam even when it is null.
	 */
	public AbsDataProvider<OperationBeans> channelPlayAuthority = new AbsDataProvider<OperationBeans>() {
		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			
			OperationBeans result = null;
			
			if( object == null ) {
				throw new ProviderException("param object is null",null);
			}
			AuthChannelInfo info = (AuthChannelInfo) object;
		
			json_play_channel_no_auth inf = new json_play_channel_no_auth(UserOperateProvider.getInstance().getUserCode(), info.channelInfo.getChannelCode(), null, info.intParam); 

			result = PortalDeal.getDataObject(inf, OperationBeans.class);
			
			if( result == null ) {
				throw new ProviderException(result);
			}
			
			return result;
		}
	};

	/**
	 * Takes a CommonChannelInfo, not an AuthChannelInfo, and looks up the product offering by its
	 * po id and po type.
	 */
	public AbsDataProvider<DataPoInfo> getPoInfo = new AbsDataProvider<DataPoInfo>() {
		@Override
		protected DataPoInfo initData(Object object) throws ProviderException {
			
			POInfoBeans result = null;
			
			if( object == null ) {
				throw new ProviderException("param object is null",null);
			}
			CommonChannelInfo info = (CommonChannelInfo) object;
			
			json_get_product_offering inf = new json_get_product_offering(info.getPoId());
			inf.setPo_type(info.getPoType());
			
			result = PortalDeal.getDataObject(inf, POInfoBeans.class);
			
			// Only a null response object throws; a response whose POInfo field is null is
			// returned as null.
			if( result == null ) {
				throw new ProviderException(result);
			}
			
			return result.POInfo;
		}
	};
}
