/*
 * Coordinates the assistant's card window and the voice bar for one themed context. initialize
 * must run first: it creates the window helper and the full-duplex voice-bar controller, and two
 * seconds later adds a Home-key callback that ends recognition and closes the window. Showing a
 * card cancels any pending delayed dismiss, hides the voice bar and marks the window open. The end
 * of voice output starts a four-second delayed dismiss on the main handler. isWindowClosed and the
 * set of blocking scenes together decide whether the voice bar may appear for outside requests.
 */
package com.baidu.duer.modules.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.guidehint.GuideHomePagePayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.core.R;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.ui.receiver.AssistantHomeReceiver;
import com.baidu.duer.modules.guide.GuideHomePageActivity;
import com.baidu.duer.modules.guide.GuideVideoActivity;
import com.baidu.duer.modules.voicebar.FullDuplexManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 提供录音、解析状态展示和操作能力
 */
public final class AssistantWindow {
    private static final String TAG = "AssistantWindow";

    /**
     * 不显示语音条的场景
     */
    private final Set<String> voiceBarSet = new HashSet<>();
    private final Context mContext;
    /**
     * The delayed dismiss, the posted error card and the Home registration all run on the main
     * looper through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 窗口DISMISS时，提供的延迟时间间隔
     */
    private static final int DISMISS_DELAY_INTERVAL = 4000;

    /**
     * Holds the pending dismiss post so that a later call can cancel it. The runnable sets it back
     * to null after it runs.
     */
    private Runnable delayDismissRunnable = null;

    private IAssistantHelper windowHelper = null;

    private IRecognizeViewListener recognizeViewListener = null;

    private Runnable homeEventRunnable = null;

    /**
     * Starts true, because no card is shown until showAssistantWindow sets it to false.
     */
    private boolean isWindowClosed = true;

    public AssistantWindow(Context context) {
        // Views built from mContext get the assistant theme, whatever theme the caller's context
        // has.
        mContext = new ContextThemeWrapper(context, R.style.AssistantTheme);
    }

    /**
     * 初始化
     */
    public void initialize() {
        // Home-key registration runs 2 s later on the main thread. A release() before then clears
        // the pending post, so no registration happens.
        mainHandler.postDelayed(() -> {
            // The null check stops a repeated initialize from adding a second Home callback.
            if (homeEventRunnable == null) {
                homeEventRunnable = () -> {
                    endRecognition();
                    dismissWindow();
                };
                AssistantHomeReceiver.get().registerHomeEvent(homeEventRunnable);
            }
        }, 2000);

        // The helper and the voice bar are created only once. Later initialize calls keep the
        // existing ones.
        if (windowHelper == null) {
            AssistantWindowHelper assistantWindowHelper = new AssistantWindowHelper(mContext);
            assistantWindowHelper.setWindowInteractionListener(new IAssistantHelper.IWindowInteractionListener() {
                @Override
                public void onInteraction(KeyEvent event) {
                    // Key input or a picture preview stops a pending delayed dismiss. A new
                    // countdown starts only on the next dismissWindowDelay call.
                    cancelDismissWindowDelay();
                }

                @Override
                public void onPicturePreview() {
                    cancelDismissWindowDelay();
                }

                @Override
                public void onWindowClosed() {
                    // A close done by the helper itself also marks the window closed here, and the
                    // voice-bar callback reads that flag.
                    isWindowClosed = true;
                }
            });
            windowHelper = assistantWindowHelper;
        }

        if (recognizeViewListener == null) {
            FullDuplexManager fullDuplexManager = new FullDuplexManager();
            fullDuplexManager.init(mContext);
            // The voice bar may show for outside requests only while no card window is open and no
            // scene has asked to suppress it.
            fullDuplexManager.setCallBack(() -> isWindowClosed && canShowVoiceBarForOut());
            recognizeViewListener = fullDuplexManager;
        }
    }

    /**
     * 释放
     */
    public void release() {
        dismissWindow();
        // Drops every pending post on this handler, including the delayed dismiss and a queued
        // error card.
        mainHandler.removeCallbacksAndMessages(null);
        if (homeEventRunnable != null) {
            AssistantHomeReceiver.get().unregisterHomeEvent(homeEventRunnable);
            homeEventRunnable = null;
        }
        Logs.d(TAG, "releaseVoiceBar");
        if (recognizeViewListener != null) {
            // The listener reference is kept after release.
            recognizeViewListener.release();
        }
    }

    /**
     * 获取窗口状态
     */
    public boolean isShowing() {
        Logs.d(TAG, "isShowing");
        return windowHelper != null && windowHelper.isWindowShowing();
    }

