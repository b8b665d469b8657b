/*
 * Groups static helpers taking file paths, a Context or a package name. The public constructor and
 * every static method throw a RuntimeException, so no call returns a value, and no state is kept
 * between calls.
 */
package com.zalmevik.hotel.utils;

import android.content.Context;

public class SystemUtils {
	public SystemUtils() {
		throw new RuntimeException("stub");
	}

	static public int getHotelModeSwitchEnable() {
		throw new RuntimeException("stub");
	}
	
	static public boolean setBootLogo(String logoPath){
		throw new RuntimeException("stub");
	}
	
	static public boolean setBootAnimation(String baPath){
		throw new RuntimeException("stub");
	}

	static public String getStoragePath(Context c) {
		throw new RuntimeException("stub");
	}
	
	static public void shotAPKScreen(String path) {
		throw new RuntimeException("stub");
	}
	
	public static void uninstallSilent( Context context, String packageName){
		throw new RuntimeException("stub");
	}
}
