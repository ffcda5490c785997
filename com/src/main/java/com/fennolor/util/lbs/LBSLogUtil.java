/*
 * Wraps android.util.Log under one tag, prefixing each message with the stack frame of the code
 * that called the logger; the four log methods stay silent until setDebug(true).
 */
package com.fennolor.util.lbs;

import android.util.Log;

public class LBSLogUtil {
	
	private static final String Tag = "fennolorLBS";
	
	/**
	 * Static and false by default, so nothing is logged until setDebug(true), and the switch is
	 * shared by every caller in the process.
	 */
	private static boolean isDebug = false;
	
	public static void LogD(String info){
		if(isDebug){
			String methodName = getCallStackInfo();
			Log.d(Tag,methodName+"----:"+info);
		}
	}
	
	public static void LogI(String info){
		if(isDebug){
			String methodName = getCallStackInfo();
			Log.i(Tag,methodName+"----:"+info);
		}
	}
	
	public static void LogE(String info){
		if(isDebug){
			String methodName = getCallStackInfo();
			Log.e(Tag,methodName+"----:"+info);
		}
	}
	
	public static void LogE(String info,Exception e){
		if(isDebug){
			String methodName = getCallStackInfo();
			Log.e(Tag,methodName+"----:"+info,e);
			e.printStackTrace();
		}
	}

	/**
	 * Walks the stack from the top: frames before the logger's own leave isEnd false, the logger's
	 * frames set it, and the first frame after them, the caller, is returned as
	 * class.method(File:line); returns "" if no frame follows.
	 */
	private static String getCallStackInfo(){
		String fullClassName = "";
		boolean isEnd = false;
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		for(StackTraceElement stackTraceElement : stackTraceElements){
			fullClassName = stackTraceElement.getClassName()+"."+stackTraceElement.getMethodName();
			if(fullClassName.contains("com.fennolor.util.lbs.LBSLogUtil")){
				isEnd = true;
			}else if(isEnd){
				return stackTraceElement.toString();
			}
		}
		return "";
	}
	
	public static void setDebug(boolean isShow){
		isDebug = isShow;
	}
}
