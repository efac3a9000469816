/*
 * Holds the search screen's data in one eagerly created shared instance. It has list providers for
 * hot words, per-column result counts and hot content, plus one paging provider per column
 * position made on demand. getColumnMoiveList returns a position's cached results or loads its
 * next page of 21. Positions above 0 read node ids from columnsCountList, so that list must be
 * loaded first.
 */
package com.telritec.ott.data.provider.search;

import com.telritec.ott.data.bean.common.ColumnsInfo;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.HotPlaysBeans;
import com.telritec.ott.data.bean.common.HotWordsBeans;
import com.telritec.ott.data.bean.common.NodeMovie;
import com.telritec.ott.data.bean.common.SearchBeans;
import com.telritec.ott.data.bean.common.SearchColumnsBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_content;
import com.telritec.ott.data.portal.req.json_get_search_columns;
import com.telritec.ott.data.portal.req.json_search;
import com.telritec.ott.data.portal.req.json_search_hot_words;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.start.NetWorkProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDataProvider {

	private static SearchDataProvider INSTANCE = new SearchDataProvider();

	public static SearchDataProvider getInstance() {
		return INSTANCE;
	}

	public int allCount = 0;
	private SearchBeans bean = null;

	
	/**
	 * initData sets the update flag on each load, so every call fetches again; a page size of 0
	 * turns paging off.
	 */
	public SearchAbsDataListProvider<String> hotWordList = new SearchAbsDataListProvider<String>() {

		@Override
		protected List<String> initData(Object t) throws ProviderException {
			setUpdate(true);
			json_search_hot_words req = new json_search_hot_words();
			HotWordsBeans beans = PortalDeal.getDataObject(req, HotWordsBeans.class);
			if (beans == null || beans.getListOfHotWord() == null || beans.getListOfHotWord().size() == 0) {
				throw new ProviderException(beans);
			}
			return beans.getListOfHotWord();
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};

	/**
	 * Expects a SearchInput; sends the movie root id parsed as an int with the search word, stores
	 * the total in allCount and clears the update flag.
	 */
	public SearchAbsDataListProvider<ColumnsInfo> columnsCountList = new SearchAbsDataListProvider<ColumnsInfo>() {

		@Override
		protected List<ColumnsInfo> initData(Object t) throws ProviderException {
			SearchInput searchInput = (SearchInput) t;
			json_get_search_columns req = new json_get_search_columns(Integer.parseInt(NetWorkProvider.getInstance()
					.getData().getMovieRootId()));
			req.setProg_name(searchInput.selectWord);
			SearchColumnsBeans beans = PortalDeal.getDataObject(req, SearchColumnsBeans.class);
			if (beans == null || beans.getListOfColumns() == null || beans.getListOfColumns().size() == 0) {
				throw new ProviderException(beans);
			}
			allCount = beans.getAllCount();
			setUpdate(false);
			return beans.getListOfColumns();
		}

		@Override
		public int pageSize() {
			return 0;
		}
	};

	//总的热点内容
	public SearchAbsDataListProvider<NodeMovie> hotSearchMovieList = new SearchAbsDataListProvider<NodeMovie>() {

		@Override
		protected List<NodeMovie> initData(Object t) throws ProviderException {
			// Unless setPageInfo is called on this provider, its total stays 1 after a load, so
			// later calls return the cached list without fetching more.
			json_get_content req = new json_get_content(5, NetWorkProvider.getInstance().getData()
					.getMovieRootId());
			HotPlaysBeans beans = PortalDeal.getDataObject(req, HotPlaysBeans.class);
			if (beans == null || beans.getListOfNodeMovie() == null || beans.getListOfNodeMovie().size() == 0) {
				throw new ProviderException(beans);
			}
			return beans.getListOfNodeMovie();
		}

		@Override
		public int pageSize() {
			return 50;
		}
	};
	
	/**
	 * Keyed by position alone, so a new selectWord at an existing position reuses the old provider
	 * until clearMap empties the map.
	 */
	private Map<String, SearchAbsDataListProvider<DataMovieInfo>> providerMap = new HashMap<String, SearchAbsDataListProvider<DataMovieInfo>>();

	public List<DataMovieInfo> getColumnMoiveList(final SearchInput searchInput) throws ProviderException {
		final String key_index = "" + searchInput.position;
		List<DataMovieInfo> list = null;
		if (!providerMap.containsKey(key_index)) {
			SearchAbsDataListProvider<DataMovieInfo> columnsMovieList = new SearchAbsDataListProvider<DataMovieInfo>() {
				@Override
				protected List<DataMovieInfo> initData(Object t) throws ProviderException {
					int nodeId;
					SearchInput searchInput = (SearchInput) t;
					if (searchInput.position == 0) {
						nodeId = Integer.parseInt(NetWorkProvider.getInstance().getData().getMovieRootId());
					}
					else {
						int position = searchInput.position - 1;
						// Position n maps to entry n-1 of the column list; for example, position 3
						// searches the third column's id.
						nodeId = INSTANCE.columnsCountList.getCurrentList().get(position).getId();
					}
					json_search req = new json_search("" + nodeId);
					req.setPage_size(pageSize());
					req.setCurrent_page(getPageNo());
					req.setProg_name(searchInput.selectWord);

					SearchBeans beans = PortalDeal.getDataObject(req, SearchBeans.class);
					// Stored before the null check so that setPageInfo below can read the first
					// response's page info; later pages overwrite bean but do not update the
					// total.
					bean = beans;
					if (beans == null || beans.getListOfMovieResult() == null
							|| beans.getListOfMovieResult().size() == 0) {
						throw new ProviderException(beans);
					}
					return beans.getListOfMovieResult();
				}

				@Override
				public int pageSize() {
					return 21;
				}
			};

			// If this first load throws, the provider is never stored, so the next call builds a
			// new one.
			list = columnsMovieList.getSearchList(searchInput);
			columnsMovieList.setPageInfo(bean);
			providerMap.put(key_index, columnsMovieList);
		}
		else {
			if(!searchInput.nextPage){
				list = providerMap.get(key_index).getCurrentList();
			}else{
				list = providerMap.get(key_index).getSearchList(searchInput);
			}
		}
		return list;
	}

	public void clearMap() {
		providerMap.clear();
		bean = null;
	}

	/**
	 * Afterwards getInstance returns null and the three shared list fields are null.
	 */
	public synchronized void release() {
		allCount = 0 ;
		bean = null;
		hotWordList.release();
		hotWordList = null;
		columnsCountList.release();
		columnsCountList = null;
		hotSearchMovieList.release();
		hotSearchMovieList = null;
		INSTANCE = null;
	}
	
	/**
	 * position 0 searches the whole movie root; nextPage true fetches more results, and false
	 * returns the cached ones.
	 */
	public static class SearchInput {
		public int position;
		public String selectWord;
		public boolean nextPage;
	}
	
}
