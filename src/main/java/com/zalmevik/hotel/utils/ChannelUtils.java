package com.zalmevik.hotel.utils;

import android.content.Context;

public class ChannelUtils {
	public ChannelUtils() {
		throw new RuntimeException("stub");
	}

	/**
	 * Channel scan.
	 * 
	 * @param context the context
	 * @param mode the mode
	 */
	static public boolean TvAutoScan(Context context, int mode){
		// This throws for every mode, so the boolean result is never returned.
		throw new RuntimeException("stub");
	}
}
