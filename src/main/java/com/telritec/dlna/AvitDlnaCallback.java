/*
 * Listener for renderer search, renderer list changes, playback errors and playback position
 * updates.
 */
package com.telritec.dlna;

import com.garsaria.dlna.dmp.DeviceItem;

import java.util.List;

public interface AvitDlnaCallback {
   void  dmrSearch();
   void dmrChange(List<DeviceItem> mDmrList);
   void dmrPlayError(String error);
   void dmrPlayPosition(String TrackDuration,String RelTime);
}
