/*
 * Lazily created singleton exposing four portal loaders over a node tree rooted either at the
 * reserve id or at a caller-given node. nodeInfosPrdLoad returns the tree's nodes with an optional
 * depth. homeInfosPrdLoad flattens one level by collecting the entries of every node that has any.
 * detailInfosPrdLoad fetches a tree for an arbitrary node and depth, and detailMoiveInfosPrdLoad
 * returns a node's movie list. Each loader treats a null bean or an empty top-level list as
 * failure and puts the bean in the ProviderException. release frees every loader and clears the
 * singleton.
 */
package com.telritec.ott.data.provider.hotmsg;

import com.telritec.ott.data.bean.common.ColumnShowBeans;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_tree;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotMsgProvider {
    private static HotMsgProvider INSTANCE = null;

    private HotMsgProvider() {

    }

    public static synchronized HotMsgProvider getInstance() {
        if (INSTANCE == null)
            INSTANCE = new HotMsgProvider();
        return INSTANCE;
    }

    public AbsDataListProvider<NodeInfo> nodeInfosPrdLoad = new AbsDataListProvider<NodeInfo>() {

        @Override
        protected List<NodeInfo> initData(Object input) throws ProviderException {
            // input, when given, must be an Integer depth; null leaves the request's default
            // depth.
            json_get_tree get_tree = new json_get_tree(PortalDeal.getReserverId());
            if (input != null)
                get_tree.setDepth((Integer) input);
            ColumnShowBeans node_info = PortalDeal.getDataObject(get_tree, ColumnShowBeans.class);
            if (node_info == null || node_info.getNodeInfo() == null || node_info.getNodeInfo().isEmpty()) {
                throw new ProviderException(node_info);
            }

            return node_info.getNodeInfo();
        }

        @Override
        public int pageSize() {
            return 0;
        }
    };

    public AbsDataListProvider<NodeInfo> homeInfosPrdLoad = new AbsDataListProvider<NodeInfo>() {

        @Override
        protected List<NodeInfo> initData(Object input) throws ProviderException {
            List<NodeInfo> mNodeInfos;
            json_get_tree get_tree = new json_get_tree(PortalDeal.getReserverId());
            // Unlike nodeInfosPrdLoad, the depth here is fixed and ignores input.
            get_tree.setDepth(-1);
            ColumnShowBeans node_info = PortalDeal.getDataObject(get_tree, ColumnShowBeans.class);
            if (node_info == null || node_info.getNodeInfo() == null || node_info.getNodeInfo().isEmpty()) {
                throw new ProviderException(node_info);
            }
            // Nodes with an entry count of 0 or less are skipped entirely, so the result can be
            // empty even though the portal list was not, and no exception is raised in that case.
            mNodeInfos = new ArrayList<>();
            for (NodeInfo mInfo : node_info.getNodeInfo()) {
                if (mInfo.getEntryCount() > 0) {
                    mNodeInfos.addAll(mInfo.getListOfEntry());
                }
            }

            return mNodeInfos;
        }

        @Override
        public int pageSize() {
            return 0;
        }
    };

    public AbsDataListProvider<NodeInfo> detailInfosPrdLoad = new AbsDataListProvider<NodeInfo>() {

        @Override
        protected List<NodeInfo> initData(Object input) throws ProviderException {
            Map<String, Object> maps;
            String nodeId;
            int depth;
            // input must be a Map holding a String under "node_id" and an Integer under "depth"; a
            // missing depth makes the unboxing throw NullPointerException, and wrong types throw
            // ClassCastException.
            maps = (Map<String, Object>) input;
            nodeId = (String) maps.get("node_id");
            depth = (Integer) maps.get("depth");
            json_get_tree get_tree = new json_get_tree(nodeId);
            get_tree.setDepth(depth);
            ColumnShowBeans node_info = PortalDeal.getDataObject(get_tree, ColumnShowBeans.class);
            if (node_info == null || node_info.getNodeInfo() == null || node_info.getNodeInfo().isEmpty()) {
                throw new ProviderException(node_info);
            }
            return node_info.getNodeInfo();
        }

        @Override
        public int pageSize() {
            return 0;
        }
    };
    public AbsDataListProvider<DataMovieInfo> detailMoiveInfosPrdLoad = new AbsDataListProvider<DataMovieInfo>() {

        @Override
        protected List<DataMovieInfo> initData(Object input) throws ProviderException {
            String nodeId;
            // input is the node id as a String; the response is parsed as one DataMovieInfo, and
            // its movie list is returned.
            nodeId = (String) input;
            json_get_tree get_tree = new json_get_tree(nodeId);
            DataMovieInfo node_info = PortalDeal.getDataObject(get_tree, DataMovieInfo.class);
            if (node_info == null || node_info.getListOfMovie() == null ||
                    node_info.getListOfMovie().isEmpty()) {
                throw new ProviderException(node_info);
            }
            return node_info.getListOfMovie();
        }

        @Override
        public int pageSize() {
            return 0;
        }
    };


    /**
     * Releases every loader before nulling it, then clears the singleton so that a later
     * getInstance builds a new one.
     */
    public synchronized void release() {
        nodeInfosPrdLoad.release();
        detailInfosPrdLoad.release();
        detailMoiveInfosPrdLoad.release();
        homeInfosPrdLoad.release();
        detailInfosPrdLoad = null;
        detailMoiveInfosPrdLoad = null;
        nodeInfosPrdLoad = null;
        homeInfosPrdLoad	 = null;
        INSTANCE = null;
    }
}
