/*
 * Holds public string keys and an int constant for naming a target channel, input and index. The
 * constructor and all three methods throw a RuntimeException, so only the static constants are
 * usable.
 */
package com.zalmevik.hotel.service;

import android.content.Context;

import com.zalmevik.hotel.data.ChannelData;

import java.util.LinkedList;

public class ChannelService {
	public static final String PKG= "com.jamdeo.tv.livetv";
	/**
	 * Each key is PKG plus a suffix, such as PKG + ".change_channel_to"; these are compile-time
	 * constants, so callers compile their values in.
	 */
	public static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_TO = PKG+".change_channel_to";
	public static final String LIVE_TV_EXTRA_CHANGE_INPUT_TO = PKG+".change_input_to";
	public static final String LIVE_TV_EXTRA_CHANGE_INDEX_TO = PKG+".change_index_to";
	public static final int CLOSE_UI_IF_USER_NOT_OPERATE = 9;
	public ChannelService(Context context) {
		throw new RuntimeException("stub");
	}

	public void refreshChannelList() {
		throw new RuntimeException("stub");
	}

	public LinkedList<ChannelData> getChannelsList() {
		throw new RuntimeException("stub");
	}

	public int switchToChannel(int channelIndex) {
		throw new RuntimeException("stub");
	}

}
