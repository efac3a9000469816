/*
 * Delivers each DLNA event to every registered AvitDlnaCallback in list order, on the thread that
 * calls the notify method. The callback list is the manager's own list, held by reference.
 */
package com.telritec.dlna.imp;

import android.support.annotation.NonNull;
import android.util.Log;

import com.telritec.dlna.AvitDlnaCallback;
import com.telritec.dlna.AvitDlnaNotify;
import com.garsaria.dlna.dmc.DMCControl;
import com.garsaria.dlna.dmp.DeviceItem;

import java.util.List;

public class AvitDlnaNotifyImp implements AvitDlnaNotify {
    private static final String TAG = "AvitDlna-AvitDlnaNotify";
    private DMCControl dmcControl;
    /**
     * The caller's list itself, so registrations made after construction are seen.
     */
    private List<AvitDlnaCallback> dlnaCallbacks;

    public AvitDlnaNotifyImp(@NonNull DMCControl dmcControl,@NonNull List<AvitDlnaCallback> dlnaCallbacks) {
        this.dmcControl=dmcControl;
        this.dlnaCallbacks=dlnaCallbacks;
    }

    @Override
    public void notifyDmrSearch() {
        // The isEmpty check only skips the log line; on an empty list the loop would do nothing
        // anyway.
        if (!dlnaCallbacks.isEmpty()) {
            Log.d(TAG, "notifyDmrSearch");
            // The list is iterated directly, so a callback must not register or unregister from
            // inside a notification; with an ArrayList that throws
            // ConcurrentModificationException.
            for (AvitDlnaCallback dlnaCallback : dlnaCallbacks) {
                dlnaCallback.dmrSearch();
            }
        }
    }

    @Override
    public void notifyDmrChange(List<DeviceItem> mDmrList)  {
        if (!dlnaCallbacks.isEmpty()) {
            Log.d(TAG, "notifyDmrChange-->"+mDmrList.size());
            for (AvitDlnaCallback dlnaCallback : dlnaCallbacks) {
                dlnaCallback.dmrChange(mDmrList);
            }
        }
    }


    @Override
    public void notifyDmrPlayError(String error) {
        if (!dlnaCallbacks.isEmpty()) {
            Log.d(TAG, "notifyDmrPlayError-->"+error);
            for (AvitDlnaCallback dlnaCallback : dlnaCallbacks) {
                dlnaCallback.dmrPlayError(error);
            }
        }
    }

    @Override
    public void notifyDmrPlayPosition(String TrackDuration, String RelTime) {
        if (!dlnaCallbacks.isEmpty()) {
            Log.d(TAG, "notifyDmrPlayPosition-->"+RelTime+"/"+TrackDuration);
            for (AvitDlnaCallback dlnaCallback : dlnaCallbacks) {
                dlnaCallback.dmrPlayPosition(TrackDuration,RelTime);
            }
        }
    }
}
