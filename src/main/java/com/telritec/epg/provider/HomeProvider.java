/*
 * Builds the home screen's head banner slots and ad list, and wraps server calls for recommended
 * and tagged wikis. GetHeadData stores the application context and the callback, then starts a
 * GetHeadDataTask. In the background, the task downloads a JSON config with getJson, parses it
 * with Gson into HeadJsonConfig, and runs dealHeadData and dealAdData to fill each part's all
 * list. dealHeadData places configured items into numbered slots, fetching wiki details through
 * EPGProvider, and fills empty slots from headListLoad. The finished config reaches the callback
 * on the main thread.
 */
package com.telritec.epg.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telritec.data.annotation.Poster;
import com.telritec.data.core.DataProvider;
import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Post;
import com.telritec.epg.data.common.Wiki;
import com.telritec.epg.data.getWikiss.GetWikiss;
import com.telritec.epg.data.getwiki.GetWiki;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.portal.PortalDeal;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeProvider {

    private static HomeProvider INSTANCE = new HomeProvider();

    /**
     * Requests GetRecommendWikiList with a default limit of 5 put first, then adds any Map params;
     * dealHeadData passes its own limit this way. Params that are not a Map are ignored rather
     * than cast. Wikis are flattened into mList, and object is not set.
     */
    public final DataProvider<UISrvData> headListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetRecommendWikiList");
            post.putParam("limit", 5);
            if(params!=null&&params instanceof Map){
                post.putParam((Map<String, Object>) params);
            }
            GetWikiss GetWikiss = Post.send(post, GetWikiss.class);
            if(GetWikiss==null){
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

    public final DataProvider<UISrvData> midListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            return null;
        }
    };

    /**
     * Same request-and-flatten pattern using GetWikiInfoByTagOrChildTag; object gets the full
     * reply only when wikis is non-null.
     */
    public final DataProvider<UISrvData> subListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetWikiInfoByTagOrChildTag");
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
                UISrvData.object = GetWikiss;
            }
            return UISrvData;
        }
    };

    /**
     * Holds only the application context from the latest GetHeadData call, or null when that call
     * passed null.
     */
    private Context mContext;
    private HeadCallBack mHeadCallBack;

    /**
     * onSuccess runs on the main thread. It receives a config even when the download or parsing
     * failed, with default JsonData parts in place.
     */
    public interface HeadCallBack {
        void onSuccess(HeadJsonConfig config);
    }

    private HomeProvider() {
    }

    public static HomeProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 获取首页头部及广告配置数据，完成后通过回调返回
     */
    public void GetHeadData(Context context, HeadCallBack callBack) {
        // The application context and the callback are kept in singleton fields. Each task keeps
        // the callback stored when it was created, so every caller receives its own result.
        this.mContext = context != null ? context.getApplicationContext() : null;
        this.mHeadCallBack = callBack;
        GetHeadDataTask task = new GetHeadDataTask();
        // The timestamp makes each request URL distinct. The address is a setting, by default the
        // configuration server.
        task.execute(OptPreferences.getInstance().getString("headAddress", "http://epg.example:9005/config/head.json")+"?"+System.currentTimeMillis());
    }

    /**
     * Reads the whole response body by GET and joins lines without separators. Errors are printed,
     * not thrown. The text read so far is returned, possibly empty, and the result is null only if
     * the UTF-8 decoding step throws.
     */
    private String getJson(String path) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // 开始连接
            connection.connect();
            // 获取响应数据
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            String temp;
            while (null != (temp = br.readLine())) {
                sb.append(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close is wrapped in its own try, so a failure closing one stream does not skip
            // the other or the disconnect.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(connection!=null){
                connection.disconnect();
            }
        }
        String s = null;
        try {
            s = new String(sb.toString().getBytes(),"utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    //位置从0开始
    private List<DataItem> dealHeadData(JsonData jsonData){
        // Returns the head items for slots 0 to length-1, sorted by order. Webs and videos get a
        // timestamp query on their poster. Each wiki gets its title and poster from its own
        // synchronous GetWikiInfo request. Items are then matched to slots and the gaps are filled
        // with recommended wikis. These network calls mean it must run off the main thread, as it
        // does inside doInBackground.
        List<DataItem>  data = new ArrayList<>();
        int length = jsonData.length;
        // A length of zero or less, including a config whose JSON has no length field, becomes 5
        // slots.
        if(length <=0){//默认数量是5
            length = 5;
        }

        if(jsonData.webs!=null&&!jsonData.webs.isEmpty()) {
            for (DataItem i : jsonData.webs) {
                i.poster = i.poster+"?"+System.currentTimeMillis();
            }
            data.addAll(jsonData.webs);
        }
        if(jsonData.wikis!=null&&!jsonData.wikis.isEmpty()) {
            for(DataItem w : jsonData.wikis){
                Map<String, Object> map = new HashMap<>(1);
                map.put("wikiId", w.wikiId);
                // The update flag is set before every get, one wiki per call. The reply's object
                // is cast to GetWiki, the type EPGSecondListLoad stores there.
                EPGProvider.getInstance().EPGSecondListLoad.setUpdate(true);
                UISrvData UISrvData = EPGProvider.getInstance().EPGSecondListLoad.get(map);
                if (UISrvData != null && UISrvData.object != null) {
                    GetWiki GetWiki = (GetWiki) UISrvData.object;
                    if(GetWiki!=null&&GetWiki.getWiki()!=null) {
                        Wiki wk = GetWiki.getWiki();
                        w.title = wk.getTitle();
                        if (wk.getScreens() != null && wk.getScreens().length > 0) {
                            // The last screen in the array becomes the poster. A wiki with no
                            // screens keeps its configured poster, and a failed request leaves
                            // both its configured title and poster.
                            w.poster = wk.getScreens()[wk.getScreens().length - 1].getUrl();
                        }
                    }
                }
            }
            data.addAll(jsonData.wikis);
        }
        if(jsonData.videos!=null&&!jsonData.videos.isEmpty()) {
            for (DataItem i : jsonData.videos) {
                i.poster = i.poster+"?"+System.currentTimeMillis();
            }
            data.addAll(jsonData.videos);
        }
        // Collections.sort is stable, so items with equal order keep the insertion order webs,
        // wikis, videos. For example, with a web and a video both at order 2, the slot loop takes
        // the web and skips the video.
        Collections.sort(data);

        List<DataItem>  tmpList = new ArrayList<>();
        int index = 0;
        List<Integer> limits = new ArrayList<Integer>();
        // Walks slots 0 to length-1 and takes the next item only when its order equals the slot;
        // otherwise the slot is recorded as a gap. For example, length 5 with items at orders 0
        // and 3 gives two items and gaps [1, 2, 4]. An item with a duplicate, negative or
        // already-passed order is skipped and never matched. Items with
        // order >= length are dropped.
        for(int i=0;i<length;i++){
            while(index<data.size() && data.get(index).order < i){
                index++;
            }
            if(!data.isEmpty() && index<data.size() && i == data.get(index).order ){
                tmpList.add(data.get(index));
                index++;
            }else {
                limits.add(i);
            }
        }

        // 空缺的位置用推荐的维基补齐
        if(limits.size()>0){
            // Asks for as many recommendations as there are gaps and consumes them from the front
            // of the returned mList, in gap order. With gaps [1, 2, 4] and only two wikis
            // returned, slots 1 and 2 are filled and slot 4 stays empty, so the result can hold
            // fewer than length items.
            HomeProvider.getInstance().headListLoad.setUpdate(true);
            Map<String,Integer> param = new HashMap<>();
            param.put("limit",limits.size());
            UISrvData UISrvData = HomeProvider.getInstance().headListLoad.get(param);
            if(UISrvData!=null&& UISrvData.mList !=null&&!UISrvData.mList.isEmpty()){
                for(int i=0;i<limits.size()&&!UISrvData.mList.isEmpty();i++){
                    DataItem item = new DataItem();
                    SrvData srv = UISrvData.mList.remove(0);
                    item.order = limits.get(i);
                    // Title, large poster and id come from the wiki translated to ItemData; the
                    // created item has no url, method or video.
                    item.title = srv.translate(ItemData.class).getTitle();
                    item.poster = srv.translate(ItemData.class).getPoster().get(Poster.KEY.LARGE);
                    item.wikiId = srv.translate(ItemData.class).getId();

                    tmpList.add(item);
                }
            }

        }

        data.clear();
        data.addAll(tmpList);
        // The filled gaps were appended after the matched items, so a second sort puts everything
        // back in slot order.
        Collections.sort(data);

        return data;
    }

    /**
     * Ads use only the webs list, each poster given the timestamp suffix. wikis, videos and length
     * in adData are ignored, and nothing is sorted, so the configured order is kept.
     */
    private List<DataItem> dealAdData(JsonData jsonData){
        List<DataItem>  data = new ArrayList<>();

        if(jsonData.webs!=null&&!jsonData.webs.isEmpty()){
            for(DataItem it:jsonData.webs){
                it.poster = it.poster+"?"+System.currentTimeMillis();
            }
            data.addAll(jsonData.webs);
        }


        return  data;
    }

    /**
     * Gson fills this from the downloaded JSON by field name; headData and adData each have the
     * JsonData shape.
     */
    public static  class  HeadJsonConfig{
        public  JsonData headData;
        public  JsonData adData;
    }
    /**
     * length is the head slot count, webs, videos and wikis are read from the JSON, and all is the
     * output list the task writes after processing.
     */
    public static  class  JsonData{
        public int length;
        //web 首页数据
        public List<DataItem> webs;
        public List<DataItem> videos;
        public List<DataItem> wikis;
        public List<DataItem> all;
    }
    /**
     * Sorts items by ascending order. Explicit comparisons instead of subtraction cannot overflow
     * for extreme order values, and a null argument makes this item compare as greater.
     */
    public static class OrderBase implements Comparable<OrderBase>{
        public int order;//位置，从0开始

        @Override
        public int compareTo(OrderBase item) {
            int ret = 1;
            if(item!=null){
                if(order == item.order){
                    ret = 0;
                }else{
                    ret = order>item.order?1:-1;
                }
            }

            return ret;

        }
    }

    public static class DataItem extends OrderBase {

        public String poster;
        public String title;
        public String method;
        public String url;
        public String video;
        public String wikiId;

    }

    /**
     * As an inner class, it calls the enclosing singleton's getJson, dealHeadData and dealAdData
     * from doInBackground.
     */
    public final class GetHeadDataTask extends AsyncTask<String, Integer, HeadJsonConfig> {
        // 可变长的输入参数，与AsyncTask.exucute()对应
        private final HeadCallBack mCallBack = mHeadCallBack;

        @Override
        protected HeadJsonConfig doInBackground(String... params) {
            // Both parts start as empty JsonData, so the callback gets non-null headData and
            // adData even when parsing fails. Called with no URL, the task returns before any
            // processing and leaves both all lists null.
            HeadJsonConfig headJsonConfig = new HeadJsonConfig();
            headJsonConfig.headData = new JsonData();
            headJsonConfig.adData = new JsonData();
            if(params==null||params.length==0){
                return  headJsonConfig;
            }

            String json = getJson(params[0]);
            if(json != null){
                Log.d("head json", json);
                HeadJsonConfig tc = null;
                try {
                    Gson gson= new Gson();
                    tc = gson.fromJson(json,HeadJsonConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parsed parts replace the defaults only when present. For example, JSON with only
                // adData still runs dealHeadData on an empty head part, so all five default slots
                // are requested from recommendations.
                if(tc != null){
                    if(tc.adData != null){
                        headJsonConfig.adData = tc.adData;
                    }
                    if(tc.headData != null){
                        headJsonConfig.headData = tc.headData;
                    }

                }

                headJsonConfig.headData.all = dealHeadData(headJsonConfig.headData);
                headJsonConfig.adData.all = dealAdData(headJsonConfig.adData);

            }

            return headJsonConfig;

        }

        @Override
        protected void onPostExecute(HeadJsonConfig result) {
            //result 对应AsyncTask.doInBackground()的返回值，即最终结果
            if(mCallBack != null){
                // onPostExecute runs on the main thread. The callback read here is the one stored
                // by the GetHeadData call that created this task.
                mCallBack.onSuccess(result);
            }

        }
    }

}
