package com.baidu.duer.modules.voicebar;

/**
 * 全双工动画类型。resPath is the clip's folder under the app files directory, where
 * FullDuplexAnim unzips assets/anim.zip (ANIM_PATH); the folder holds the clip's frames.
 */
public enum FullDuplexAnimType {
    ENTER("enter"),
    LISTENING("listening"),
    THINKING("thinking"),
    EYE("eye"),
    EYE_WITH_TIP("eye_with_tip"),
    EXIT("exit");

    public final String resPath;

    FullDuplexAnimType(String folder) {
        this.resPath = FullDuplexAnim.ANIM_PATH + "/" + folder;
    }
}
