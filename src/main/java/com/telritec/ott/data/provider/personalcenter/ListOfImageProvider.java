/*
 * Keeps one shared instance holding three list providers that load the current user's order
 * records, bookmarks and play history from the portal through PortalDeal. Each request is built
 * with the user code from UserOperateProvider. Each provider's initData stores its result in a
 * field of the outer instance. The play-history provider first fetches the history, then makes one
 * more request per entry for that movie's details. getMovieFavStatus searches the bookmark
 * provider's list for a given movie. release empties the cached lists, releases and nulls the
 * providers and drops the shared instance, so the next getInstance call builds a new one.
 */
package com.telritec.ott.data.provider.personalcenter;

import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.data.bean.common.OrderRecordBeans;
import com.telritec.ott.data.bean.common.PlayInfoData;
import com.telritec.ott.data.bean.operation.BookMarkBeans;
import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.bean.operation.MyPlayInfo;
import com.telritec.ott.data.bean.operation.PlayListBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_movie;
import com.telritec.ott.data.portal.req.json_get_order_record;
import com.telritec.ott.data.portal.req.json_mybookmark;
import com.telritec.ott.data.portal.req.json_myplay;
import com.telritec.ott.data.portal.req.portal_req_inf;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListOfImageProvider
{
	/**
	 * Created lazily under the class lock in getInstance and set back to null by release.
	 */
	private static ListOfImageProvider INSTANCE = null;

	private ListOfImageProvider()
	{

	}

	public synchronized static ListOfImageProvider getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new ListOfImageProvider();
		}
		return INSTANCE;
	}

	/**
	 * Cached results of the providers below, filled by their initData and cleared and nulled by
	 * release.
	 */
	private List<Bookmark> lstMyBookmark;
	private List<OrderRecord> lstMyOrdering;
	private List<DataMovieInfo> lstMyPlayingRecord;

	public AbsDataListProvider<OrderRecord> orderingProvider = new AbsDataListProvider<OrderRecord>()
	{
		@Override
		public int pageSize()
		{
			return 0;
		}

		@Override
		protected List<OrderRecord> initData(Object arg0) throws ProviderException
		{
			String userCode = UserOperateProvider.getInstance().getUserCode();
			portal_req_inf getMyOrdering = new json_get_order_record(userCode);
			OrderRecordBeans recordBeans = PortalDeal.getDataObject(getMyOrdering,OrderRecordBeans.class);
			// A null response, or any response code other than 200, raises ProviderException
			// carrying the response, which may be null.
			if(recordBeans == null || recordBeans.getResponseCode() != 200)
			{
				throw new ProviderException(recordBeans);
			}
			lstMyOrdering = recordBeans.getListOfOrderRecord();
			return lstMyOrdering;
		}
	};

	Object lockObject = new Object();

	public AbsDataListProvider<Bookmark> movieProvider = new AbsDataListProvider<Bookmark>()
	{
		@Override
		public int pageSize()
		{
			return 0;
		}

		@Override
		protected List<Bookmark> initData(Object arg0) throws ProviderException
		{
			String userCode = UserOperateProvider.getInstance().getUserCode();
			// With no user code the cached list is returned as it is, which is null before the
			// first successful load or after release.
			if (userCode != null && userCode.length() > 0)
			{
				// Bookmark loads are serialized so that two loads never clear and refill the
				// shared list at the same time.
				synchronized (lockObject)
				{
					portal_req_inf mybookmark = new json_mybookmark(userCode);
					BookMarkBeans markBeans = PortalDeal.getDataObject(mybookmark, BookMarkBeans.class);
					// A missing or empty bookmark list is treated as an error, so a user with no
					// bookmarks gets ProviderException rather than an empty list.
					if(markBeans == null || markBeans.getListOfBookmark() == null || markBeans.getListOfBookmark().size() == 0)
					{
						throw new ProviderException(markBeans);
					}
					// After the first load the same list object is cleared and refilled, so
					// callers still holding the earlier list see the new contents.
					if(lstMyBookmark == null)
					{
						lstMyBookmark = markBeans.getListOfBookmark();
					}
					else
					{
						lstMyBookmark.clear();
						lstMyBookmark.addAll(markBeans.getListOfBookmark());
					}
				}
				return lstMyBookmark;
			}
			else
			{
				return lstMyBookmark;
			}
		}
	};
	
	/**
	 * Receives the single movie that PortalDeal parses from each json_get_movie response in
	 * playingProvider.
	 */
	private static class MovieInfoBeans
	{
		DataMovieInfo MovieInfo;
	}
	
	public AbsDataListProvider<DataMovieInfo> playingProvider =
			new AbsDataListProvider<DataMovieInfo>()
			{
				@Override
				public int pageSize()
				{
					return 20;
				}
				
				@Override
				protected List<DataMovieInfo> initData(Object arg0) throws ProviderException
				{
					String userCode = UserOperateProvider.getInstance().getUserCode();
					portal_req_inf myplayReq = new json_myplay(userCode);
					PlayListBeans playInfoBeans = PortalDeal.getDataObject(myplayReq,PlayListBeans.class);
					// As with bookmarks, an empty play history throws instead of returning an
					// empty list.
					if(playInfoBeans == null || playInfoBeans.getListOfMyPlayInfo() == null || playInfoBeans.getListOfMyPlayInfo().size() == 0)
					{
						throw new ProviderException(playInfoBeans);
					}
					if(lstMyPlayingRecord == null)
					{
						lstMyPlayingRecord = new ArrayList<DataMovieInfo>();
					}
					else
					{
						lstMyPlayingRecord.clear();
					}
					List<MyPlayInfo> playInfos = playInfoBeans.getListOfMyPlayInfo();
					// One movie request per played asset; assets whose request returns null or no
					// movie info are skipped, so the result can be shorter than the play history.
					for (MyPlayInfo info : playInfos)
					{
						portal_req_inf movie_req = new json_get_movie(userCode, info.getAssetId());
				        MovieInfoBeans movieInfoBeans = PortalDeal.getDataObject(movie_req, MovieInfoBeans.class);
				        if(movieInfoBeans != null && movieInfoBeans.MovieInfo != null)
				        {
				        	// Copies the token and resume point from the history entry onto the
				        	// movie, so the returned movie carries where playback stopped.
				        	movieInfoBeans.MovieInfo.setPlayInfo(new PlayInfoData(info.getToken(), info.getResumePoint()));
				        	lstMyPlayingRecord.add(movieInfoBeans.MovieInfo);
				        }
					}
					return lstMyPlayingRecord;
				}
			};

	public synchronized void release()
	{
		if (lstMyBookmark != null)
		{
			lstMyBookmark.clear();
			lstMyBookmark = null;
		}
		if(lstMyOrdering != null)
		{
			lstMyOrdering.clear();
			lstMyOrdering = null;
		}
		if(lstMyPlayingRecord != null)
		{
			lstMyPlayingRecord.clear();
			lstMyPlayingRecord = null;
		}
		// After this the released instance's provider fields are null, and callers must use
		// getInstance to get a fresh provider set.
		orderingProvider.release();
		orderingProvider = null;
		movieProvider.release();
		movieProvider = null;
		playingProvider.release();
		playingProvider = null;
		INSTANCE = null;
	}

	/**
	 * Returns the bookmark whose movie info equals the given movie. It returns null when there is
	 * no match, when the list is null, or when loading throws ProviderException, which is only
	 * printed.
	 */
	public Bookmark getMovieFavStatus(DataMovieInfo movieInfo)
	{
		try
		{
			// The update flag is set before each read, so the lookup asks the bookmark provider
			// for a new load rather than relying only on what it already holds.
			movieProvider.setUpdate(true);
			List<Bookmark> bookMarks = movieProvider.getList();
			if(bookMarks == null)
			{
				return null;
			}
			for (Bookmark bookmark : bookMarks)
			{
				if(bookmark.getMovieInfo().equals(movieInfo))
				{
					return bookmark;
				}
			}
		}
		catch (ProviderException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
