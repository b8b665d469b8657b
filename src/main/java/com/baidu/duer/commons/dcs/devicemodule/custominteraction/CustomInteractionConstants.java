/*
 * Holds the custom user interaction namespace string, built from two literals joined at compile
 * time.
 */
package com.baidu.duer.commons.dcs.devicemodule.custominteraction;

/**
 * 自定义交互常量类
 */
public final class CustomInteractionConstants {


    public static final String NAMESPACE = "ai.dueros.device_interface.extensions" +
            ".custom_user_interaction";


}
