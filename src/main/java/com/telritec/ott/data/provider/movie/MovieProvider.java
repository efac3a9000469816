/*
 * Keeps one MovieProvider per node id in a static map and, for that node, exposes list loaders for
 * its node tree, the category list, the new, hot and popular movie lists, the selection conditions
 * and a filtered movie list. The new, hot and popular loaders all call getContentInfo and differ
 * only in the sort type they pass: 1, 2 or 3. selectMovieListLoad builds the same request itself
 * but takes its sort type from the caller's SelectMovieInfo. Paged loaders send page size 21 and
 * the loader's own page number, then hand the reply to setPageInfo before returning its movies.
 */
package com.telritec.ott.data.provider.movie;

import com.telritec.ott.data.bean.common.CategoryInfo;
import com.telritec.ott.data.bean.common.ColumnShowBeans;
import com.telritec.ott.data.bean.common.ConditionBeans;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.bean.common.SearchBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_select_conditions;
import com.telritec.ott.data.portal.req.json_get_select_movies;
import com.telritec.ott.data.portal.req.json_get_tree;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.home.HomeProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MovieProvider {

    private static Map<String, MovieProvider> mProviderMap = new HashMap<>();
    private String mNodeId;// 当前栏目id
    private static MovieProvider mProvider;

    /**
     * Caller-supplied query for the movie loaders: type is the sort type (default 1) and mapSelect
     * holds filter key/value pairs; position and nextPage are not read by this class.
     */
    public static class SelectMovieInfo {
        public int type = 1;
        public int position;
        public boolean nextPage;
        public Map<String, String> mapSelect;
    }

    /**
     * Synchronized on the class so that lookups and inserts into the shared map do not interleave.
     * Repeated calls with the same node id return the same instance. Nothing in this class removes
     * entries, so each node id keeps its provider for the life of the class.
     */
    public static synchronized MovieProvider getInstance(String nodeId) {
        mProvider = mProviderMap.get(nodeId);
        if (mProvider == null) {
            mProvider = new MovieProvider(nodeId);
            mProviderMap.put(nodeId, mProvider);
        }
        return mProvider;
    }

    private MovieProvider(String nodeId) {
        this.mNodeId = nodeId;
    }

    public AbsDataListProvider<NodeInfo> nodeInfosPrdLoad = new AbsDataListProvider<NodeInfo>() {

        @Override
        public int pageSize() {
            return 0;
        }

        @Override
        protected List<NodeInfo> initData(Object object) throws ProviderException {
            // Requests the tree for this provider's node; a null reply or an empty node list
            // raises ProviderException rather than returning an empty list.
            json_get_tree par = new json_get_tree(mNodeId);
            ColumnShowBeans beans = PortalDeal.getDataObject(par, ColumnShowBeans.class);
			if (beans == null || beans.getNodeInfo() == null || beans.getNodeInfo().isEmpty()) {
				throw new ProviderException(beans);
			}
            return beans.getNodeInfo();
        }
    };

    public AbsDataListProvider<NodeInfo> movieCategoryListLoad = new AbsDataListProvider<NodeInfo>() {

        @Override
        public int pageSize() {
            return 0;
        }

        @Override
        protected List<NodeInfo> initData(Object object) throws ProviderException {
            // Ignores both the argument and mNodeId and returns the list held by HomeProvider's
            // node loader, so every MovieProvider shares the same category list.
            return HomeProvider.getInstance().nodeInfosPrdLoad.getList();
        }
    };

    public AbsDataListProvider<DataMovieInfo> newMovieListLoad = new AbsDataListProvider<DataMovieInfo>() {

        @Override
        public int pageSize() {
            return 21;
        }

        @Override
        protected List<DataMovieInfo> initData(Object object) throws ProviderException {
            // Sort type 1; the hot and popular loaders below differ only in passing 2 and 3.
            return getContentInfo(this, mNodeId, 1, object);
        }
    };

    public AbsDataListProvider<DataMovieInfo> hotMovieListLoad = new AbsDataListProvider<DataMovieInfo>() {

        @Override
        public int pageSize() {
            return 21;
        }

        @Override
        protected List<DataMovieInfo> initData(Object object) throws ProviderException {
            return getContentInfo(this, mNodeId, 2, object);
        }

    };
    
    public AbsDataListProvider<DataMovieInfo> popMovieListLoad = new AbsDataListProvider<DataMovieInfo>() {

        @Override
        public int pageSize() {
            return 21;
        }

        @Override
        protected List<DataMovieInfo> initData(Object object) throws ProviderException {
            return getContentInfo(this, mNodeId, 3, object);
        }
    };

    public AbsDataListProvider<CategoryInfo> selectConditionListLoad = new AbsDataListProvider<CategoryInfo>() {
        @Override
        public int pageSize() {
            return 0;
        }

        @Override
        protected List<CategoryInfo> initData(Object object) throws ProviderException {
            json_get_select_conditions par = new json_get_select_conditions(mNodeId);
            ConditionBeans beans = PortalDeal.getDataObject(par, ConditionBeans.class);
			// An empty condition list counts as a failure, unlike the movie lists below, which
			// accept an empty page.
			if (beans == null	|| beans.getListOfCategory() == null || beans.getListOfCategory().size() == 0) {
				throw new ProviderException(beans);
			}
            return beans.getListOfCategory();
        }
    };

    public AbsDataListProvider<DataMovieInfo> selectMovieListLoad = new AbsDataListProvider<DataMovieInfo>() {

        @Override
        public int pageSize() {
            return 21;
        }

        @Override
        protected List<DataMovieInfo> initData(Object object) throws ProviderException {
            // A selection query is required here, whereas getContentInfo accepts a null argument
            // and then applies no filter.
            if (object == null) {
                throw new ProviderException("param object is null", null);
            }
            SelectMovieInfo selectInfo = (SelectMovieInfo) object;
            json_get_select_movies par = new json_get_select_movies(mNodeId);
            par.setSort_type(selectInfo.type);
            // Each entry becomes "&key=value" with both sides URL-encoded as UTF-8, appended in
            // map iteration order. For example {"area":"us","year":"2010"} gives
            // "&area=us&year=2010", leading ampersand included. If encoding throws, that entry is
            // left out and the loop continues.
            if (selectInfo.mapSelect != null) {
                Set<Map.Entry<String, String>> set = selectInfo.mapSelect.entrySet();
                String selectUrl = "";
                for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    try {
                        selectUrl = selectUrl
                                + "&" + URLEncoder.encode(entry.getKey(), "utf-8")
                                + "=" + URLEncoder.encode(entry.getValue(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                par.setSelect(selectUrl);
            }
            // Page size and page number come from this loader, so the request matches the paging
            // state the loader tracks.
            par.setPage_size(pageSize());
            par.setCurrent_page(getPageNo());
            SearchBeans beans = PortalDeal.getDataObject(par, SearchBeans.class);
			// Only a null reply or a null list is rejected; an empty list is returned as a valid,
			// empty page.
			if (beans == null || beans.getListOfMovieResult() == null) {
				throw new ProviderException(beans);
			}
            // Paging info is taken from the reply before the list is returned, so later page
            // requests use the reply's values.
            setPageInfo(beans);
            return beans.getListOfMovieResult();
        }
    };

    /**
     * Shared body of the new, hot and popular loaders. The caller passes itself as
     * contentProvider, so page size, page number and the setPageInfo update apply to that loader.
     * A null object means no filter; otherwise the filter string is built the same way as in
     * selectMovieListLoad.
     */
    private List<DataMovieInfo> getContentInfo(AbsDataListProvider<DataMovieInfo> contentProvider, String nodeId, int type, Object object) throws ProviderException {
        json_get_select_movies par = new json_get_select_movies(nodeId);
        if (object != null) {
            SelectMovieInfo movieInfo = (SelectMovieInfo) object;
            if (movieInfo.mapSelect != null) {
                Set<Map.Entry<String, String>> set = movieInfo.mapSelect.entrySet();
                String selectUrl = "";
                for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    try {
                        selectUrl = selectUrl
                                + "&" + URLEncoder.encode(entry.getKey(), "utf-8")
                                + "=" + URLEncoder.encode(entry.getValue(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                par.setSelect(selectUrl);
            }
        }
        // The sort type is always the fixed type argument, even when a SelectMovieInfo with its
        // own type is passed in.
        par.setSort_type(type);
        par.setPage_size(contentProvider.pageSize());
        par.setCurrent_page(contentProvider.getPageNo());
        SearchBeans beans = PortalDeal.getDataObject(par, SearchBeans.class);
        if (beans == null || beans.getListOfMovieResult() == null) {
            throw new ProviderException(beans);
        }
        contentProvider.setPageInfo(beans);
        return beans.getListOfMovieResult();
    }
}
