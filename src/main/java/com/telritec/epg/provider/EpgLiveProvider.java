/*
 * Loads live and per-channel program data through one shared instance. Each loader posts an action
 * with the portal device and user ids and adds params only when they are non-null. A non-null
 * reply becomes a UISrvData carrying the reply's error; a null reply yields null. Two loaders send
 * the same GetProgramsByChannel action but parse the reply into different types and expose it
 * differently.
 */
package com.telritec.epg.provider;

import com.telritec.data.core.DataProvider;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Post;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.getprogram.GetProgram;
import com.telritec.epg.data.getprograms.GetPrograms;
import com.telritec.ott.data.portal.PortalDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpgLiveProvider{
    private static EpgLiveProvider INSTANCE = new EpgLiveProvider();

    public final DataProvider<UISrvData> liveProgramListLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetLivePrograms");
            // Params are optional here; when present they must be a Map, or the cast throws
            // ClassCastException.
            if (params != null) {
                post.putParam((Map<String, Object>) params);
            }
            GetPrograms programs = Post.send(post, GetPrograms.class);
            if (programs == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(programs.getError().getCode(),
                    programs.getError().getInfo());

            // The programs are copied into a fresh SrvData-typed list, which compiles because
            // Program is a SrvData, so mList is not the reply's own list. object is left unset.
            List<Program> progs = programs.getPrograms();
            if (progs != null) {
                List<SrvData> rList = new ArrayList<>();
                rList.addAll(progs);
                UISrvData.mList = rList;
            }

            return UISrvData;
        }
    };

    /**
     * Parses the GetProgramsByChannel reply as a single GetProgram and returns it whole in object,
     * with no mList.
     */
    public final DataProvider<UISrvData> programliveLoad = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetProgramsByChannel");
            if (params != null) {
                post.putParam((Map<String, Object>) params);
            }
            GetProgram program = Post.send(post, GetProgram.class);
            if (program == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(program.getError().getCode(),
                    program.getError().getInfo());
            UISrvData.object = program;

            return UISrvData;
        }
    };

    /**
     * Same action as programliveLoad, but parsed as GetPrograms, with the program list copied into
     * mList and object left unset.
     */
    public final DataProvider<UISrvData> programListLoadByDate = new DataProvider<UISrvData>() {
        @Override
        protected UISrvData initData(Object params) {
            Post post = new Post(PortalDeal.DEVICEID, PortalDeal.USERID);
            post.setAction("GetProgramsByChannel");
            if (params != null) {
                post.putParam((Map<String, Object>) params);
            }
            GetPrograms programs = Post.send(post, GetPrograms.class);
            if (programs == null) {
                return null;
            }

            UISrvData UISrvData = new UISrvData();
            UISrvData.error = new com.telritec.data.core.Error(programs.getError().getCode(),
                    programs.getError().getInfo());

            List<Program> progs = programs.getPrograms();
            if (progs != null) {
                List<SrvData> rList = new ArrayList<>();
                rList.addAll(progs);
                UISrvData.mList = rList;
            }

            return UISrvData;
        }
    };

    private EpgLiveProvider() {
    }

    /**
     * Returns the instance created at class load; every caller shares its loaders.
     */
    public static EpgLiveProvider getInstance() {
        return INSTANCE;
    }
}