    /**
     * 显示助手窗口
     */
    public void showAssistantWindow(final Payload payload, CardType cardType) {
        Logs.d(TAG, "showAssistantWindow-CardType:" + cardType);
        // With the UI disabled, or before initialize, nothing happens here, not even cancelling
        // the countdown.
        if (AssistantApi.getConfig().getUiEnabled() && windowHelper != null) {

            //停止计数
            cancelDismissWindowDelay();

            hideVoiceBar();

            isWindowClosed = false;
            // Reset to false so that a card opened after an earlier playback starts as not
            // finished. voiceOutputFinished sets it back to true.
            windowHelper.setVoiceOutputFinished(false);
            //显示卡片
            windowHelper.showWindow(payload, cardType);
        }
    }

    /**
     * show assistant error window.
     *
     * @param text error string
     */
    public void showAssistantErrorWindow(String text) {
        Logs.d(TAG, "showAssistantErrorWindow: " + text);
        // A pending delayed dismiss is dropped before the error card is posted.
        cancelDismissWindowDelay();
        // Posting shows the card on the main thread even when the caller is on another thread. The
        // UI-enabled check runs when the post executes.
        mainHandler.post(() ->
                showAssistantWindow(new RenderVoiceInputTextPayload(text), CardType.GUIDE_FEED_FAILURE)
        );
    }

    /**
     * dismiss assistant window.
     * 立刻dismiss窗口，不会广播
     */
    public void dismissWindow() {
        Logs.d(TAG, "dismissWindow");
        //停止计数
        cancelDismissWindowDelay();
        // The window is marked closed even when no helper exists.
        isWindowClosed = true;
        //重置音量条
        internalResetVoiceBar();
        if (windowHelper != null) {
            windowHelper.dismissWindow();
        }
    }

    /**
     * dismiss assistant window delay. The interval is {@value #DISMISS_DELAY_INTERVAL} milliseconds
     * 隐藏录音，4s dismiss
     */
    public void dismissWindowDelay() {
        Logs.d(TAG, "dismissWindowDelay");
        cancelDismissWindowDelay();
        // Worked case: a call at t=0 s and another at t=3 s cancels the first post, so the window
        // closes at t=7 s rather than at t=4 s.
        delayDismissRunnable = () -> {
            isWindowClosed = true;
            // The flag is set first, and dismissWindow runs only if the helper still reports the
            // window as showing. If the helper already closed it, only the flag changes.
            if (isShowing()) {
                dismissWindow();
            }
            delayDismissRunnable = null;
        };
        mainHandler.postDelayed(delayDismissRunnable, DISMISS_DELAY_INTERVAL);
        if (windowHelper != null) {
            // The helper receives the same 4000 ms interval that is posted above.
            windowHelper.dismissWindowDelay(DISMISS_DELAY_INTERVAL);
        }
        // While a card is open the voice bar stays hidden during the countdown. When no card is
        // open the voice bar is reset right away.
        if (!isWindowClosed) {
            hideVoiceBar();
        } else {
            internalResetVoiceBar();
        }
    }

    private void cancelDismissWindowDelay() {
        if (delayDismissRunnable != null) {
            mainHandler.removeCallbacks(delayDismissRunnable);
        }
    }

    /**
     * 结束识别
     */
    public void endRecognition() {
        Logs.d(TAG, "endRecognition");
        if (windowHelper != null) {
            windowHelper.endRecognition();
        }
    }

    /**
     * 音频播报结束
     */
    public void voiceOutputFinished() {
        Logs.d(TAG, "voiceOutputFinished");
        // The countdown starts even with the UI disabled or no helper. In that case the delayed
        // runnable only sets the flag.
        if (AssistantApi.getConfig().getUiEnabled() && windowHelper != null) {
            windowHelper.setVoiceOutputFinished(true);
        }
        //开始计时消失
        dismissWindowDelay();
    }

    /**
     * 更新联想词
     */
    public void updateHintData(RenderHintPayload renderHint) {
        Logs.d(TAG, "updateHintData");
        if (AssistantApi.getConfig().getUiEnabled() && windowHelper != null) {
            windowHelper.updateHintData(renderHint);
        }
    }

    /**
     * 聆听状态
     */
    public void showListeningState(RenderVoiceInputTextPayload renderVoiceInputText) {
        // The four recognition-state methods share this guard, so with the UI disabled the voice
        // bar does not follow the recognition states.
        if (AssistantApi.getConfig().getUiEnabled() && recognizeViewListener != null) {
            recognizeViewListener.showListeningState(renderVoiceInputText);
        }
    }

    /**
     * 识别状态监听
     */
    public void showRecognitionState(RenderVoiceInputTextPayload renderVoiceInputText) {
        if (AssistantApi.getConfig().getUiEnabled() && recognizeViewListener != null) {
            recognizeViewListener.showRecognitionState(renderVoiceInputText);
        }
    }

