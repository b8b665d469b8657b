/*
 * Groups the image recognition namespace with its event and directive names: Events holds names
 * this client sends and Directives holds names it may receive, and both the device module and the
 * namespace handler use them.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition;

public final class ImageRecognitionConstants {
    public static final String NAME = "ImageRecognitionInterface";
    public static final String NAMESPACE = "ai.dueros.device_interface.image_recognition";


    public static final class Events {
        public static final String START_UPLOAD_SCREEN_SHOT = "StartUploadScreenShot";
    }

    public static final class Directives {
        public static final String RENDER_INFO_LIST = "RenderInfoList";
        public static final String UPLOAD_SCREEN_SHOT = "UploadScreenShot";
        public static final String SPLASH = "Splash";
        public static final String FACE_INFO_LIST = "FaceInfoList";
    }
}
