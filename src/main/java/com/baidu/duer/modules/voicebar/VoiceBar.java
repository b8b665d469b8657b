/*
 * Keeps one VoiceBarView shown as a bottom-aligned assistant window under the key "VoiceBar" and
 * feeds it hint data. show() registers a connectivity receiver, adds the window if the view has no
 * parent, then pushes the cached payload. hide() unregisters the receiver and hides the window.
 * setData caches each accepted payload and pushes it at once only while the view is attached, so
 * data set while hidden appears on the next show(). toInfoVoiceBar converts payloads before they
 * reach the view.
 */
package com.baidu.duer.modules.voicebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.core.R;
import com.baidu.duer.dcs.util.util.NetWorkUtil;
import com.baidu.duer.framework.ui.window.AssistantWindowAnimation;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.framework.ui.window.AssistantWindowState;
import com.baidu.duer.modules.assistant.InfoVoiceBar;

/**
 * 语音提示条
 */
public class VoiceBar implements IVoiceBar {
    private static final String TAG = "VoiceBar";

    private final VoiceBarView voiceBarView;
    private NetworkStateReceiver networkStateReceiver = null;
    /**
     * Last accepted payload; it is sent again to the view on each show() that adds the window.
     */
    private VoiceBarPayload mVoiceBarPayload = null;//当前语音提示条数据
    /**
     * Kept so show() can reapply the logo state when it makes the view visible.
     */
    private boolean isLogoVisible = false;
    /**
     * While true, setData drops payloads without caching them, so they are lost rather than
     * deferred.
     */
    private boolean isForbidSwitchVoiceHint = false;//禁止切换语音提示条数据
    private final Context mVoiceBarContext;

    public VoiceBar(Context context) {
        // The view and the receiver use the application context; only the two dimensions are read
        // from the passed context.
        mVoiceBarContext = context.getApplicationContext();

        int basicMarginStart = context.getResources().getDimensionPixelSize(R.dimen.basic_image_marginStart);
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        voiceBarView = new VoiceBarView(mVoiceBarContext);
        // Left padding is the image margin minus dp_8; for example, 40 px minus 16 px gives 24 px.
        voiceBarView.setLeftPadding(basicMarginStart - horizontalPadding);
        // The view starts invisible; the first show() makes it visible.
        voiceBarView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        // The receiver is registered at most once per show/hide cycle; a repeated show() reuses
        // it.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mVoiceBarContext.registerReceiver(networkStateReceiver, filter);
        }

        // Only a view without a parent gets a new window, so calling show() twice adds it once.
        if (voiceBarView.getParent() == null) {
            AssistantWindowState state = new AssistantWindowState(voiceBarView, windowParams(), false);
            AssistantWindowManager.INSTANCE.showWindow("VoiceBar", state);
            if (voiceBarView.getVisibility() != View.VISIBLE) {
                voiceBarView.setLogoVisible(isLogoVisible);
                voiceBarView.setVisibility(View.VISIBLE);
            }
            // A null payload converts to null, which is passed to the view as is.
            voiceBarView.updateHintData(toInfoVoiceBar(mVoiceBarPayload), false);
        }
    }

    @Override
    public void hide() {
        // Unregistering and clearing the field lets the next show() register a fresh receiver.
        if (null != networkStateReceiver) {
            mVoiceBarContext.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        AssistantWindowManager.INSTANCE.hideWindow("VoiceBar", false);
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                int netWorkType = NetWorkUtil.getNetWorkType(context);
                Log.e(TAG, "onNetWorkStateChange-netType:" + netWorkType);
                // A type of -1 from NetWorkUtil means no network; any other value counts as
                // connected.
                if (netWorkType == -1) {
                    //无网络
                    netDisconnect();
                } else {
                    netConnect();
                }
            }
        }
    }

    // 网络断开
    @Override
    public void netDisconnect() {
    }

    // 网络连接
    @Override
    public void netConnect() {
    }


    private AssistantWindowState.Params windowParams() {
        // The window spans the full display width at the voice_bar_height dimension, sits at the
        // bottom and slides in from there.
        int screenWidth = mVoiceBarContext.getResources().getDisplayMetrics().widthPixels;
        int height = mVoiceBarContext.getResources().getDimensionPixelSize(R.dimen.voice_bar_height);
        AssistantWindowState.Params params = new AssistantWindowState.Params(screenWidth, height);
        params.setGravity(Gravity.BOTTOM);
        // These flags keep the bar from taking key focus and let touches outside it reach the
        // windows behind, while the bar is still told of those outside touches.
        params.setFlag(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        params.setFormat(PixelFormat.RGBA_8888);
        params.setAnimation(AssistantWindowAnimation.SlideBottom);
        return params;
    }

    @Override
    public void setData(VoiceBarPayload voiceBarPayload) {
        Logs.e(TAG, "setData: ##########");
        // A null payload is ignored rather than clearing the bar.
        if (voiceBarPayload == null || isForbidSwitchVoiceHint) {
            return;
        }
        mVoiceBarPayload = voiceBarPayload;
        // Without a parent, the payload is only cached and shown on the next show().
        if (voiceBarView.getParent() != null) {
            voiceBarView.updateHintData(toInfoVoiceBar(voiceBarPayload), false);
        }
    }

    @Override
    public void setForbidSwitchVoiceHint(boolean isForbidSwitchVoiceHint) {
        this.isForbidSwitchVoiceHint = isForbidSwitchVoiceHint;
    }

    @Override
    public void setLogoVisible(boolean visible) {
        isLogoVisible = visible;
        // Applied at once as well as stored, so the state is reapplied on the next show().
        voiceBarView.setLogoVisible(isLogoVisible);
    }

    @Override
    public void setBackgroundResource(int resId) {
        voiceBarView.setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        voiceBarView.setBackgroundColor(color);
    }

    private static InfoVoiceBar toInfoVoiceBar(VoiceBarPayload payload) {
        if (payload == null) {
            return null;
        }

        InfoVoiceBar voiceBar = new InfoVoiceBar();
        voiceBar.token = payload.token;
        voiceBar.title = payload.bannerTitle;

        // A null hint list adds no items; the token and title are still copied.
        if (payload.hintItems != null) {
            for (VoiceBarPayload.HintItems item : payload.hintItems) {
                InfoVoiceBar.InfoHintItem hintItem = new InfoVoiceBar.InfoHintItem();
                // "img" maps to TYPE_IMG; any other type, null included, maps to TYPE_QUERY.
                hintItem.type = "img".equals(item.type) ? InfoVoiceBar.TYPE_IMG : InfoVoiceBar.TYPE_QUERY;
                hintItem.hint = item.item;
                hintItem.isOperation = item.isOperation;
                voiceBar.hintItems.add(hintItem);
            }
        }
        return voiceBar;
    }
}
