/*
 * Receives directives of the screen namespace and passes each one by name to every registered
 * IScreenListener. It also keeps a "ViewState" client context, rebuilt from the display metrics,
 * the swan version and a token. The token comes from directive payloads, from client-context
 * strings, or from a non-empty global token, which overrides the other two. LinkClicked and
 * ElementSelected events go out through messageSender with that context attached. Building the
 * context reads AppScope.getContext(), so the app context must already be set when the module is
 * constructed.
 */
package com.baidu.duer.commons.dcs.module.screen;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.screen.extend.card.ScreenExtendCardDeviceModule;
import com.baidu.duer.commons.dcs.module.screen.message.DismissSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.LinkClickedPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHtmlPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.commons.dcs.module.screen.message.ViewStatePayload;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏相关的能力通道
 *
*/
final public class ScreenDeviceModule extends BaseDeviceModule implements ScreenExtendCardDeviceModule.IManageScreenDirectiveListener, ClientContextSupport {
    private static final String TAG = "ScreenDeviceModule";
    /**
     * A copy-on-write list, so a listener can add or remove listeners during a callback without
     * breaking the fire loop that is iterating.
     */
    private final List<IScreenListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The only client context this module reports, and the one attached to every event it sends.
     * It is null after a client-context call clears it, until it is rebuilt.
     */
    private TVClientContext mTVClientContext;
    /**
     * When non-empty, this replaces mToken as the "token" in the ViewState.
     */
    private String mGlobalToken = "";
    private String mToken = "";
    /**
     * Sent as swanState.swanVersion until setSwanVersion or a client-context payload replaces it.
     */
    private String mSwanVersion = "Swan/1.32.13 JsCore/1.32.0";

