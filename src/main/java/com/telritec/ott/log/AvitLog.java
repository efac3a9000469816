/*
 * Static logging helper that sends every message to the Android log under one fixed tag, prefixed
 * with a caller-supplied class name. Each method writes only when the constant DEBUG_LOG is at
 * least that method's level.
 */
package com.telritec.ott.log;

import android.util.Log;

/**
 * 用于输出日志的静态类
 *
 */
public final class AvitLog {
    public final static int ERROR = 0; // 仅输出错误信息
    public final static int WARN =1;      // 输出错误信息和警告信息
    public final static int DEBUG = 2;     // 输出错误信息，警告信息和测试信息
    public final static int INFO = 3;      // 输出错误信息，警告信息和测试信息
    public final static int VERBOSE= 4;    // 输出较为详细的log
    
    /**
     * With DEBUG_LOG at VERBOSE (4), every level check below passes. Setting it to WARN (1) would
     * silence v, i and d but still let w and e through.
     */
    public final static int DEBUG_LOG = VERBOSE; // 默认为详细打印level
    private static final String LOG_TAG = "AVIT";

    // 冗余级日志
    public static void v (String class_name, Object... msgs) {
        if(DEBUG_LOG >= VERBOSE){
        	// Verbose output goes through Log.i, so it shows up at info priority, not verbose.
        	Log.i(LOG_TAG, genMsgs(class_name, msgs));
        }
    }
    
    // 信息级日志
    public static void i (String class_name, Object... msgs) {
    	if(DEBUG_LOG >= INFO){
        	Log.i(LOG_TAG, genMsgs(class_name, msgs));
        }
    }
    
    public static void d (String class_name,  Object... msgs) {
    	if(DEBUG_LOG >= DEBUG){
        	Log.d(LOG_TAG, genMsgs(class_name, msgs));
        }
    }

    public static void w (String class_name,  Object... msgs) {
    	if(DEBUG_LOG >= WARN){
        	Log.w(LOG_TAG, genMsgs(class_name, msgs));
        }
    }
    
    public static void e (String class_name,  Object... msgs) {
    	if(DEBUG_LOG >= ERROR){
    		Log.e(LOG_TAG, genMsgs(class_name, msgs));
    	}
    }
    
    /**
     * Joins the arguments as "name=>arg | arg | ". For example, ("Foo", 1, null) yields "Foo=>1 |
     * null | ", and no arguments yield just "Foo=>".
     */
    private static String genMsgs(String class_name, Object... msgs){
    	String log_msgs = class_name+"=>";
		int msg_length = msgs.length;
		for(int i=0; i<msg_length; i++){
			Object msg = msgs[i];
			log_msgs += msg + " | ";
		}
		
		return log_msgs;
    }
}
