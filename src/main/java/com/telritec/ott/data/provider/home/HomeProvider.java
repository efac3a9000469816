/*
 * Lazily created singleton that loads home-screen column data from the portal through three list
 * loaders. nodeInfosPrdLoad fetches the child nodes of the movie node. nodeMoviePrdLoad takes that
 * list, builds a comma-separated id string, records each id-to-name pair in sparseArray, and
 * requests recommended content for all those nodes. getSubList maps each returned NodeMovie's
 * movie list under its node name, and getNodeId reverses the name lookup, so both rely on
 * nodeMoviePrdLoad having filled sparseArray first. release tears everything down and clears the
 * singleton so the next getInstance builds a fresh one.
 */
package com.telritec.ott.data.provider.home;

import android.util.SparseArray;

import com.telritec.ott.data.bean.common.ColumnShowBeans;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.HotPlaysBeans;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.bean.common.NodeMovie;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_content;
import com.telritec.ott.data.portal.req.json_get_tree;
import com.telritec.ott.data.portal.req.json_getassociated;
import com.telritec.ott.data.portal.req.portal_req_inf;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeProvider
{
	private SparseArray<String> sparseArray;
	private Map<String, List<DataMovieInfo>> subListMap;
	private static HomeProvider INSTANCE = null;
	private HomeProvider()
	{
		subListMap = new HashMap<String, List<DataMovieInfo>>();
		sparseArray = new SparseArray<String>();
	}

	public static synchronized HomeProvider getInstance(){
		if(INSTANCE == null)
			INSTANCE = new HomeProvider();
		return INSTANCE;
	}
	

	public AbsDataListProvider<NodeInfo> headListLoad = new AbsDataListProvider<NodeInfo>()
	{

		@Override
		protected List<NodeInfo> initData(Object input) throws ProviderException {
			// Asks the portal for nodes associated with the movie node; a null bean or a missing
			// or empty node list is a failure, and the bean travels in the exception.
			json_getassociated get_tree = new json_getassociated(PortalDeal.getMovieNodeId());
			ColumnShowBeans  node_movie = PortalDeal.getDataObject(get_tree, ColumnShowBeans.class);
			if(node_movie == null || node_movie.getNodeInfo() == null || node_movie.getNodeInfo().isEmpty()){
				throw new ProviderException(node_movie);
			}
			return node_movie.getNodeInfo();
		}
		@Override
		public int pageSize()
		{
			return 0;
		}
	};
	
	
	public AbsDataListProvider<NodeInfo> nodeInfosPrdLoad = new AbsDataListProvider<NodeInfo>()
	{

		@Override
		protected List<NodeInfo> initData(Object input) throws ProviderException {
			json_get_tree get_tree = new json_get_tree(PortalDeal.getMovieNodeId());
			ColumnShowBeans  node_movie = PortalDeal.getDataObject(get_tree, ColumnShowBeans.class);
			if(node_movie == null || node_movie.getNodeInfo() == null || node_movie.getNodeInfo().isEmpty()){
				throw new ProviderException(node_movie);
			}
			return node_movie.getNodeInfo();
		}
		@Override
		public int pageSize()
		{
			return 0;
		}
	};


	public AbsDataListProvider<NodeMovie> nodeMoviePrdLoad = new AbsDataListProvider<NodeMovie>()
	{

		@Override
		protected List<NodeMovie> initData(Object input) throws ProviderException {
			List<NodeInfo>  node_infos = nodeInfosPrdLoad.getList();
			// Needs at least one node: index 0 seeds the id string so later ids can be prefixed
			// with commas, e.g. ids 3, 7, 9 give "3,7,9"; each id-name pair is kept for getSubList
			// and getNodeId.
			String node_id = "" + node_infos.get(0).getId();
			sparseArray.append(node_infos.get(0).getId(), node_infos.get(0).getName());
			for(int i = 1; i < node_infos.size(); i++){
				NodeInfo info = node_infos.get(i);
				node_id += "," + info.getId(); 
				sparseArray.append(info.getId(), info.getName());
			}
			json_get_content get_content = new json_get_content(portal_req_inf.CONTENT_TYPE.RECOMMAND, node_id );
			HotPlaysBeans node_movie = PortalDeal.getDataObject(get_content, HotPlaysBeans.class);
			if(node_movie == null || node_movie.getListOfNodeMovie() == null || node_movie.getListOfNodeMovie().isEmpty()){
				throw new ProviderException(node_movie);
			}
			return node_movie.getListOfNodeMovie();
		}
		@Override
		public int pageSize()
		{
			return 0;
		}
	};
	
	public Map<String, List<DataMovieInfo>> getSubList() throws ProviderException{
		// Cleared on every call so entries from an earlier load do not linger; because the key is
		// the node name, NodeMovies sharing a name overwrite each other, and a node id absent from
		// sparseArray yields a null key.
		subListMap.clear();
		List<NodeMovie> list = nodeMoviePrdLoad.getList();
		for(NodeMovie movie: list){
			subListMap.put(sparseArray.get(movie.getNodeId()), movie.getListOfMovie());
		}
		return subListMap;
	}
	
	public int getNodeId(String node_name){
		// Linear scan over the id-to-name pairs; returns the first id whose name equals node_name,
		// or 0 when none matches.
		int node_id = 0;
		int len = sparseArray.size();
		for(int i = 0; i < len; i++){
			if(sparseArray.valueAt(i).equals(node_name)){
				node_id = sparseArray.keyAt(i);
				break;
			}
		}
		return node_id;
	}
	
	/**
	 * After this the loader fields are null, so a kept reference to this instance must not be used
	 * again; getInstance afterwards creates a new one.
	 */
	public synchronized void release(){
		headListLoad.release();
		headListLoad = null;
		nodeMoviePrdLoad.release();
		nodeMoviePrdLoad = null;
		nodeInfosPrdLoad.release();
		nodeInfosPrdLoad = null;
		sparseArray.clear();
		sparseArray = null;
		subListMap.clear();
		subListMap = null;
		INSTANCE = null;
	}
}
