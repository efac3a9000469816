/*
 * Fan-out side of the callbacks: each notify method mirrors one AvitDlnaCallback method with the
 * same arguments.
 */
package com.telritec.dlna;

import com.garsaria.dlna.dmp.DeviceItem;

import java.util.List;

public interface AvitDlnaNotify {
   void  notifyDmrSearch();
   void notifyDmrChange(List<DeviceItem> mDmrList);
   void notifyDmrPlayError(String error);
   void notifyDmrPlayPosition(String TrackDuration,String RelTime);
}
