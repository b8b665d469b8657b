/*
 * Stand-in for the Hisense hotel SDK's channel record, which the SDK's channel classes in the tree only
 * name as a type: nothing reads a member of it.
 */
package com.zalmevik.hotel.data;

public class ChannelData {
}
