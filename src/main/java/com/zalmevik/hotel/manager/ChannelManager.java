/*
 * Declares a channel API reached through getInstance(Context): list lookups by input source and
 * type, single-channel lookup, stepping to the previous or next channel, and switching, all
 * returning ChannelData or LinkedList results. As written, every method body, including
 * getInstance, throws a RuntimeException, so no call returns a value. The class has no fields, so
 * no state or call order links start, stop and the other members.
 */
package com.zalmevik.hotel.manager;

import android.content.Context;

import com.zalmevik.hotel.data.ChannelData;

import java.util.LinkedList;

public class ChannelManager {
	public void start() {
		throw new RuntimeException("stub");
	}
	/**
	 * getInstance is static and throws before building anything, so it never yields an object on
	 * which the instance methods could be called.
	 */
	public static ChannelManager getInstance(Context context) {
		throw new RuntimeException("stub");
	}
	public void stop() {
		throw new RuntimeException("stub");
	}
	public void refreshChannelListAsync() {
		throw new RuntimeException("stub");
	}
	public void refreshChannelList() {
		throw new RuntimeException("stub");
	}
	public LinkedList<ChannelData> getChannelList(int inputSource) {
		throw new RuntimeException("stub");
	}
	public LinkedList<ChannelData> getChannelList(int inputSource, int type) {
		throw new RuntimeException("stub");
	}
	public LinkedList<ChannelData> getChannelListAll(int inputSource, int type) {
		throw new RuntimeException("stub");
	}

	public ChannelData getChannelInfo(int inputId, int channelIndex) {
		throw new RuntimeException("stub");
	}
	public ChannelData getChannelInfo(int inputId, int channelIndex, int channelId, boolean isSatelliteChannel) {
		throw new RuntimeException("stub");
	}

	/**
	 * The previous and next pairs differ only by the extra type argument, and each overload throws
	 * before reading any argument.
	 */
	public ChannelData getPreviousChannel(int inputId, int channelIndex) {
		throw new RuntimeException("stub");
	}
	public ChannelData getPreviousChannel(int inputId, int channelIndex, int type) {
		throw new RuntimeException("stub");
	}
	public ChannelData getNextChannel(int inputId, int channelIndex) {
		throw new RuntimeException("stub");
	}
	public ChannelData getNextChannel(int inputId, int channelIndex, int type) {
		throw new RuntimeException("stub");
	}

	public int switchChannel(int inputId, int channelIndex) {
		throw new RuntimeException("stub");
	}

	public LinkedList<ChannelData> getAllChannels() {
		throw new RuntimeException("stub");
	}
}
