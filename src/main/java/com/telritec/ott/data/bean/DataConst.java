/*
 * Name of the private SharedPreferences file that UserSetData loads and saves.
 */
package com.telritec.ott.data.bean;

final public class DataConst
{
	public final static String SHAREPREFERENCE = "AVIT.OTT"; 
}
