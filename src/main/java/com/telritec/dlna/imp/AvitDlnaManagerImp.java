/*
 * Singleton that finds DLNA renderers through a bound Cling UPnP service and pushes media to one
 * of them. init creates the registry listener, binds AndroidUpnpServiceImpl and registers a
 * broadcast receiver. Once the service connects, the listener is attached and a search starts, and
 * device changes and playback broadcasts are forwarded through avitDlnaNotify to the registered
 * callbacks. flyDmr builds DIDL metadata and a DMCControl for the chosen renderer; the volume,
 * play, pause and seek methods act on that controller only once it exists, and release undoes
 * init.
 */
package com.telritec.dlna.imp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.telritec.dlna.AvitDeviceListener;
import com.telritec.dlna.AvitDlnaCallback;
import com.telritec.dlna.AvitDlnaManager;
import com.telritec.dlna.AvitDlnaNotify;
import com.telritec.dlna.model.AvitDlnaTransport;
import com.garsaria.dlna.dmc.DMCControl;
import com.garsaria.dlna.dmc.GenerateXml;
import com.garsaria.dlna.dmp.ContentItem;
import com.garsaria.dlna.dmp.DeviceItem;
import com.garsaria.dlna.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;

/**
 * AvitDlna 管理类,用于获取到相关的dlna状态实例以及dlna push的的相关接口
 *
 */

public class AvitDlnaManagerImp implements AvitDlnaManager {

    public static final String TAG = "AvitDlna-AvitDlnaManager";

    private AndroidUpnpService upnpService;
    /**
     * Controller for the renderer last pushed to; it stays null until flyDmr creates one.
     */
    DMCControl dmcControl;

    /**
     * Created in init before binding, so it already exists when onServiceConnected adds it to the
     * registry.
     */
    private AvitDeviceListener deviceListRegistryListener;
    private List<AvitDlnaCallback> dlnaCallbacks = new ArrayList<>();
    /**
     * Live renderer list, handed to the registry listener and cleared on each service connection;
     * getDmrList returns this same instance.
     */
    private ArrayList<DeviceItem> mDmrList = new ArrayList<>();

    /**
     * volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private volatile static AvitDlnaManagerImp mInstance;

    private AvitDlnaManagerImp() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static AvitDlnaManagerImp getInstance() {
        if (mInstance == null) {
            synchronized (AvitDlnaManagerImp.class) {
                if (mInstance == null) {
                    mInstance = new AvitDlnaManagerImp();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        // The listener gets mDmrList and a lambda that forwards each device list it reports to the
        // registered callbacks through avitDlnaNotify.
        deviceListRegistryListener = new AvitDeviceListener(mDmrList,deviceItems -> {
            avitDlnaNotify.notifyDmrChange(deviceItems);
        });
        // upnpService is only set when onServiceConnected later runs, so flyDmr uses whatever
        // upnpService holds at call time, null before the connection.
        context.bindService(new android.content.Intent(context,
                        AndroidUpnpServiceImpl.class),
                this.serviceConnection, Context.BIND_AUTO_CREATE);
        registerBoradCast(context);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cleared first so a reconnection starts from an empty list before the listener and
            // the search below run again.
            mDmrList.clear();
            upnpService = (AndroidUpnpService) service;
            Log.v(TAG, "Connected to UPnP Service");
            // The listener is added before search() so responses to that search are not missed.
            upnpService.getRegistry().addListener(deviceListRegistryListener);
            upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is dropped; release then skips removeListener because this is
            // null.
            upnpService = null;
        }
    };

    private void registerBoradCast(Context context) {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.garsaria.droiddlna.action.play.update");
        localIntentFilter.addAction("com.video.play.error");
        localIntentFilter.addAction("com.connection.failed");
        localIntentFilter.addAction("com.garsaria.droiddlna.action.video.play.error");
        localIntentFilter.addAction("com.garsaria.droiddlna.action.audio.play.error");
        context.registerReceiver(dlnaBroadReceiver, localIntentFilter);
    }

    private BroadcastReceiver dlnaBroadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // getString returns null for a missing key, so callbacks may receive null duration or
            // time strings.
            if(intent.getAction().equals("com.garsaria.droiddlna.action.play.update")){
                Bundle localBundle =intent.getExtras();
                String TrackDuration = localBundle.getString("TrackDuration");
                String RelTime = localBundle.getString("RelTime");
                avitDlnaNotify.notifyDmrPlayPosition(TrackDuration,RelTime);
            }

            // Video and audio play errors are merged into one fixed message, so callbacks cannot
            // tell them apart.
            if(intent.getAction().equals("com.garsaria.droiddlna.action.video.play.error")
                    ||intent.getAction().equals("com.garsaria.droiddlna.action.audio.play.error")){
                avitDlnaNotify.notifyDmrPlayError("dlna-play-error");
            }

        }
    };
    /**
     * Built during field initialization with the same dlnaCallbacks list that the registration
     * methods change, so later registrations are reached.
     */
    private AvitDlnaNotify avitDlnaNotify = new AvitDlnaNotifyImp(dmcControl,dlnaCallbacks);

