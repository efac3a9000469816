/*
 * Fetches playback URLs and resume points from the portal through five AbsDataProvider fields,
 * each overriding initData. Each one builds a request that carries the user code from
 * UserOperateProvider and sends it through PortalDeal.getDataObject. A null response becomes a
 * ProviderException. The three URL loaders also reject a null URL or one that is not http or
 * https, so they return either a web URL or an exception. The resume-point pair sends a position
 * for an asset and reads back its stored play record.
 */
package com.telritec.ott.data.provider.player;

import android.content.Context;
import android.webkit.URLUtil;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.MyPlayInfo;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.operation.PlayListBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_myplay;
import com.telritec.ott.data.portal.req.json_play;
import com.telritec.ott.data.portal.req.json_play_channel;
import com.telritec.ott.data.portal.req.json_play_channel_no_auth;
import com.telritec.ott.data.portal.req.json_report_resume_point;
import com.telritec.ott.data.portal.req.portal_req_inf;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;

public class PlayerProvider {

	private Context mContext = AvitApplication.getAppInstance();

	/**
	 * Input for both channel loaders: channelCode and attribute are always read, and attribute
	 * gives the EPG id and, for epgPlayLoadAfter, the begin and end times.
	 */
	public static class PlayerInfo {
		public String channelCode;
		public EPGEventAttribute attribute;
	}

	/**
	 * Input for reportResumePoint; info must be non-null because its asset and po ids go into the
	 * request.
	 */
	public static class PlayerResumeInfo {
		public DataMovieInfo info;
		public int point;
		public String url;
	}

	/**
	 * Resolves a playable URL for a DataMovieInfo argument; a null argument is rejected and any
	 * other type fails the cast.
	 */
	public AbsDataProvider<String> moviePlayLoad = new AbsDataProvider<String>() {

		@Override
		protected String initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DataMovieInfo info = (DataMovieInfo) object;
			json_play inf = new json_play(info.getAssetId(), info.getPoId());
			// Any exception from reading the user code is rewrapped as a ProviderException
			// carrying only its message.
			try {
				inf.setUser_code(UserOperateProvider.getInstance().getUserCode());
			} catch (Exception e) {
				throw new ProviderException(e.getMessage(), null);
			}

			OperationBeans beans = PortalDeal.getDataObject(inf, OperationBeans.class);
			if (beans == null || beans.getUrl() == null) {
				throw new ProviderException(beans);
			}

			// URLUtil checks the scheme prefix only, so an rtsp address is refused here while any
			// http or https string passes.
			if (!URLUtil.isHttpsUrl(beans.getUrl()) && !URLUtil.isHttpUrl(beans.getUrl())) {
				throw new ProviderException("video url is invalid", beans);
			}

			return beans.getUrl();
		}
	};

	/**
	 * Resolves the URL for one EPG event of a channel, using a no-auth channel request of type
	 * BACK with the event's EPG id.
	 */
	public AbsDataProvider<String> epgPlayLoad = new AbsDataProvider<String>() {

		@Override
		protected String initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			PlayerInfo info = (PlayerInfo) object;
			portal_req_inf inf = new json_play_channel_no_auth(UserOperateProvider.getInstance()
					.getUserCode(), info.channelCode, info.attribute.getEpgId(), portal_req_inf.CHANNEL_TYPE.BACK);

			OperationBeans beans = PortalDeal.getDataObject(inf, OperationBeans.class);
			if (beans == null || beans.getUrl() == null) {
				throw new ProviderException(beans);
			}

			if (!URLUtil.isHttpsUrl(beans.getUrl()) && !URLUtil.isHttpUrl(beans.getUrl())) {
				throw new ProviderException("video url is invalid", beans);
			}

			return beans.getUrl();
		}
	};

	/**
	 * Same checks as epgPlayLoad, but it sends a json_play_channel request with is_after set to 1
	 * plus the event's begin and end times.
	 */
	public AbsDataProvider<String> epgPlayLoadAfter = new AbsDataProvider<String>() {

		@Override
		protected String initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			PlayerInfo info = (PlayerInfo) object;
			json_play_channel mJson_play_channel_no_auth = new json_play_channel(UserOperateProvider.getInstance()
					.getUserCode(), info.channelCode, info.attribute.getEpgId(), portal_req_inf.CHANNEL_TYPE.BACK);
			mJson_play_channel_no_auth.setIs_after(1);
			mJson_play_channel_no_auth.setStart_time(info.attribute.getBeginTime());
			mJson_play_channel_no_auth.setEnd_time(info.attribute.getEndTime());
			portal_req_inf inf = mJson_play_channel_no_auth;

			OperationBeans beans = PortalDeal.getDataObject(inf, OperationBeans.class);
			if (beans == null || beans.getUrl() == null) {
				throw new ProviderException(beans);
			}

			if (!URLUtil.isHttpsUrl(beans.getUrl()) && !URLUtil.isHttpUrl(beans.getUrl())) {
				throw new ProviderException("video url is invalid", beans);
			}

			return beans.getUrl();
		}
	};

	/**
	 * Has no null guard, so a null argument or a null info fails with NullPointerException; any
	 * non-null response is returned as is.
	 */
	public AbsDataProvider<OperationBeans> reportResumePoint = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			PlayerResumeInfo info = (PlayerResumeInfo) object;
			portal_req_inf inf = new json_report_resume_point(UserOperateProvider.getInstance()
					.getUserCode(), info.info.getAssetId(), info.info.getPoId(), info.url, info.point);

			OperationBeans beans = PortalDeal.getDataObject(inf, OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}

			return beans;
		}
	};

	/**
	 * Takes an asset id string and returns the first play record, or null when the list is missing
	 * or empty; only a null response throws.
	 */
	public AbsDataProvider<MyPlayInfo> getResumePoint = new AbsDataProvider<MyPlayInfo>() {

		@Override
		protected MyPlayInfo initData(Object object) throws ProviderException {
			String asset_id = (String) object;
			json_myplay inf = new json_myplay(UserOperateProvider.getInstance()
					.getUserCode());
			inf.setAsset_id(asset_id);
			PlayListBeans beans = PortalDeal.getDataObject(inf, PlayListBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}

			MyPlayInfo play_info = null;
			if (beans != null && beans.getListOfMyPlayInfo() != null && beans.getListOfMyPlayInfo().size() > 0) {
				play_info = beans.getListOfMyPlayInfo().get(0);
			}
			return play_info;
		}
	};
}
