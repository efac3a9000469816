/*
 * Static logging helper that writes to the Android log under one tag through six method families:
 * e, w, d, i, v and lifecycle. Each family's shorter overloads forward to a three-argument form,
 * which logs only when the static status level is at least that family's value. Given a stack
 * trace array, getMsgStack adds the calling method, class, file and line to the message; without
 * one, only the message is logged. setLogStatusLevel reads the level from the debug config during
 * class initialization and can be called again to reload it.
 */
package com.telritec.ott.common.utils;

import android.util.Log;

import com.telritec.ott.common.ui.DebugUtil;

/**
 * 普通的log方法，可以拿到代码具体行等信息
 * <p>
 * 常用的log方式 ：
 *     格式：MLog.i(Thread.currentThread().getStackTrace(), 字符串) ;
 * <p>
 * 可根据配置文件中的 LOG_LEVEL 打印相应类型的log；未获得堆栈时，log也能用；已获得堆栈时，log也能用。
 * 默认级别是error。
 */
public class MLog {
    private static final String TAG = "MLog";
    /**
     * A family logs when status is at least its value, so a higher status enables more output;
     * status 3 enables e, w, d and i but not v or lifecycle.
     */
    private final static int ERROR_LOG = 0;
    private final static int WARN_LOG = 1;
    private final static int DEBUG_LOG = 2;
    private final static int INFO_LOG = 3;
    private final static int ASSERT_LOG = 4;
    private final static int VERBOSE_LOG = 5;
    private final static int LIFECYCLE_LOG = 6;
    /**
     * Index of the caller in an array from Thread.getStackTrace on Android, where elements 0 and 1
     * are the stack-walking calls, so the array a caller captures points at that caller's own
     * method.
     */
    private final static int ANDROID_STACK_ELEMENTS = 2;

    /**
     * Names accepted as LOG_LEVEL text, compared case-insensitively in setLogStatusLevel.
     */
    public enum Elog {
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, LIFECYCLE
    }

    /**
     * Initialised before the static block below runs, so setLogStatusLevel starts at ERROR_LOG and
     * its own info call is suppressed during class initialization.
     */
    private static int status = ERROR_LOG;

    static {
        setLogStatusLevel();
    }

    private boolean isEnumCheck = false;

    /**
     * Produces text like ~ run => msg: hi---(com.x.A --> A.java ==> line:42 ). An array shorter
     * than three elements, or any other failure reading it, drops into the catch, which returns
     * only msg: plus the message.
     */
    private static String getMsgStack(StackTraceElement[] stes, String msg, Exception e) {
        StackTraceElement ste;
    	  try{
		        if (stes == null ||stes.length == 0 || stes[ANDROID_STACK_ELEMENTS]== null) {
		            ste = Thread.currentThread().getStackTrace()[ANDROID_STACK_ELEMENTS];
		        }
		        ste = stes[ANDROID_STACK_ELEMENTS];
    	  }catch(Exception ex){
            ex.printStackTrace();
            return "msg: " + msg;   
    	  }
    	
          return "~ "+ste.getMethodName()+" => msg: " + msg + "---(" + ste.getClassName() + " --> "
                  + ste.getFileName() + " ==> line:" + stes[ANDROID_STACK_ELEMENTS].getLineNumber() + " )";
    }

    private static String getMsg(String msg) {
        return "~ msg: " + msg;
    }

    /**
     * Overloads without a message pass null, which appears in the log as the text null; the
     * stack-and-exception overload passes an empty message instead.
     */
    public static void e(String msg) {
        e(null, msg, null);
    }

    public static void e(StackTraceElement[] stes) {
        e(stes, null, null);
    }

    public static void e(String msg, Exception e) {
        e(null, msg, e);
    }

    public static void e(StackTraceElement[] stes, String msg) {
        e(stes, msg, null);
    }

    public static void e(StackTraceElement[] stes, Exception e) {
        e(stes, "", e);
    }

