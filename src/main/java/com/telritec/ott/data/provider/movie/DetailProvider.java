/*
 * Bundles the per-movie requests made from a detail screen: a related-movie search, an
 * authorization check, ordering, rating, recommending and bookmarking. Each provider's initData
 * casts its argument to DetailInfo and builds a portal request from the movie's fields, adding the
 * current user code for every request except the search. It sends the request through
 * PortalDeal.getDataObject and turns a null reply into a ProviderException. A single instance is
 * created lazily by getInstance. After release its provider fields are null, so callers must fetch
 * a new instance through getInstance rather than keep using the old one.
 */
package com.telritec.ott.data.provider.movie;

import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.SearchBeans;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_auth_prod;
import com.telritec.ott.data.portal.req.json_bookmark;
import com.telritec.ott.data.portal.req.json_grade;
import com.telritec.ott.data.portal.req.json_order_prod;
import com.telritec.ott.data.portal.req.json_recommend;
import com.telritec.ott.data.portal.req.json_search;
import com.telritec.ott.data.portal.req.portal_req_inf;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;

import java.util.List;

public class DetailProvider {
	
	/**
	 * Argument object shared by all six providers. info is the movie, and the two loose params
	 * change meaning per provider: strParam is the search constructor argument, the order type or
	 * the bookmark type, and intParam is the channel type, the grade value or the bookmark id for
	 * a delete.
	 */
	public static class DetailInfo {
		public DataMovieInfo info;
		public String strParam;
		public Integer intParam;
	}
	
	private static DetailProvider detailProvider;

	public static synchronized DetailProvider getInstance() {
		if (detailProvider == null) {
			detailProvider = new DetailProvider();
		}
		return detailProvider;
	}

	/**
	 * Releases each provider, then clears the static reference so that the next getInstance call
	 * builds a fresh instance with new providers.
	 */
	public synchronized void release() {
		relatedMovieListLoad.release();
		relatedMovieListLoad = null;
		movieAuthority.release();
		movieAuthority = null;
		orderMovie.release();
		orderMovie = null;
		rateMovieScore.release();
		rateMovieScore = null;
		recommanMovie.release();
		recommanMovie = null;
		bookmarkMovie.release();
		bookmarkMovie = null;
		detailProvider = null;
	}

	/**
	 * Page size 0 is passed through unchanged; this request sets no page size or page number of
	 * its own.
	 */
	public AbsDataListProvider<DataMovieInfo> relatedMovieListLoad = new AbsDataListProvider<DataMovieInfo>() {

		@Override
		public int pageSize() {
			return 0;
		}

		@Override
		protected List<DataMovieInfo> initData(Object object) throws ProviderException {
			// A null argument, or a DetailInfo without a movie, fails before any request is built;
			// an argument of another type would throw ClassCastException at the cast.
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DetailInfo detailInfo = (DetailInfo) object;
			DataMovieInfo currentMovie = detailInfo.info;
			if (currentMovie == null) {
				throw new ProviderException("DataMovieInfo object is null", null);
			}
			// The search is seeded from the current movie's actors, directors and brief title, so
			// the portal matches related titles on those fields.
			json_search par = new json_search(detailInfo.strParam);
			par.setActors(currentMovie.getActors());
			par.setDirectors(currentMovie.getDirectors());
			par.setProg_name(currentMovie.getTitleBrief());
			// Year is optional; when it is null the request keeps whatever year the json_search
			// constructor set.
			if (currentMovie.getYear() != null) {
				par.setYear(currentMovie.getYear());
			}
			
			SearchBeans beans = PortalDeal.getDataObject(par,	SearchBeans.class);
			// An empty result list is treated like a failed reply, so a movie with no related
			// titles raises ProviderException instead of returning an empty list.
			if (beans == null || beans.getListOfMovieResult() == null
					|| beans.getListOfMovieResult().size() == 0) {
				throw new ProviderException(beans);
			}
			return beans.getListOfMovieResult();
		}
	};
	
	public AbsDataProvider<OperationBeans> movieAuthority = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DetailInfo detailInfo = (DetailInfo) object;
			// The user code comes from the UserOperateProvider singleton at call time, so the
			// check applies to whichever user is current when the load runs.
			json_auth_prod par = new json_auth_prod(UserOperateProvider
					.getInstance().getUserCode(), detailInfo.info.getPoId(),
					detailInfo.info.getAssetId());
			// Channel type is sent only when intParam is given; otherwise the request default
			// stands.
			if (detailInfo.intParam != null) {
				par.setChannel_type(detailInfo.intParam);
			}

			OperationBeans beans = PortalDeal.getDataObject(par,
					OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}
			return beans;
		}
	};
	
	public AbsDataProvider<OperationBeans> orderMovie = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DetailInfo movieInfo = (DetailInfo) object;
			json_order_prod par = new json_order_prod(
					UserOperateProvider.getInstance().getUserCode(),
					movieInfo.info.getPoId(), movieInfo.info.getAssetId());
			// For an order, strParam is optional and selects the order type; when it is null the
			// request's own default is kept.
			if (movieInfo.strParam != null) {
				par.setType(movieInfo.strParam);
			}

			OperationBeans beans = PortalDeal.getDataObject(par,
					OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}
			return beans;
		}
	};
	
	public AbsDataProvider<OperationBeans> rateMovieScore = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DetailInfo movieInfo = (DetailInfo) object;
			// intParam is passed straight through as the grade for this asset.
			portal_req_inf par = new json_grade(
					UserOperateProvider.getInstance().getUserCode(),
					movieInfo.info.getAssetId(), movieInfo.intParam);
			
			OperationBeans beans = PortalDeal.getDataObject(par,
					OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}
			return beans;
		}
	};
	
	public AbsDataProvider<OperationBeans> recommanMovie = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}

			DetailInfo movieInfo = (DetailInfo) object;
			portal_req_inf par = new json_recommend(
					UserOperateProvider.getInstance().getUserCode(),
					movieInfo.info.getAssetId());

			OperationBeans beans = PortalDeal.getDataObject(par,
					OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}
			return beans;
		}
	};
	
	public AbsDataProvider<OperationBeans> bookmarkMovie = new AbsDataProvider<OperationBeans>() {

		@Override
		protected OperationBeans initData(Object object) throws ProviderException {
			if (object == null) {
				throw new ProviderException("param object is null", null);
			}
			DetailInfo movieInfo = (DetailInfo) object;
			json_bookmark par = new json_bookmark(
					UserOperateProvider.getInstance().getUserCode(),
					movieInfo.info.getAssetId(),
					movieInfo.info.getTitleBrief(), movieInfo.info.getPoId());
			// strParam picks the bookmark operation type; with no strParam the request is sent
			// with its constructor defaults.
			if (movieInfo.strParam != null) {
				par.setType(movieInfo.strParam);
				
				// Only a delete, matched case-insensitively, carries an id, made by string
				// concatenation of intParam: intParam 42 gives "42".
				if(movieInfo.strParam.equalsIgnoreCase("delete")) {
					par.setId(""+movieInfo.intParam);
				}
			}

			OperationBeans beans = PortalDeal.getDataObject(par,
					OperationBeans.class);
			if (beans == null) {
				throw new ProviderException(beans);
			}
			return beans;
		}
	};
}
