/*
 * Passes display directives (set brightness, adjust brightness, display on and off) to a
 * registered listener and supplies the display state as client context. handleDirective picks the
 * listener callback by directive name. supportPayload tells the framework which payload class each
 * of the four names deserializes into. Either the listener's onGetClientContext or the JSON given
 * to setClientContext supplies the reported context. The listener is held until release clears it.
 */
package com.baidu.duer.commons.dcs.module.tv.displaycontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.displaycontrol.message.DisplayPayload;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;

import java.util.HashMap;

/**
 * 处理设备信息，与此同时告知服务端
 */
public final class DisplayControlDeviceModule extends TVDeviceModule {
    /**
     * Only one listener at a time; setDisplayListener never sets this to null, only release does.
     */
    private IDisplayControlListener mDisplayListener;
    /**
     * Fallback display-state context built from JSON by setClientContext; null after empty text is
     * given.
     */
    private TVClientContext mTVClientContext;

    public DisplayControlDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.display_controller", messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // The listener's context wins when it is non-null; otherwise this falls back to the stored
        // one, which may itself be null.
        if (mDisplayListener != null) {
            ClientContext ctx = mDisplayListener.onGetClientContext();
            if (ctx == null) {
                return mTVClientContext;
            } else {
                return ctx;
            }
        } else {
            return mTVClientContext;
        }

    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.header.getName();
        switch (directiveName) {
            // A payload of any other type, null included, skips the listener but still reaches the
            // super call below.
            case "SetBrightness":
                if (directive.payload instanceof DisplayPayload) {
                    fireSetBrightness((DisplayPayload) directive.payload);
                }
                break;
            case "AdjustBrightness":
                if (directive.payload instanceof DisplayPayload) {
                    fireAdjustBrightness((DisplayPayload) directive.payload);
                }
                break;
            case "TurnOnDisplay":
                if (directive.payload instanceof DisplayPayload) {
                    fireTurnOnDisplay((DisplayPayload) directive.payload);
                }
                break;
            case "TurnOffDisplay":
                if (directive.payload instanceof DisplayPayload) {
                    fireTurnOffDisplay((DisplayPayload) directive.payload);
                }
                break;
            // Unknown names throw before super.handleDirective runs, so only the four listed names
            // are passed on.
            default:
                throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                        "DisplayControlDeviceModule cannot handle the directive");
        }
        super.handleDirective(directive);
    }

    /**
     * 支持的payload
     *
     * @return HashMap
     */
    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Keys are the namespace plus the directive name, matching the four cases in
        // handleDirective.
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + "SetBrightness", DisplayPayload.class);
        map.put(getNameSpace() + "AdjustBrightness", DisplayPayload.class);
        map.put(getNameSpace() + "TurnOffDisplay", DisplayPayload.class);
        map.put(getNameSpace() + "TurnOnDisplay", DisplayPayload.class);
        return map;
    }

    @Override
    public void release() {
        // After this, directives reach no listener and clientContext falls back to the stored
        // context.
        mDisplayListener = null;
    }

    /**
     * DisplayController 客户端上下文
     *
     * @param json json
     */
    public void setClientContext(String json) {
        // Null or empty JSON clears the stored context rather than building one from an empty
        // payload.
        if (TextUtils.isEmpty(json)) {
            mTVClientContext = null;
            return;
        }

        // The header name is always DisplayState, whatever the JSON holds.
        Header header = new Header(getNameSpace(), "DisplayState");
        // Malformed JSON makes fastjson throw out of this method before the assignment, leaving
        // the previous context in place.
        DisplayPayload payload = JSON.parseObject(json, DisplayPayload.class);
        mTVClientContext = new TVClientContext(header, payload);
    }

    public void setDisplayListener(IDisplayControlListener l) {
        // A null argument is ignored, so an earlier listener stays registered.
        if (l != null) {
            mDisplayListener = l;
        }
    }

    /**
     * Each fire method checks for a listener, so directives that arrive before registration or
     * after release are dropped without error.
     */
    private void fireSetBrightness(DisplayPayload p) {
        if (mDisplayListener != null) {
            mDisplayListener.onSetBrightness(p);
        }
    }

    private void fireAdjustBrightness(DisplayPayload p) {
        if (mDisplayListener != null) {
            mDisplayListener.onAdjustBrightness(p);
        }
    }

    private void fireTurnOnDisplay(DisplayPayload p) {
        if (mDisplayListener != null) {
            mDisplayListener.onTurnOnDisplay(p);
        }
    }

    private void fireTurnOffDisplay(DisplayPayload p) {
        if (mDisplayListener != null) {
            mDisplayListener.onTurnOffDisplay(p);
        }
    }

    /**
     * 显示控制指令的监听
     */
    public interface IDisplayControlListener {
        /**
         * 设置亮度
         *
         * @param info DisplayPayload
         */
        void onSetBrightness(DisplayPayload info);

        /**
         * 调整亮度
         *
         * @param info DisplayPayload
         */
        void onAdjustBrightness(DisplayPayload info);

        /**
         * 打开显示
         * @param info DisplayPayload
         */
        void onTurnOnDisplay(DisplayPayload info);

        /**
         * 关闭显示
         * @param info DisplayPayload
         */
        void onTurnOffDisplay(DisplayPayload info);

        /**
         * Polled by clientContext on every call; returning null selects the context stored by
         * setClientContext.
         */
        ClientContext onGetClientContext();
    }
}
