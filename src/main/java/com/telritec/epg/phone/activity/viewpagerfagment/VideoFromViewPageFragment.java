/*
 * Lists the look-back programs of one title on one channel and starts the EPG player at the tapped
 * program. onCreateView reads the wiki id, channel code, model and poster from the arguments,
 * starts the load and binds an adapter to palybackDataList. The background load fetches every page
 * of programs and merges them into one reply. On success, the callback refills palybackDataList
 * and builds eventAttrList, the per-program data that the player receives. Tapping a row launches
 * the player only for a logged-in user.
 */
package com.telritec.epg.phone.activity.viewpagerfagment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.getprograms.GetPrograms;
import com.telritec.epg.phone.activity.fragment.adapter.VideoFromListAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityEPG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFromViewPageFragment extends BaseFragment {
    private VideoFromListAdapter mPlayerBackListAdapter;   //回看播放适配器
    private Activity mActivity;
    private GetPrograms mGetProgram;    //数据
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Program> palybackDataList = new ArrayList<Program>();  //数据列表
    /**
     * Poster string from the arguments, copied onto every event handed to the player.
     */
    private String poster;
    /**
     * Player-side form of the same programs, in the same order as palybackDataList, so a tapped
     * row position selects the matching event.
     */
    List<EPGEventAttribute> eventAttrList = new ArrayList<EPGEventAttribute>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.epg_detail_tab_chanel_from_list, null);
        ListView mListView = (ListView) contextView.findViewById(R.id.channel_paly);
        mActivity = getActivity();

        // getArguments is dereferenced without a check here. switchToPlayer reads channeCode and
        // wikiID from it again.
        Bundle mBundle = getArguments();
        String wikiID=mBundle.getString("wikiID");
        String channeID = mBundle.getString("channeID");
        String channeCode = mBundle.getString("channeCode");
        String model = mBundle.getString("model");
        poster = mBundle.getString("poster");

        // The request is issued before the adapter below is created, and the completion callback
        // uses that adapter.
        requetData(wikiID,channeID,channeCode);
        mPlayerBackListAdapter = new VideoFromListAdapter(getActivity(), palybackDataList,model);
        mListView.setAdapter(mPlayerBackListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchToPlayer(position);
            }
        });
        return contextView;
    }


    private void requetData(final String wikiID, final String channeID, final String channeCode) {
        EPGProvider.getInstance().EPGLookbackProgramsListLoad.setUpdate(true);
            new AbsLoadDataHelp(){
                @Override
                public void loadDataCompleted(Object obj) {
                    // A null reply is shown as the network-error message. A non-zero error code
                    // shows the server's info text and leaves the list as it was.
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                    } else {
                        UISrvData data = (UISrvData) obj;

                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(getActivity(), data.error.getInfo(), Toast.LENGTH_SHORT).show();
                        } else {
                            // On success, the merged program list replaces the current rows, and
                            // the player's event list is rebuilt from the same programs.
                            mGetProgram = (GetPrograms) data.object;
                            if (mGetProgram != null)
                            {
                                palybackDataList.clear();
                                List<Program> mPrograms = mGetProgram.getPrograms();
                                palybackDataList.addAll(mPrograms);
                                mPlayerBackListAdapter.notifyDataSetChanged();
                                initEpgList(mPrograms);

                            }
                        }
                    }
                }

                @Override
                public Object loadData() {
                    // The channel pages load at once through the one shared provider, whose
                    // reply is the last one it fetched: each page holds it for all its pages.
                    synchronized (EPGProvider.getInstance().EPGLookbackProgramsListLoad) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("wikiId", wikiID);
                        map.put("channelCode",channeCode);
                        UISrvData data;
                        // Each request asks for 200 programs. The first reply's total decides how
                        // many more pages to request.
                        final int pagesize = 200;
                        int page = 1;
                        map.put("page", page);
                        map.put("pagesize", pagesize);
                        data = EPGProvider.getInstance().EPGLookbackProgramsListLoad.get(map);
                        if (data != null && data.error.getCode() == 0) {
                            // 按页取完全部节目后合并成一个列表
                            GetPrograms programs = (GetPrograms) data.object;
                            int total = programs.getTotal();
                            // Sized to the reported total, so the merged list can hold every page.
                            List<Program> ps = new ArrayList<Program>(total);
                            ps.addAll(programs.getPrograms());
                            // Ceiling division. For example, a total of 450 gives 450/200 = 2,
                            // plus 1 for the remainder of 50, so 3 pages; 400 gives exactly 2, and
                            // 0 gives 0, so the loop below does not run.
                            int pageCount = (total / pagesize) + (0 == total%pagesize ? 0 : 1);
                            // Page 1 is already in ps, so the loop starts at 2 and reuses the same
                            // map with only the page changed.
                            for (page = 2; page <= pageCount; page++) {
                                map.put("page", page);
                                data = EPGProvider.getInstance().EPGLookbackProgramsListLoad.get(map);
                                if (data != null && data.error.getCode() == 0) {
                                    programs = (GetPrograms) data.object;
                                    ps.addAll(programs.getPrograms());
                                } else {
                                    // A failed later page returns that failing reply (or null), so
                                    // the callback reports its error and shows none of the pages
                                    // merged so far.
                                    return data;
                                }
                            }
                            // The last fetched page's GetPrograms carries the merged list back
                            // inside the last reply, so the callback sees every program in one
                            // object.
                            programs.setPrograms(ps);
                            data.object = programs;
                        }
                        return data;
                    }
                }
            }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the player's event list from the loaded programs, one event per program in the same
     * order. Each event uses the program's channel id as its EPG id and the shared poster.
     */
    private void initEpgList(List<Program> list) {
        eventAttrList.clear();
        for (Program mProgram : list) {
            EPGEventAttribute mAttribute = new EPGEventAttribute();
            mAttribute.setBeginTime(mProgram.getStartTime());
            mAttribute.setEndTime(mProgram.getEndTime());
            mAttribute.setEventName(mProgram.getTitle());
            mAttribute.setEpgId(mProgram.getChannelId());
            mAttribute.setEventPoster(poster);
            eventAttrList.add(mAttribute);
        }

    }

    /**
     * Puts the tapped index, the channel code and wiki id re-read from the arguments, and the
     * whole eventAttrList into a VideoInfo for PlayerActivityEPG. Nothing happens for a logged-out
     * user.
     */
    private void switchToPlayer(int index) {
        if (UserOperateProvider.getInstance().isLogin()) {
            PlayerActivityEPG.VideoInfo video = new PlayerActivityEPG.VideoInfo();
            video.index = index;
            video.channelCode = getArguments().getString("channeCode");
            video.eventAttrList = eventAttrList;
            video.wikiId=getArguments().getString("wikiID");
            Intent playIntent = new Intent(mActivity, PlayerActivityEPG.class);
            playIntent.putExtra("VIDEO_INFO", video);
            playIntent.putExtra("FROM_POHNE", true);
            mActivity.startActivity(playIntent);
        }
    }
}