    /**
     * Builds an initial ViewState at once, with an empty token, so clientContext() returns a value
     * before any directive arrives.
     */
    public ScreenDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.screen", messageSender);
        setNamedContext(null);
    }

    /**
     * Only stores the value; the context picks it up at the next rebuild, not now.
     */
    public void setGlobalToken(String globalToken) {
        mGlobalToken = globalToken;
    }

    @Override
    public ClientContext clientContext() {
        return mTVClientContext;
    }

    @Override
    public void onReceiveScreenDirective(Directive directive) {
        String name = directive.getName();
        // Only these eight render directive names refresh the context; any other name passed here
        // is ignored.
        if (("RenderPlayerInfo".equals(name)) || ("RenderAudioList".equals(name))
                || ("RenderAlarmList".equals(name)) || ("RenderActiveAlarm".equals(name))
                || ("RenderTimerList".equals(name)) || ("RenderActiveTimer".equals(name))
                || ("RenderVideoList".equals(name)) || ("RenderVideoPlayerInfo".equals(name))) {
            setNamedContext(directive);
        }
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        final String name = directive.header.getName();
        Payload payload = directive.getPayload();
        switch (name) {
            case "RenderCard":
                // Records the render time before the listeners run, so any time spent in the
                // listeners is not included.
                StatisticUtil.getInstance().setRenderCard(name, System.currentTimeMillis());
                RenderCardPayload listCardPayload = (RenderCardPayload) payload;
                fireOnRenderCard(directive, listCardPayload);
                break;

            case "VoiceHint":
                fireOnVoiceHint(directive, (VoiceBarPayload) payload);
                break;

            case "RenderHint":
                fireOnRenderHint(directive, (RenderHintPayload) payload);
                break;

            case "RenderVoiceInputText":
                fireRenderVoiceInputText(directive, (RenderVoiceInputTextPayload) payload);
                break;

            case "HtmlView":
                RenderHtmlPayload renderHtmlPayload = (RenderHtmlPayload) payload;
                fireOnRenderHtml(directive, renderHtmlPayload);
                // The context is rebuilt after the listeners return, so during their callbacks
                // clientContext() still holds the state from before this directive.
                setNamedContext(directive);
                break;

            case "RenderSwanView":
                fireOnRenderSwanView(directive, (RenderSwanViewPayload) payload);
                setNamedContext(directive);
                break;

            case "RenderSwanDialog":
                fireOnRenderSwanDialog(directive, (RenderSwanDialogPayload) payload);
                setNamedContext(directive);
                break;
            case "DismissSwanDialog":
                fireDismissSwanDialog(directive, (DismissSwanDialogPayload) payload);
                break;
            case "executeSwanCode":
                fireExecuteSwanCode(directive, payload);
                break;
            case "RenderHistory":
                Logs.d(TAG, "receive RenderHistory");
                break;

            default:
                String warnInfo = "ScreenDeviceModule cannot handle the directive: " + directive;
                throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, warnInfo);
        }
    }

    /**
     * Like setGlobalToken, this takes effect only at the next context rebuild.
     */
    public void setSwanVersion(String swanVersion) {
        mSwanVersion = swanVersion;
    }

    /**
     * A null json leaves the current context as it is. Otherwise the json is parsed into a
     * ViewStatePayload and replaces the context under a header made of this namespace and the
     * given field.
     */
    public void setNamedContext(String field, String json) {
        if (json != null) {
            Header header = new Header(getNameSpace(), field);
            ViewStatePayload payload = FastJsonTools.deserialize(json, ViewStatePayload.class);
            mTVClientContext = new TVClientContext(header, payload);
        }
    }

    private void setNamedContext(Directive directive) {
        Logs.i(TAG, "setNamedContext directive :" + directive);
        // Take over the directive's token when its payload carries a non-empty one
        if ((null != directive) && (directive.jsonObjectDirective != null)) {
            JSONObject jsonObject = directive.jsonObjectDirective;
            JSONObject payload = null;
            payload = jsonObject.optJSONObject("payload");
            String token = null;
            if (null != payload) {
                token = payload.optString("token");
                if (!TextUtils.isEmpty(token)) {
                    mToken = token;
                }
            }
        }

        // Width, height and density come from the app context's current display, so they are read
        // again on every rebuild.
        DisplayMetrics dm = AppScope.getContext().getResources().getDisplayMetrics();

        JSONObject viewState = new JSONObject();
        JSONObject swanState = new JSONObject();

        try {
            swanState.put("width", dm.widthPixels);
            swanState.put("height", dm.heightPixels);
            swanState.put("devicePixelRatio", dm.density);
            swanState.put("enableWakeup", true);
            swanState.put("swanVersion", mSwanVersion);

            viewState.put("swanState", swanState);

            // Example: with mGlobalToken "" and mToken "abc", the token sent is "abc"; with
            // mGlobalToken "g", it is "g" whatever mToken holds.
            if (!TextUtils.isEmpty(mGlobalToken)) {
                Logs.i(TAG, "PUT mGlobalToken :" + mGlobalToken);
                viewState.put("token", mGlobalToken);
            } else {
                Logs.i(TAG, "PUT mToken :" + mToken);
                viewState.put("token", mToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The string passed here is never null, so this call always replaces mTVClientContext.
        setNamedContext("ViewState", viewState.toString());
    }

    @Override
    public void setClientContext(String clientContext) {
        try {
            if (clientContext == null) {
                mTVClientContext = null;
            } else {
                JSONObject jSONObject = new JSONObject(clientContext);
                mToken = jSONObject.optString("token");
                setNamedContext(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Context的信息
     *
     * @param name    名字
     * @param payload 内容
     */
    public void setClientContext(String name, String payload) {
        Logs.i(TAG, "setClientContext name:" + name + " payload:" + payload);
        if (TextUtils.isEmpty(payload)) {
            mTVClientContext = null;
            mToken = "";
        } else {
            try {
                JSONObject jSONObject = new JSONObject(payload);
                if (jSONObject.has("globalToken")) {
                    mGlobalToken = jSONObject.optString("globalToken");
                }
                if (jSONObject.has("swanVersion")) {
                    mSwanVersion = jSONObject.optString("swanVersion");
                }
                if (jSONObject.has("token")) {
                    mToken = jSONObject.optString("token");
                }
                setNamedContext(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> maps = new HashMap<>();
        maps.put(getNameSpace() + "VoiceHint", VoiceBarPayload.class);
        maps.put(getNameSpace() + "RenderHint", RenderHintPayload.class);
        maps.put(getNameSpace() + "RenderVoiceInputText", RenderVoiceInputTextPayload.class);
        // 列表卡片
        maps.put(getNameSpace() + "RenderCard", RenderCardPayload.class);
        maps.put(getNameSpace() + "HtmlView", RenderHtmlPayload.class);
        maps.put(getNameSpace() + "RenderSwanView", RenderSwanViewPayload.class);
        maps.put(getNameSpace() + "RenderSwanDialog", RenderSwanDialogPayload.class);
        maps.put(getNameSpace() + "DismissSwanDialog", DismissSwanDialogPayload.class);

        return maps;
    }

    //name可能是LinkClicked或者ElementSelected
    public void sendNamedEvent(String name, String payload) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(payload);
            String url = jSONObject.optString("url");
            String token = jSONObject.optString("token");

            if ("LinkClicked".equals(name)) {
                sendLinkClickedEvent(url, token);
            } else if ("ElementSelected".equals(name)) {
                sendElementSelectedEvent(token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored mToken, unlike the private overload, which takes the token from the caller.
     * Nothing is sent when messageSender is null.
     */
    public void sendLinkClickedEvent(String url) {
        MessageIdHeader eventMessageIdHeader = new MessageIdHeader(getNameSpace(), "LinkClicked");
        LinkClickedPayload eventPayload = new LinkClickedPayload(url, mToken);
        Event event = new Event(eventMessageIdHeader, eventPayload);
        if (messageSender != null) {
            ArrayList<ClientContext> clientContexts = new ArrayList<>();
            // The current context is added as it stands, even when it is null.
            clientContexts.add(mTVClientContext);
            messageSender.sendEvent(eventMessageIdHeader.getMessageId(), event, clientContexts, null);
        }
    }

    private void sendLinkClickedEvent(String url, String token) {
        Logs.i(TAG, "sendLinkClickedEvent: url: " + url + "token: " + token);
        MessageIdHeader eventMessageIdHeader = new MessageIdHeader(getNameSpace(), "LinkClicked");
        LinkClickedPayload eventPayload = new LinkClickedPayload(url, token);
        Event event = new Event(eventMessageIdHeader, eventPayload);
        if (messageSender != null) {
            ArrayList<ClientContext> clientContexts = new ArrayList<>();
            clientContexts.add(mTVClientContext);
            messageSender.sendEvent(eventMessageIdHeader.getMessageId(), event, clientContexts, null);
        }
    }

    private void sendElementSelectedEvent(String token) {
        MessageIdHeader eventMessageIdHeader = new MessageIdHeader(getNameSpace(), "ElementSelected");
        // ElementSelected reuses LinkClickedPayload through its token-only constructor.
        LinkClickedPayload eventPayload = new LinkClickedPayload(token);
        Event event = new Event(eventMessageIdHeader, eventPayload);
        if (messageSender != null) {
            ArrayList<ClientContext> clientContexts = new ArrayList<>();
            clientContexts.add(mTVClientContext);
            messageSender.sendEvent(eventMessageIdHeader.getMessageId(), event, clientContexts, null);
        }
    }

    /**
     * Each method matches one directive handled above; onDismissSwanCode receives
     * DismissSwanDialog.
     */
    public interface IScreenListener {
        void onRenderHint(Directive directive, RenderHintPayload payload);

        void onVoiceBarHint(Directive directive, VoiceBarPayload payload);

        void onRenderVoiceInputText(Directive directive, RenderVoiceInputTextPayload payload);

        void onRenderCard(Directive directive, RenderCardPayload payload);

        void onRenderHtml(Directive directive, RenderHtmlPayload payload);

        void onRenderSwanView(Directive directive, RenderSwanViewPayload payload);

        void onRenderSwanDialog(Directive directive, RenderSwanDialogPayload payload);

        void onDismissSwanCode(Directive directive, DismissSwanDialogPayload payload);

        void onExecuteSwanCode(Directive directive, Payload payload);
    }

    /**
     * The same listener added twice is called twice per directive; remove drops one entry at a
     * time.
     */
    public void addScreenListener(IScreenListener listener) {
        listeners.add(listener);
    }

    public void removeScreenListener(IScreenListener listener) {
        listeners.remove(listener);
    }

    /**
     * Like each fire method below, this calls the listeners in order of registration on the
     * caller's thread. An exception from one listener stops the loop and passes out of
     * handleDirective.
     */
    private void fireOnVoiceHint(Directive directive, VoiceBarPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onVoiceBarHint(directive, payload);
        }
    }

    private void fireOnRenderHint(Directive directive, RenderHintPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onRenderHint(directive, payload);
        }
    }

    private void fireRenderVoiceInputText(Directive directive, RenderVoiceInputTextPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onRenderVoiceInputText(directive, payload);
        }
    }

    private void fireOnRenderCard(Directive directive, RenderCardPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onRenderCard(directive, payload);
        }
    }

    private void fireOnRenderHtml(Directive directive, RenderHtmlPayload payload){
        for (IScreenListener listener : listeners) {
            listener.onRenderHtml(directive, payload);
        }
    }

    private void fireOnRenderSwanView(Directive directive, RenderSwanViewPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onRenderSwanView(directive, payload);
        }
    }

    private void fireOnRenderSwanDialog(Directive directive, RenderSwanDialogPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onRenderSwanDialog(directive, payload);
        }
    }

    private void fireDismissSwanDialog(Directive directive, DismissSwanDialogPayload payload) {
        for (IScreenListener listener : listeners) {
            listener.onDismissSwanCode(directive, payload);
        }
    }

    private void fireExecuteSwanCode(Directive directive, Payload payload) {
        for (IScreenListener listener : listeners) {
            listener.onExecuteSwanCode(directive, payload);
        }
    }
}
