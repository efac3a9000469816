/*
 * Keeps the user's login and playback settings in memory, backed by the private SharedPreferences
 * file named in DataConst. getInstance builds one shared instance from the first Context it
 * receives. Each setter updates its field and stages the value in a single editor, and nothing
 * reaches storage until saveData commits all staged values at once.
 */
package com.telritec.ott.data.bean;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserSetData
{
	/**
	 * Created lazily under the class lock in getInstance; Context arguments on later calls are
	 * ignored.
	 */
	private  static UserSetData INSTANCE;
	
	private boolean isAutoLogin ;
	
	private boolean isPlayWlan;
	
	private boolean isAutoClip;
	
	private boolean isAutoNext;
	
	private boolean isLockScreen;

	private SharedPreferences.Editor mEditor;
	
	/**
	 * Auto-next defaults to true, and the other flags default to false.
	 */
	private UserSetData(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(DataConst.SHAREPREFERENCE, Context.MODE_PRIVATE);
	    this.isAutoLogin=settings.getBoolean(PreferenceName.AUTO_LOGIN,false);
	    this.isPlayWlan=settings.getBoolean(PreferenceName.PLAY_WLAN,false);
	    this.isAutoClip=settings.getBoolean(PreferenceName.AUTO_CLIP,false);
	    this.isAutoNext=settings.getBoolean(PreferenceName.AUTO_NEXT,true);
	    this.isLockScreen=settings.getBoolean(PreferenceName.LOCK_SCREEN,false);
	    // One editor is kept for the object's lifetime, so staged values accumulate across setters
	    // until commit.
	    this.mEditor=settings.edit();
	}
	
	public static synchronized UserSetData getInstance(Context context)
	{
		if(null==INSTANCE)
		{
			INSTANCE=new UserSetData(context);
		}
		return INSTANCE;
	}
	
	public boolean  isAutoLogin()
	{
		return isAutoLogin;
	}
	
	public void setAutoLogin(boolean isAutoLogin)
	{
		this.isAutoLogin=isAutoLogin;
		mEditor.putBoolean(PreferenceName.AUTO_LOGIN, isAutoLogin);
	}
	
	/**
	 * Reads the value stored under PLAY_WLAN.
	 */
	public boolean isPlayWifi()
	{
		return isPlayWlan;
	    
	}
	
	public void setPlayWlan(boolean isPlayWlan)
	{
		this.isPlayWlan=isPlayWlan;
		mEditor.putBoolean(PreferenceName.PLAY_WLAN, isPlayWlan);
	}
	
	public boolean isAutoClip()
	{
		return isAutoClip;
	    
	}
	
	public void setAutoClip(boolean isAutoClip)
	{
		this.isAutoClip=isAutoClip;
		mEditor.putBoolean(PreferenceName.AUTO_CLIP, isAutoClip);
	}
	
	public boolean isAutoNext()
	{
		return isAutoNext;
	}
	
	public void setAutoNext(boolean isAutoNext)
	{
		this.isAutoNext=isAutoNext;
		mEditor.putBoolean(PreferenceName.AUTO_NEXT, isAutoNext);
	}
	
	public boolean isLockScreen()
	{
		return isLockScreen;
	}
	
	public void setLockScreen(boolean isLockScreen)
	{
		this.isLockScreen=isLockScreen;
		mEditor.putBoolean(PreferenceName.LOCK_SCREEN, isLockScreen);
	}
	
	public void saveData()
	{
		// commit writes synchronously; its success result is discarded here.
		mEditor.commit();
	}
	
	public static interface PreferenceName
	{
		String AUTO_LOGIN="auto_login";
		String PLAY_WLAN="play_wlan";
		String AUTO_CLIP="auto_clip";
		String AUTO_NEXT="auto_next";
		String LOCK_SCREEN="lock_screen";
	}

}
