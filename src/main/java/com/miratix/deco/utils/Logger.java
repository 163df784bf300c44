/*
 * Static forwarders to android.util.Log, one per level, taking a tag, a message and an optional
 * throwable. The debug2 variants pass straight through to debug, and the overloads that take only
 * a throwable use its getMessage() as the message text.
 */
package com.miratix.deco.utils;

import android.util.Log;

public final class Logger
{
	public static final int VERBOSE_LEVEL=2;
	
	public static void verbose(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	public static void verbose(String tag, String msg, Throwable tr)
	{
		Log.v(tag, msg, tr);
	}
	
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable tr)
	{
		Log.d(tag, msg, tr);
	}

	public static void debug2(String tag, String msg)
	{
		debug(tag, msg);
	}
	
	public static void debug2(String tag, String msg, Throwable tr)
	{
		debug(tag, msg, tr);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}
	
	public static void warn(String tag, String msg, Throwable tr)
	{
		Log.w(tag, msg, tr);
	}

	public static void warn(String tag, Throwable tr)
	{
		// tr must be non-null, because getMessage is called on it here.
		Log.w(tag, tr.getMessage(), tr);
	}
	
	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}
	
	public static void error(String tag, String msg, Throwable tr)
	{
		Log.e(tag, msg, tr);
	}
	
	public static void error(String tag, Throwable tr)
	{
		// As in warn, a null tr throws before anything is logged.
		Log.e(tag, tr.getMessage(), tr);
	}
	
	public static void wtf(String tag, String msg)
	{
		// Log.wtf reports a condition that should never happen, and depending on system settings
		// it may end the process.
		Log.wtf(tag, msg);
	}
	
	public static void wtf(String tag, Throwable tr)
	{
		Log.wtf(tag, tr);
	}
	
	public static void wtf(String tag, String msg, Throwable tr)
	{
		Log.wtf(tag, msg, tr);
	}
}