    public static void e(StackTraceElement[] stes, String msg, Exception e) {
        // ERROR_LOG is 0, so errors print at every non-negative level, and a LOG_LEVEL of -1
        // silences every family. The exception's trace goes through printStackTrace, not under
        // TAG.
        if (status >= ERROR_LOG) {
            if (stes != null) {
                Log.e(TAG, getMsgStack(stes, msg, e));
            } else {
                Log.e(TAG, getMsg(msg));
            }
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String msg) {
        w(null, msg, null);
    }

    public static void w(StackTraceElement[] stes) {
        w(stes, null, null);
    }

    public static void w(String msg, Exception e) {
        w(null, msg, e);
    }

    public static void w(StackTraceElement[] stes, String msg) {
        w(stes, msg, null);
    }

    public static void w(StackTraceElement[] stes, String msg, Exception e) {
        if (status >= WARN_LOG) {
            if (stes != null) {
                Log.w(TAG, getMsgStack(stes, msg, e));
            } else {
                Log.w(TAG, getMsg(msg));
            }
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void d(String msg) {
        d(null, msg, null);
    }

    public static void d(StackTraceElement[] stes) {
        d(stes, null, null);
    }

    public static void d(String msg, Exception e) {
        d(null, msg, e);
    }

    public static void d(StackTraceElement[] stes, String msg) {
        d(stes, msg, null);
    }

    public static void d(StackTraceElement[] stes, String msg, Exception e) {
        if (status >= DEBUG_LOG) {
            if (stes != null) {
                Log.d(TAG, getMsgStack(stes, msg, e));
            } else {
                Log.d(TAG, getMsg(msg));
            }
            if (e != null) {
                e.printStackTrace();
            }
        }

    }

	public static void i(String msg) {
		i(null, msg, null);
	}
	
	public static void i(StackTraceElement[] stes) {
		i(stes, null, null);
	}
	
	public static void i(String msg, Exception e) {
		i(null, msg, e);
	}
	
	public static void i(StackTraceElement[] stes, String msg) {
		i(stes, msg, null);
	}
	
	public static void i(StackTraceElement[] stes, String msg, Exception e) {
	
		if (status >= INFO_LOG) {
			if (stes != null) {
				Log.i(TAG, getMsgStack(stes, msg, e));
			} else {
				Log.i(TAG, getMsg(msg));
			}
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

    public static void v(String msg) {
        v(null, msg, null);
    }

    public static void v(StackTraceElement[] stes) {
        v(stes, null, null);
    }

    public static void v(String msg, Exception e) {
        v(null, msg, e);
    }

    public static void v(StackTraceElement[] stes, String msg) {
        v(stes, msg, null);
    }

    public static void v(StackTraceElement[] stes, String msg, Exception e) {
        if (status >= VERBOSE_LOG) {
            if (stes != null) {
                Log.v(TAG, getMsgStack(stes, msg, e));
            } else {
                Log.v(TAG, getMsg(msg));
            }
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void lifecycle(String msg) {
        lifecycle(null, msg, null);
    }

    public static void lifecycle(StackTraceElement[] stes) {
        lifecycle(stes, null, null);
    }

    public static void lifecycle(String msg, Exception e) {
        lifecycle(null, msg, e);
    }

    public static void lifecycle(StackTraceElement[] stes, String msg) {
        lifecycle(stes, msg, null);
    }

    /**
     * Logs at verbose priority but needs status 6, one above VERBOSE_LOG.
     */
    public static void lifecycle(StackTraceElement[] stes, String msg, Exception e) {
        if (status >= LIFECYCLE_LOG) {
            if (stes != null) {
                Log.v(TAG, getMsgStack(stes, msg, e));
            } else {
                Log.v(TAG, getMsg(msg));
            }
            if (e != null) {
                e.printStackTrace();
            }
        }

    }

    /**
     * set status flag by configure text
     */
    public static void setLogStatusLevel() {
        String value = "";
        try {
            value = DebugUtil.getDebugConfig().get("LOG_LEVEL");
            value = value.trim();
            MLog.i(Thread.currentThread().getStackTrace(), "value: "+ value);
            // A numeric LOG_LEVEL is stored as it is, so 2 enables e, w and d; any integer is
            // accepted, including values outside 0 to 6.
            MLog.status = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Names are tried in order. ASSERT has no branch here, so it and any unknown name keep
            // the current status and log an error.
            if (Elog.ERROR.toString().equalsIgnoreCase(value)) {
                status = ERROR_LOG;
            } else if (Elog.WARN.toString().equalsIgnoreCase(value)) {
                status = WARN_LOG;
            } else if (Elog.DEBUG.toString().equalsIgnoreCase(value)) {
                status = DEBUG_LOG;
            } else if (Elog.INFO.toString().equalsIgnoreCase(value)) {
                status = INFO_LOG;
            } else if (Elog.VERBOSE.toString().equalsIgnoreCase(value)) {
                status = VERBOSE_LOG;
            } else if (Elog.LIFECYCLE.toString().equalsIgnoreCase(value)) {
                status = LIFECYCLE_LOG;
            } else {
                e(Thread.currentThread().getStackTrace(), "NumberFormatException . . .");
            }
            // Logged at error level so that the chosen status appears even under the default
            // level.
            e(Thread.currentThread().getStackTrace(), "value: " + value + ", status: "
                    + status);
        } catch (Exception e) {
            // Any other failure, such as trim on a null value, leaves status unchanged.
            e(Thread.currentThread().getStackTrace(),
                    "not found LOG_LEVEL for configroute file . . .");
        }

    }

    /**
     * for task info
     */
    public static void testTaskPrintlf() {
        // At LIFECYCLE_LOG or above, a forced ArithmeticException is caught and printed so that
        // the current call stack appears in the log.
        if (status >= LIFECYCLE_LOG) {
            try {

                int i = 1 / 0;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

}