    @Override
    public void release(Context context) {
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(deviceListRegistryListener);
        }
        // Android throws IllegalArgumentException from unbindService or unregisterReceiver if init
        // was not called on this Context first.
        context.unbindService(this.serviceConnection);

        if(dlnaBroadReceiver!=null){
            context.unregisterReceiver(dlnaBroadReceiver);
        }

    }

    @Override
    public void registAvitDlnaCallback(AvitDlnaCallback callback) {
        // contains uses equals, so a callback registered twice is stored and notified once.
        if (!dlnaCallbacks.contains(callback)) {
            Log.d(TAG, "registAvitDlnaCallback");
            dlnaCallbacks.add(callback);
        }
    }

    @Override
    public void unregistAvitDlnaCallback(AvitDlnaCallback callback) {
        Log.d(TAG, "unregistAvitDlnaCallback");
        // Removes the first equal entry; an unknown callback is ignored.
        dlnaCallbacks.remove(callback);
    }

    @Override
    public boolean flyDmr(Activity activity, AvitDlnaTransport avitDlnaTransport) {
        // Runs before the try, so a null transport throws NullPointerException here instead of
        // returning false.
        Log.d(TAG, "flyDmr--dlnaTransport>" + avitDlnaTransport.toString());
        boolean isSuccess = false;
        try {
            // DIDL container describing the push: fixed id 1 under parent 0, titled with the
            // transport name, then serialized by GenerateXml into the metadata string.
            Container shareObject = new Container();
            shareObject.setClazz(new DIDLObject.Class("object.container"));
            shareObject.setId("1");
            shareObject.setParentID("0");
            shareObject.setTitle(avitDlnaTransport.name);
            shareObject.setRestricted(true);
            ContentItem contentItem = new ContentItem(shareObject, null);
            String metaData = new GenerateXml().generate(contentItem);
            Log.d(TAG, "flyDmr--metaData>" + metaData);
            // Each push replaces the previous controller, and it is assigned before
            // getProtocolInfos, so the controls can target it even if that call throws and flyDmr
            // returns false.
            this.dmcControl= new DMCControl(activity, 3,
                    avitDlnaTransport.dmr,
                    this.upnpService,
                    avitDlnaTransport.url,
                    metaData
                );
            this.dmcControl.getProtocolInfos(avitDlnaTransport.mimeType);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "flyDmr--Exception>" + e.toString());
        }
        return isSuccess;
    }

    @Override
    public List<DeviceItem> getDmrList() {
        return mDmrList;
    }

    @Override
    public void soundUp(long paramLong) {
        if (!checkDmcControlNull()) {
            Log.d(TAG, "soundUp--paramLong>" + paramLong);
            dmcControl.setVolume(paramLong,1);
        }
    }

    @Override
    public void soundDown(long paramLong) {
        if (!checkDmcControlNull()) {
            Log.d(TAG, "soundDown--paramLong>" + paramLong);
            dmcControl.setVolume(paramLong,0);
        }
    }

    @Override
    public void soundMute() {
        if (!checkDmcControlNull()) {
            Log.d(TAG, "soundMute--");
            dmcControl.getMute();
        }
    }

    /**
     * The volume and playback methods use this to do nothing until flyDmr has created a
     * controller.
     */
    private boolean checkDmcControlNull(){
        return dmcControl == null;
    }

    @Override
    public void play() {
        if (!checkDmcControlNull()) {
            Log.d(TAG, "play--" );
            dmcControl.play();
        }
    }

    @Override
    public void pase() {
        if (!checkDmcControlNull()) {
            Log.d(TAG, "pause--");
            dmcControl.pause();
        }
    }

    @Override
    public void seek(int time) {
        if (!checkDmcControlNull()) {
            // Converts the seconds argument with Utils.secToTime into the time text that
            // seekBarPosition takes.
            String timerate= Utils.secToTime(time);
            Log.d(TAG, "seek--time>"+timerate);
            dmcControl.seekBarPosition(timerate);
        }
    }
}
