/*
 * Loads EPG wiki, program and actor data from the server through one shared instance. Every loader
 * overrides DataProvider.initData in the same way. It builds a Post from the portal device and
 * user ids, names a server action, adds the caller's params (cast to a Map), and parses the reply
 * into a response class. A null reply yields null. Otherwise the reply's error code and info go
 * into a new UISrvData, together with the parsed object, a flattened mList of wikis, or both.
 */
package com.telritec.epg.provider;

import com.telritec.data.core.DataProvider;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Post;
import com.telritec.epg.data.getactorbyid.GetActorById;
import com.telritec.epg.data.getprograms.GetPrograms;
import com.telritec.epg.data.getwiki.GetWiki;
import com.telritec.epg.data.getwikis.GetWikis;
import com.telritec.ott.data.portal.PortalDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EPGProvider {

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static EPGProvider INSTANCE = new EPGProvider();

    /**
     * Not a separate loader: this is the same subListLoad object held by the HomeProvider
     * singleton, so both names refer to one provider.
     */
    public final DataProvider<UISrvData> EPGListLoad = HomeProvider.getInstance().subListLoad;

    public final DataProvider<UISrvData> infoListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            return null;
        }
    };

    /**
     * Fetches one wiki's details with the GetWikiInfo action and returns the whole GetWiki reply
     * in object, with no mList. HomeProvider.dealHeadData calls it once per configured wiki, with
     * a map holding only wikiId, and reads the title and screens from the result.
     */
    public final DataProvider<UISrvData> EPGSecondListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetWikiInfo");
            post.putParam((Map<String, Object>) params);

            GetWiki GetWiki = Post.send(post, GetWiki.class);
            if (GetWiki == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetWiki.getError().getCode(),
                    GetWiki.getError().getInfo());
            UISrvData.object = GetWiki;

            return UISrvData;
        }
    };

    /**
     * Returns the GetPrograms reply whole in object; the program list is not copied into mList, so
     * callers read it from the reply.
     */
    public final DataProvider<UISrvData> EPGLookbackProgramsListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetLookBackProgramsByWikiIdAndChannelCode");
            post.putParam((Map<String, Object>) params);

            GetPrograms GetPrograms = Post.send(post, GetPrograms.class);
            if (GetPrograms == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetPrograms.getError().getCode(),
                    GetPrograms.getError().getInfo());
            UISrvData.object = GetPrograms;

            return UISrvData;
        }
    };

    /**
     * The GetActorById reply is returned only as object, with no mList.
     */
    public final DataProvider<UISrvData> EPGActorDetailLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetActorById");
            post.putParam((Map<String, Object>) params);

            GetActorById GetActorById = Post.send(post, GetActorById.class);
            if (GetActorById == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetActorById.getError().getCode(),
                    GetActorById.getError().getInfo());
            UISrvData.object = GetActorById;

            return UISrvData;
        }
    };

    /**
     * Each element of the wikis array is unwrapped with getWiki into mList in array order. object
     * holds the full reply even when wikis is null.
     */
    public final DataProvider<UISrvData> EPGLookBackActorWikilLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetBackWikiListByActorAndTag");
            post.putParam((Map<String, Object>) params);

            GetWikis GetWiKIs = Post.send(post, GetWikis.class);
            if (GetWiKIs == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetWiKIs.getError().getCode(),
                    GetWiKIs.getError().getInfo());

            //展示的UI数据模型装配
            if (GetWiKIs.getWikis() != null) {
                List<SrvData> rList = new ArrayList<>();
                for(int i=0;i<GetWiKIs.getWikis().length;i++) {
                    rList.add(GetWiKIs.getWikis()[i].getWiki());
                }
                UISrvData.mList = rList;
            }
            UISrvData.object = GetWiKIs;

            return UISrvData;
        }
    };

    public final DataProvider<UISrvData> EPGDetailMore = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetWikiInfoByStarringOrDirectorOrTagOrWriter");
            post.putParam((Map<String, Object>) params);
            GetWikis GetWiKIs = Post.send(post, GetWikis.class);

            if (GetWiKIs == null) {
                return null;
            }
            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(GetWiKIs.getError().getCode(),
                    GetWiKIs.getError().getInfo());
            // Same flattening as the look-back actor loader, but object is assigned only inside
            // the non-null branch. A reply without wikis therefore returns just the error and no
            // object.
            GetWikis.Wikis[] wikis = GetWiKIs.getWikis();

            if (wikis != null) {
                List<SrvData> rList = new ArrayList<>();
                for (int i = 0; i < wikis.length; i++) {
                    rList.add(wikis[i].getWiki());
                }
                UISrvData.mList = rList;
                UISrvData.object = GetWiKIs;
            }
            return UISrvData;
        }
    };


    private EPGProvider() {
    }

    /**
     * Returns the instance created at class load, so every caller shares the same loader objects.
     */
    public static EPGProvider getInstance() {
        return INSTANCE;
    }

}
