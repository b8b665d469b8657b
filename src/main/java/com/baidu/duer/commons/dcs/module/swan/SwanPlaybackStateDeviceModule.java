/*
 * Keeps the video player playback state, which arrives as a JSON string, and exposes it as this
 * module's client context. setClientContext reads the header and payload objects from that JSON
 * and builds a Header from their namespace and name. It then picks a payload type by whether a
 * token is present. clientContext returns whatever context was built last, or null after it was
 * cleared.
 */
package com.baidu.duer.commons.dcs.module.swan;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwanPlaybackStateDeviceModule extends BaseDeviceModule implements ClientContextSupport {

    private ClientContext mClientContext;

    public SwanPlaybackStateDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.swan_event.video_player", messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return mClientContext;
    }

    @Override
    public void setClientContext(String context) {
        Log.d("DSS", " createPlaybackStateContext -> " + context);
        // Null or empty input clears the context, so clientContext returns null until valid JSON
        // arrives.
        if (TextUtils.isEmpty(context)) {
            mClientContext = null;
            Log.d("DSS", " createPlaybackStateContext -> mClientContext = null");
            return;
        }
        JSONObject headerObject;
        JSONObject playerObject = null;
        try {
            JSONObject jsonObject = new JSONObject(context);
            headerObject = jsonObject.optJSONObject("header");
            // A missing header or payload object returns early and leaves the previous context in
            // place, as a JSONException below does too.
            if (headerObject == null) {
                return;
            }
            playerObject = jsonObject.optJSONObject("payload");
            if (playerObject == null) {
                return;
            }
            Header header = new Header(headerObject.optString("namespace", ""),
                    headerObject.optString("name", ""));
            // Missing fields fall back to defaults here: token and resourceId become empty
            // strings, playerActivity becomes STOPPED, the offset becomes 0 and full screen
            // becomes false.
            String token = playerObject.optString("token");
            String playerActivity = playerObject.optString("playerActivity", "STOPPED");
            long offsetInMilliseconds = playerObject.optLong("offsetInMilliseconds");
            boolean playerFullScreen = playerObject.optBoolean("playerFullScreen");
            String resourceId = playerObject.optString("resourceId");
            // Example: a payload with playerActivity PLAYING and no token yields only
            // SwanPlaybackStateWithoutTokenPayload("PLAYING"), so offset, resourceId and full
            // screen state are not carried into the context.
            Payload payload = TextUtils.isEmpty(token) ? new SwanPlaybackStateWithoutTokenPayload(playerActivity) :
                    new SwanPlaybackStatePayload(token, resourceId, playerActivity, offsetInMilliseconds, playerFullScreen);
            mClientContext = new ClientContext(header, payload);
            Log.d("DSS", " mClientContext -> " + playerObject);
        } catch (JSONException e) {
            Log.d("DSS", " mClientContext Error -> " + e);
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }


    @Override
    public void release() {

    }
}
