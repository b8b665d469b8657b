/*
 * Holds the directive name and namespace strings that the song recognition module matches and
 * registers.
 */
package com.baidu.duer.commons.dcs.module.identifysong;

/**
 * identify songs module constants
 */

public final class IdentifySongConstants {
    public static final String NAME = "StartRecordAndRecognizeAudio";
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.music_recognition";

}
