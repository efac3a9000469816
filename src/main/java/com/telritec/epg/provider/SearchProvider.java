/*
 * Supplies search data through one shared instance: a name or pinyin wiki search, the list of
 * search keywords, and recommended wikis. Each loader posts an action with the portal device and
 * user ids. A non-null reply is wrapped in a UISrvData carrying its error; a null reply yields
 * null.
 */
package com.telritec.epg.provider;

import android.text.TextUtils;

import com.telritec.data.core.DataProvider;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Post;
import com.telritec.epg.data.getWikiss.GetWikiss;
import com.telritec.epg.data.searchkeyword.SearchKeyWord;
import com.telritec.ott.data.portal.PortalDeal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProvider {

    private static SearchProvider INSTANCE = new SearchProvider();

    public final DataProvider<UISrvData> searchListLoad = new DataProvider<UISrvData>() {

        @Override
        protected UISrvData initData(Object params) {
            // params must be a non-null Map. Its wikiName value is cast to String, so a value of
            // another type throws ClassCastException.
            String search_word = (String)  ((Map<String, Object>) params).get("wikiName");
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);

            // 如果含有首字母的话，直接查询wikiPinyinName字段，相应的接口为GetWikiInfoByVaguePinyinName
            if (!TextUtils.isEmpty(search_word) && search_word.matches("^[a-zA-Z]*")) {
                // matches must cover the whole word, so only a non-empty word made entirely of
                // ASCII letters reaches this branch. For example, "bj" takes it, while "bj1" or an
                // empty word goes to SearchWikiByName. The pinyin request carries only
                // wikiPinyinName, so any other params are dropped.
                Map<String, Object> map = new HashMap<>();
                map.put("wikiPinyinName", search_word);
                post.setAction("GetWikiInfoByVaguePinyinName");
                post.putParam(map);
            } else {
                // 否则直接查询wiki字段，相应的接口为SearchWikiByName
                post.setAction("SearchWikiByName");
                // The caller's whole map, including wikiName, is sent unchanged.
                post.putParam((Map<String, Object>) params);
            }

            GetWikiss GetWikiss = Post.send(post, GetWikiss.class);
            if(GetWikiss==null){
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetWikiss.getError().getCode(),
                    GetWikiss.getError().getInfo());

            // Both search branches parse into GetWikiss and flatten its wikis into mList; object
            // is not set.
            GetWikiss.Wikis[] wikis = GetWikiss.getWikis();
            if (wikis != null) {
                List<SrvData> rList = new ArrayList<>();
                for(int i=0;i<wikis.length;i++) {
                    rList.add(wikis[i].getWiki());
                }
                UISrvData.mList = rList;
            }

            return UISrvData;
        }
    };

    /**
     * Sends GetSearchKeyword without adding the params argument and returns the SearchKeyWord
     * reply in object.
     */
    public final DataProvider<UISrvData> searchKeyWordLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetSearchKeyword");

            SearchKeyWord searchKeyWord = Post.send(post, SearchKeyWord.class);
            if(searchKeyWord==null){
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(searchKeyWord.getError().getCode(),
                    searchKeyWord.getError().getInfo());
            UISrvData.object = searchKeyWord;

            return UISrvData;
        }
    };

    /**
     * Same action and flattening as HomeProvider.headListLoad, but with no default limit, and
     * params are cast to a Map unconditionally.
     */
    public final DataProvider<UISrvData> recommendListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetRecommendWikiList");
            post.putParam((Map<String, Object>) params);
            GetWikiss GetWikiss = Post.send(post, GetWikiss.class);
            if (GetWikiss == null) {
                return null;
            }
            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetWikiss.getError().getCode(),
                    GetWikiss.getError().getInfo());
            GetWikiss.Wikis[] wikis = GetWikiss.getWikis();
            if (wikis != null) {
                List<SrvData> rList = new ArrayList<>();
                for(int i=0;i<wikis.length;i++) {
                    rList.add(wikis[i].getWiki());
                }
                UISrvData.mList = rList;
            }
            return UISrvData;
        }
    };


    private SearchProvider() {
    }

    public static SearchProvider getInstance() {
        return INSTANCE;
    }

}
