/*
 * Resolves a live channel's play address: getLiveUrl passes the channel id to an AbsDataProvider
 * whose initData builds an unauthenticated play-channel request carrying the current user code,
 * sends it through PortalDeal and returns the parsed OperationBeans. One shared instance is
 * created on the first getInstance call.
 */
package com.telritec.ott.live.provider;

import android.content.Context;

import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_play_channel_no_auth;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;

/**
 * 功能：直播播放提供类</p>
 */
public class LivePlayerProvider {

    private static LivePlayerProvider INSTANCE;

    private Context mContext;

    private AbsDataProvider<OperationBeans> live_url_prd = new AbsDataProvider<OperationBeans>() {

        @Override
        protected OperationBeans initData(Object channel_code) throws ProviderException {
            // The channel code arrives as an Object and is cast to String, so a non-String
            // argument fails here with ClassCastException.
            json_play_channel_no_auth j_channel = new json_play_channel_no_auth(UserOperateProvider.getInstance().getUserCode(),
                                                                                (String) channel_code, null, 1);
            OperationBeans play_bean = PortalDeal.getDataObject(j_channel, OperationBeans.class);
            // A null portal result is turned into ProviderException, so the caller receives an
            // exception instead of a null bean.
            if (play_bean == null) {
                throw new ProviderException(play_bean);
            }
            return play_bean;
        }
    };

    private LivePlayerProvider(Context context) {
        this.mContext = context;
    }

    public static synchronized LivePlayerProvider getInstance(Context context) {
        if (INSTANCE == null) {
            // Only the first caller's Context is stored; contexts passed on later calls are
            // ignored.
            INSTANCE = new LivePlayerProvider(context);
        }
        return INSTANCE;
    }

    /**
     * 功能：获取直播播放地址</p>
     * 
     * @param channelId
     *            频道ID
     * @return 频道地址
     * @throws ProviderException
     *             异常
     */
    public String getLiveUrl(String channelId) throws ProviderException {
        OperationBeans play_bean = live_url_prd.getData(channelId);
        return play_bean.getUrl();
    }
}
