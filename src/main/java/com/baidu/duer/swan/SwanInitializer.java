/*
 * Bootstraps swan rendering at app start through androidx.startup: create sets up the atom engine
 * and installs SwanRender as the ScreenSwanRender held by ScreenRenderListener. SwanRender turns
 * screen directives into UI. A view render either opens a fresh activity, handing the payload over
 * through SwanStagingArea, or broadcasts an in-place update. Dialog render and dismiss go straight
 * to SwanDialog.
 */
package com.baidu.duer.swan;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.Initializer;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.DismissSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.extend.swan.SwanActivity;
import com.baidu.duer.extend.swan.SwanDialog;
import com.baidu.duer.extend.swan.utils.SwanUtils;
import com.baidu.duer.services.modules.ScreenRenderListener;
import com.baidu.duer.services.modules.ScreenSwanRender;

import java.util.ArrayList;
import java.util.List;

public class SwanInitializer implements Initializer<Boolean> {
    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        // Runs before the renderer is registered, so no directive routed to SwanRender can arrive
        // ahead of engine setup.
        SwanUtils.initAtomEngine(context);
        ScreenRenderListener.setScreenSwanRender(new SwanRender());
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means androidx.startup runs no other initializer before this one.
        return new ArrayList<>();
    }

    public static final class SwanRender implements ScreenSwanRender {
        private static final String TAG = "SwanRender";

        @Override
        public void handleRenderSwanView(Directive directive, RenderSwanViewPayload payload) {
            Logs.i(TAG, "handleRenderSwanView: content=" + payload.content);
            Context context = AppScope.getContext();
            // A new activity is opened when the payload asks to push a stack entry or the top
            // screen is not swan; only when neither holds is the current screen updated in place.
            if (payload.needPushStack || !SwanUtils.topSwan) {
                Logs.d(TAG, "handleRenderSwanView: needPushStack or top is not swan");
                // Staged before startActivity so the payload is already held in SwanStagingArea
                // when the activity starts; a later render overwrites it.
                SwanStagingArea.putRenderPayload(payload);
                Intent intent = new Intent(RenderSwanViewActivity.INTENT);
                // Required because the application context has no activity task of its own to
                // launch into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Logs.i(TAG, "handleRenderSwanView: only update");
                Intent board = SwanActivity.getInitBoardCast(directive, payload);
                LocalBroadcastManager.getInstance(context).sendBroadcast(board);
            }
        }

        @Override
        public void handleRenderSwanDialog(Directive directive, RenderSwanDialogPayload payload) {
            Logs.d(TAG, "handleRenderSwanDialog: content=" + payload.content);
            SwanDialog.showSwanDialog(AppScope.getContext(), payload);
        }

        @Override
        public void handleDismissSwanDialog(Directive directive, DismissSwanDialogPayload payload) {
            if (payload.delayInSeconds > 0) {
                // The cast to long makes the multiplication run in long arithmetic; for example, 3
                // seconds becomes 3000 ms. Zero or negative delays take the no-argument call
                // below.
                SwanDialog.forceDismissDialog((long) payload.delayInSeconds * 1000L);
            } else {
                SwanDialog.forceDismissDialog();
            }
        }

        @Override
        public void handleExecuteSwanCode(Directive directive, Payload payload) {

        }
    }
}
