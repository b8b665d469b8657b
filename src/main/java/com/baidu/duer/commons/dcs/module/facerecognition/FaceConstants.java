/*
 * Holds the directive name and namespace strings used to route face attribute directives to the
 * face module.
 */
package com.baidu.duer.commons.dcs.module.facerecognition;

/**
 * face recognition module constants
 *
 */

public final class FaceConstants {
    public static final String NAME = "RenderFaceAttribute";
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.face_recognition";
}
