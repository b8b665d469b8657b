/*
 * Holds the namespace, client-context name and directive name strings used by the
 * input-method-mode device module.
 */
package com.baidu.duer.commons.dcs.module.asronly;

/**
 * AsrOnly常量
 */
public final class AsrOnlyConstants {
    public static final String INPUT_METHOD_NAMESPACE =
            "ai.dueros.device_interface.extensions.input_method_mode";
    public static final String INPUT_METHOD = "InputMethodMode";

    // Directive
    public static final String INPUT_TEXT = "InputText";
}
