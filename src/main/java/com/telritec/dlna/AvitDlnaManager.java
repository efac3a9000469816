/*
 * Entry point for pushing media over DLNA: init and release set up and tear down the service,
 * callbacks are registered, discovered renderers are listed, flyDmr pushes to one, and volume,
 * play, pause and seek control it.
 */
package com.telritec.dlna;

import android.app.Activity;
import android.content.Context;

import com.telritec.dlna.model.AvitDlnaTransport;
import com.garsaria.dlna.dmp.DeviceItem;

import java.util.List;

public interface AvitDlnaManager {

    void init(Context context);
    void release(Context context);
    void registAvitDlnaCallback(AvitDlnaCallback avitDlnaCallback);
    void unregistAvitDlnaCallback(AvitDlnaCallback avitDlnaCallback);
    boolean flyDmr(Activity activity,AvitDlnaTransport avitDlnaTransport);
    List<DeviceItem> getDmrList();
    void soundUp(long paramLong);
    void soundDown(long paramLong);
    void soundMute();
    void play();
    void pase();
    void seek(int time);
}
