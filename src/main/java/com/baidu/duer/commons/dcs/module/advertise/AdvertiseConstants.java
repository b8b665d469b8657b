/*
 * Identifiers for the commercial extension namespace: the PlayAdvertisement name used for reported
 * state and the SkipAdvertisement directive the device accepts.
 */
package com.baidu.duer.commons.dcs.module.advertise;

public final class AdvertiseConstants {

    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.commercial";

    public static final String NAME = "PlayAdvertisement";
    public static final String DIRECTIVE_NAME = "SkipAdvertisement";
}
