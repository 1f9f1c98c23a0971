package jp.co.galdavia.tcv.util;

import android.util.Log;

import jp.co.galdavia.tcv.state.SystemState;

/**
 * Wrappers over android.util.Log that write only while isLogShown is true.
 */
public class LogUtils {

	/**
	 * Off when SystemState.isProductEnv is set. It is public and non-final, so callers can toggle
	 * it at runtime.
	 */
	public static boolean isLogShown = !SystemState.isProductEnv;
	/**
	 * Verbose
	 * @param tag
	 * @param message
	 */
	public static void v(String tag, String message){
		if(isLogShown){
			Log.v(tag, message);
		}
	}
	/**
	 * Info
	 * @param tag
	 * @param message
	 */
	public static void i(String tag, String message){
		if(isLogShown){
			Log.i(tag, message);
		}
	}
	/**
	 * Debug 
	 * @param tag
	 * @param message
	 */
	public static void d(String tag, String message){
		if(isLogShown){
			Log.d(tag, message);
		}
	}
	/**
	 * Warning
	 * @param tag
	 * @param message
	 */
	public static void w(String tag, String message){
		if(isLogShown){
			Log.w(tag, message);
		}
	}
	/**
	 * Error
	 * @param tag
	 * @param message
	 */
	public static void e(String tag, String message){
		if(isLogShown){
			Log.e(tag, message);
		}
	}
	
}
