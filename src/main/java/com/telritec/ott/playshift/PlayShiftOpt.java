/*
 * Matches play-shift boxes on the LAN on a worker thread that reports through a main-looper
 * handler. The first non-empty result opens a box list dialog. Picking a box saves it through
 * XmlOpt and sends the VOD or look-back item. A player screen may send the item itself; otherwise
 * a worker sends it and a toast shows the box's answer. State lives in one instance whose static
 * context each getInstance call replaces, so dialogs and toasts go to the latest caller.
 */
package com.telritec.ott.playshift;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivity;
import com.telritec.ott.player.PlayerActivityIOS;
import com.telritec.ott.playshif.utils.XmlOpt;
import com.telritec.ott.playshift.build.Switch2StbBuild;
import com.telritec.ott.playshift.data.DataRecd;
import com.telritec.ott.playshift.data.EPGDataRecd;
import com.telritec.ott.playshift.data.MessageCode;
import com.telritec.ott.playshift.data.RemoteConst;
import com.telritec.ott.playshift.parse.MatchParse;
import com.telritec.ott.playshift.parse.SwitchParse;
import com.telritec.ott.playshift.tools.JSONTools;
import com.telritec.ott.playshift.tools.StbTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "Switch to TV": finds the play-shift boxes on the LAN, lists them, and sends the chosen one the
 * current VOD item or look-back programme with its play position. One shared instance; each
 * getInstance call sets the screen it works for.
 */
public class PlayShiftOpt {

    private static final String LOG_TAG = "PlayShiftOpt";
    /** StbTools.NetWork.matchWithStb reports the boxes found so far with this message. */
    private static final int MSG_MATCH = 256;
    /**
     * Sent by the matching thread once matchWithStb returns, whether or not boxes were found.
     */
    private static final int MSG_MATCH_END = 257;
    /** Sent to the screen's handler once a box took the item. */
    private static final int MSG_SWITH_SUCCESS = 0x1002;

    /** Set by the VOD players before matchStbEvent. */
    public static boolean isFromPlayer = false;
    /** Set by the look-back player before matchStbEvent. */
    public static boolean isFromEPGPlayer = false;

    private static final PlayShiftOpt INSTANCE = new PlayShiftOpt();
    /**
     * Static and overwritten by every getInstance, so a later caller redirects the dialog, toasts
     * and switchTo's player check.
     */
    private static Context mContext;

    /**
     * Told of a successful switch with MSG_SWITH_SUCCESS; it may stay null.
     */
    private Handler mUIHandle;
    /**
     * After either matchStbEvent, exactly one of these two holds the item and the other is null.
     */
    private DataRecd mDataRecd;
    private EPGDataRecd mEpgDataRecd;
    /**
     * Changed by match and by mHandler on the main looper; the adapter and click listener read it.
     */
    private final List<MatchParse> mStbList = new ArrayList<MatchParse>();
    /**
     * Non-null only while the list is shown; the dismiss listener clears it.
     */
    private AvitIOSInputDialog selectDlg;
    /** True from a match until the user picks a box or closes the list. */
    private boolean mMatching;

    /**
     * The name and IP pair that XmlOpt stores and reads back.
     */
    public static class NameIp {
        public String name;
        public String ip;
    }

    private PlayShiftOpt() {
    }

    public static PlayShiftOpt getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    public void setUIHandle(Handler handler) {
        mUIHandle = handler;
    }

    public void matchStbEvent(DataRecd playInfo) {
        mDataRecd = playInfo;
        mEpgDataRecd = null;
        match();
    }

    public void matchStbEvent(EPGDataRecd playInfo) {
        mEpgDataRecd = playInfo;
        mDataRecd = null;
        match();
    }

    private void match() {
        mStbList.clear();
        mMatching = true;
        // Captured so the worker matches with this call's context even if getInstance swaps
        // mContext meanwhile.
        final Context context = mContext;
        new Thread("matchStb") {
            @Override
            public void run() {
                StbTools.NetWork.matchWithStb(context, mHandler);
                // Sent after all match results, so it arrives behind any MSG_MATCH already queued.
                mHandler.sendEmptyMessage(MSG_MATCH_END);
            }
        }.start();
    }

