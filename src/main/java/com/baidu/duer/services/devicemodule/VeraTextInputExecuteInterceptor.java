package com.baidu.duer.services.devicemodule;

import com.baidu.duer.dcs.devicemodule.textinput.TextInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.message.ExecuteTextInputPayload;
import com.baidu.duer.dcs.util.message.Directive;

/**
 * VeraTextInputExecuteInterceptor
 * <pre>
 *     1.文本输入执行拦截: 只执行最终识别结果
 * </pre>
 * An ExecuteTextInput that carries an intermediate recognition result is held back; the final
 * result, and text input without a recogniser state, is executed.
 */
public final class VeraTextInputExecuteInterceptor
        implements TextInputDeviceModule.IExecuteInterceptor {
    @Override
    public boolean onInterceptExecute(Directive directive) {
        if (directive.getPayload() instanceof ExecuteTextInputPayload) {
            ExecuteTextInputPayload payload = (ExecuteTextInputPayload) directive.getPayload();
            return payload.voiceInputState != null
                    && "INTERMEDIATE".equals(payload.voiceInputState.asrState);
        }
        return false;
    }
}