    /**
     * showUnderstandingState
     */
    public void showUnderstandingState(RenderVoiceInputTextPayload renderVoiceInputText) {
        if (AssistantApi.getConfig().getUiEnabled() && recognizeViewListener != null) {
            recognizeViewListener.showUnderstandingState(renderVoiceInputText);
        }
    }

    /**
     * 识别结束
     */
    public void showFinishState() {
        if (AssistantApi.getConfig().getUiEnabled() && recognizeViewListener != null) {
            recognizeViewListener.showFinishState();
        }
    }

    /**
     * showVoiceBar.
     */
    public void showVoiceBar() {
        Logs.d(TAG, "showVoiceBar");
        // Unlike the state methods, the show, hide and reset calls for the voice bar skip the
        // UI-enabled check.
        if (recognizeViewListener != null) {
            recognizeViewListener.showVoiceBar();
        }
    }

    /**
     * showVoiceBar.
     */
    public void showVoiceBar(long delayMillis) {
        Logs.d(TAG, "showVoiceBar");
        if (recognizeViewListener != null) {
            recognizeViewListener.showVoiceBar(delayMillis);
        }
    }

    /**
     * hideVoiceBar.
     */
    public void hideVoiceBar() {
        Logs.d(TAG, "hideVoiceBar");
        if (recognizeViewListener != null) {
            recognizeViewListener.hideVoiceBar();
        }
    }

    /**
     * resetVoiceBar
     */
    public void internalResetVoiceBar() {
        Logs.d(TAG, "internalResetVoiceBar");
        if (recognizeViewListener != null) {
            recognizeViewListener.internalResetVoiceBar();
        }
    }

    public void registerNotShowVoiceBar(String scene) {
        // The set keeps one copy of each scene. Registering a scene twice and unregistering it
        // once removes it.
        voiceBarSet.add(scene);
    }

    public void unregisterNotShowVoiceBar(String scene) {
        voiceBarSet.remove(scene);
    }


    private boolean canShowVoiceBarForOut() {
        // An empty set is the only case in which the voice bar may show for outside requests.
        return voiceBarSet.isEmpty();
    }

    /**
     * 视频引导
     */
    public void showVideoGuide(String videoUrl) {
        Logs.d(TAG, "showVideoGuide: url=" + videoUrl);
        /*记录客户端解析完成的时间*/
        StatisticUtil.getInstance().setDirectiveParsed();
        /*存放视频地址*/
        Intent intent = new Intent(mContext, GuideVideoActivity.class);
        // mContext wraps whatever context was passed in, so NEW_TASK lets the activity start from
        // a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoUrl", videoUrl);
        mContext.startActivity(intent);
        /*记录渲染开始*/
        StatisticUtil.getInstance().setRenderStart();
        /*有其他模块需要用到ACTION_GALLERY_DISMISS,发送消息结束其他相关模块*/
        sendGalleryDismissBroadcast();
    }

    /**
     * 展示引导页
     */
    public void showGuideHomePage(GuideHomePagePayload payload) {
        Logs.d(TAG, "showGuideHomePage: " + payload);
        /*记录客户端解析完成的时间*/
        StatisticUtil.getInstance().setDirectiveParsed();
        // A null payload still records the parse time, but starts nothing and sends no broadcast.
        if (payload == null) {
            return;
        }
        /*启动引导模板*/
        Intent intent = new Intent(mContext, GuideHomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The payload must also be Parcelable for this cast to succeed.
        intent.putExtra("payload", (Parcelable) payload);
        mContext.startActivity(intent);
        /*记录渲染开始*/
        StatisticUtil.getInstance().setRenderStart();
        /*有其他模块需要用到ACTION_GALLERY_DISMISS,发送消息结束其他相关模块*/
        sendGalleryDismissBroadcast();
    }

    /**
     * 展示影视列表页
     */
    public void showVideoListPage(String directive) {
        Logs.d(TAG, "showVideoListPage: " + directive);
        if (TextUtils.isEmpty(directive)) {
            return;
        }
        try {
            // Started by action string with the default category, so any activity that declares
            // this intent filter receives the raw directive.
            Intent intent = new Intent("com.baidu.duer.ui.moviesListActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DCS_DIRECTIVE", directive);
            mContext.startActivity(intent);
            /*记录渲染开始*/
            StatisticUtil.getInstance().setRenderStart();
            /*有其他模块需要用到ACTION_GALLERY_DISMISS,发送消息结束其他相关模块*/
            sendGalleryDismissBroadcast();
        } catch (Exception e) {
            // Reached when, for example, no activity handles the action. The render-start mark and
            // the broadcast are then skipped.
            e.printStackTrace();
        }
    }

    private void sendGalleryDismissBroadcast() {
        Logs.d(TAG, "sendGalleryDismissBroadcast");
        Intent intent = new Intent("android.speech.action.ACTION_GALLERY_DISMISS");
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