    /**
     * Bound to the main looper, so dialog and toast code runs on the main thread whichever thread
     * posts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // After a pick or a closed list, late results and the end message are dropped, so no
            // "not found" toast follows a pick.
            if (!mMatching) {
                return;
            }
            if (msg.what == MSG_MATCH) {
                @SuppressWarnings("unchecked")
                List<MatchParse> found = (List<MatchParse>) msg.obj;
                // Each MSG_MATCH carries every box found so far, so the held list is replaced
                // rather than added to.
                synchronized (found) {
                    mStbList.clear();
                    mStbList.addAll(found);
                }
                // The first non-empty result opens the dialog; later ones only refresh it.
                if (!mStbList.isEmpty()) {
                    showSelectDialog();
                }
            } else if (msg.what == MSG_MATCH_END && mStbList.isEmpty()) {
                mMatching = false;
                LargeToast.makeText(mContext, mContext.getString(R.string.not_match_stb_warning),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private final BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mStbList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.stb_list_item, null);
            }
            MatchParse stb = mStbList.get(position);
            ((TextView) convertView.findViewById(R.id.textView1)).setText(stbName(stb) + " " + stb.ipAddress);
            return convertView;
        }
    };

    private String stbName(MatchParse stb) {
        // trim drops surrounding spaces and control characters, NUL included, so a name of padding
        // alone falls back to unknown_name.
        String name = stb.matchRsp == null ? "" : new String(stb.matchRsp.mName).trim();
        return name.length() > 0 ? name : mContext.getString(R.string.unknown_name);
    }

    private void showSelectDialog() {
        // Built once per round; while it stays open, later results only reach
        // notifyDataSetChanged.
        if (selectDlg == null) {
            selectDlg = new AvitIOSInputDialog(mContext);
            ListView listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(0xf3999da3));
            listView.setDividerHeight(1);
            selectDlg.setContentView(listView);
            selectDlg.setTitle(R.string.device_list);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read before dismiss; dismissing sets mMatching false through the listener,
                    // so later results of this round are ignored.
                    MatchParse stb = mStbList.get(position);
                    selectDlg.dismiss();
                    switchTo(stb.ipAddress, stbName(stb));
                }
            });
            selectDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared so the next round's first result builds a new dialog.
                    selectDlg = null;
                    mMatching = false;
                }
            });
            selectDlg.show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers the chosen box, then sends it the item on a worker thread and shows the result.
     */
    private void switchTo(final String ip, String name) {
        NameIp nameIp = new NameIp();
        nameIp.ip = ip;
        nameIp.name = name;
        // Saved before sending, so xmlRead returns this box even if the send fails.
        XmlOpt.getInstance(mContext).xmlWrite(nameIp);
        LargeToast.makeText(mContext, mContext.getString(R.string.match_success), Toast.LENGTH_SHORT).show();
        // A VOD player sends the item itself and shows the result.
        if (isFromPlayer && mDataRecd != null && mContext instanceof PlayerActivityIOS) {
            ((PlayerActivityIOS) mContext).sendSwitchEventThread(mDataRecd, ip, name);
            return;
        }
        // Checked after PlayerActivityIOS; either player branch returns without starting the
        // worker below.
        if (isFromPlayer && mDataRecd != null && mContext instanceof PlayerActivity) {
            ((PlayerActivity) mContext).sendSwitchEventThread(mDataRecd, ip, name);
            return;
        }
        // Copied into finals so the worker uses this round's item and handler even if another
        // round starts before it ends.
        final Context context = mContext;
        final Handler uiHandle = mUIHandle;
        final DataRecd dataRecd = mDataRecd;
        final EPGDataRecd epgDataRecd = mEpgDataRecd;
        new AbsLoadDataHelp() {

            @Override
            public Object loadData() {
                // matchStbEvent leaves only one item set, so the look-back item is sent when
                // present and the VOD item otherwise.
                return epgDataRecd != null ? sendRemoteSwitchEvent(epgDataRecd, ip)
                        : sendRemoteSwitchEvent(dataRecd, ip);
            }

            @Override
            public void loadDataCompleted(Object obj) {
                MessageCode code = (MessageCode) obj;
                // Only a response code of 200 counts as success; a null answer, from no reply or a
                // JSON error, shows the failure toast.
                if (code != null && code.responseCode != null && code.responseCode.intValue() == 200) {
                    LargeToast.makeText(context, context.getString(R.string.playshift_success), Toast.LENGTH_LONG)
                            .show();
                    if (uiHandle != null) {
                        uiHandle.sendEmptyMessage(MSG_SWITH_SUCCESS);
                    }
                } else {
                    LargeToast.makeText(context, context.getString(R.string.playshift_faild), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }.start();
    }

    /**
     * Sends a VOD item to the box at ip. Returns the box's answer, or null when it did not answer.
     */
    public MessageCode sendRemoteSwitchEvent(DataRecd videoInfo, String ip) {
        // VOD items go with the PLAY_VOD command and the PLAY_RECD play type.
        return sendSwitch(JSONTools.getInstance().object2Json(videoInfo), RemoteConst.APP_CMD_TYPE.PLAY_VOD,
                RemoteConst.PLAY_TYPE.PLAY_RECD, ip);
    }

    /**
     * Sends a look-back programme to the box at ip. Returns the box's answer, or null when it did not
     * answer.
     */
    public MessageCode sendRemoteSwitchEvent(EPGDataRecd videoInfo, String ip) {
        // Look-back items go with the MC_TO_TB command and the PLAY_BACK play type.
        return sendSwitch(JSONTools.getInstance().object2Json(videoInfo), RemoteConst.APP_CMD_TYPE.MC_TO_TB,
                RemoteConst.PLAY_TYPE.PLAY_BACK, ip);
    }

    private MessageCode sendSwitch(JSONObject dataArea, int appCmdType, int playType, String ip) {
        try {
            // The two type fields are added to the object object2Json returned, beside the item's
            // own fields.
            dataArea.put("appCmdType", appCmdType);
            dataArea.put("playType", playType);
            JSONObject body = new JSONObject();
            // The body sent is {"DataArea": {item fields, appCmdType, playType}}.
            body.put("DataArea", dataArea);
            SwitchParse parse = new SwitchParse();
            int ret = StbTools.NetWork.sendRemoteEvent(new Switch2StbBuild(body), ip, parse);
            // A return of 0 means the exchange succeeded and parse.rspMsg holds the box's answer;
            // any other value is logged and gives null.
            if (ret == 0) {
                return parse.rspMsg;
            }
            AvitLog.e(LOG_TAG, "switch to " + ip + " failed: " + ret);
        } catch (JSONException e) {
            // A JSON error falls through to the null return, which callers treat as a failed send.
            e.printStackTrace();
        }
        return null;
    }
}
