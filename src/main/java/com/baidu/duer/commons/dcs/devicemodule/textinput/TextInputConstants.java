/*
 * Holds the text input namespace, which DeviceModuleDelegate uses to fetch the text input module,
 * plus one directive name and one event name.
 */
package com.baidu.duer.commons.dcs.devicemodule.textinput;

public final class TextInputConstants {
    public static final String NAMESPACE = "ai.dueros.device_interface.text_input";

    public static final class Directives {
        /**
         将内容作为用户输入
         */
        public static final String EXECUTE_TEXT_INPUT = "ExecuteTextInput";

    }



    public static final class Events {
        /**
         抛出点击“说”之外，其他渠道识别出的文本
         */
        public static final String TEXT_INPUT = "TextInput";

    }
}
