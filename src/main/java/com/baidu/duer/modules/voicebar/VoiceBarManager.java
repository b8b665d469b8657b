/*
 * Keeps a single app-wide controller for the bottom voice bar. Pages register and unregister as
 * they appear, and each registration uploads a HintsRefreshExpected event carrying that page's
 * client context. Hint payloads arriving through setData update the bar, pick a display mode from
 * displayTime and show it. Showing, delayed hiding, re-showing after a hide and periodic re-upload
 * are all timed by runnables on one main-looper Handler, and each is removed before being posted
 * again so only one copy stays queued. A normal hide waits out a minimum visible time; a forced
 * hide does not.
 */
package com.baidu.duer.modules.voicebar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.framework.AssistantApi;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBarManager {
    private static final String TAG = "VoiceBarManager";
    // 隐藏底部会话面板的延迟时间
    private static final long TIME_HIDE_DELAY = 1000;
    // 定时上报事件的间隔时间
    private static final long TIME_UPLOAD = 10000;

    // 底部会话面板是否允许显示
    private volatile boolean mIsCanShowController = true;
    // 底部会话面板是否一直显示
    private volatile boolean mIsShowForever = false;
    // 底部会话面板是否在显示
    private volatile boolean mIsShowing = false;
    // 底部会话面板上出现时间，
    private long mShowStartTime;
    /**
     * Minimum visible time in ms before a normal hide, set in setData to displayTime * 1000, where
     * negative means always shown and zero means always hidden.
     */
    private long mMustShowTime = 5000;

    /**
     * Marker set by checkStatus on a registration and cleared by unregisterPage; if it is still
     * set at the next registration, every registered page is unregistered first.
     */
    private Object mObject;

    /**
     * Last client context uploaded, reused by the periodic upload runnable.
     */
    private String mClientContexts;

    public static VoiceBarManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by the JVM's
     * class initialization.
     */
    private static final class Holder {
        static final VoiceBarManager INSTANCE = new VoiceBarManager();
    }

    // 隐藏定时hide的runnable
    private final Runnable mHideRunnable = () -> {
        // Runs when a delayed hide expires: hides at once, then schedules a re-show TIME_UPLOAD
        // (10 s) later, so a normal hide is temporary.
        Logs.e(TAG, "HideRunnable");
        hideNow();
        // 这里设置定时显示
        showDelay();
    };

    private final Runnable mShowRunnable = () -> {
        Logs.e(TAG, "ShowRunnable");
        show();
    };

    /**
     * Posted rather than called directly so the view hides on the main looper; show removes a
     * still-pending one so it cannot hide a bar that was just shown.
     */
    private final Runnable mHideViewRunnable = () -> getVoiceBar().hide();

    private final Runnable mUploadEventRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-uploads every TIME_UPLOAD while shown, rescheduling itself; peek returns the
            // first entry of mArrPage, the earliest one still registered.
            Logs.e(TAG, "UploadEventRunnable");
            uploadEventAndClientContext(mArrPage.peek(), mClientContexts);
            mHandler.removeCallbacks(mUploadEventRunnable);
            mHandler.postDelayed(mUploadEventRunnable, TIME_UPLOAD);
        }
    };

    private String mLastHint = "试试说: 讲个笑话 | 今天的天气 | 我想看热门电视剧 | 声音大一点";

    // 底部会话面板是否在隐藏动画
    private volatile boolean mIsHiding = false;

    // 是否正在播报
    private volatile boolean mIsSpeeching = false;

    // 强制隐藏的界面
    private final Set<String> mArrForceHidePage = new HashSet<>();

    // 已注册的界面
    private final LinkedList<String> mArrPage = new LinkedList<>();


    /**
     * Every timer uses the main looper, so all runnables run one after another on the UI thread.
     */
    private final Handler mHandler;

    private final IVoiceBar voiceBar;

    private VoiceBarManager() {
        mHandler = new Handler(Looper.getMainLooper());
        voiceBar = new VoiceBar(AppScope.getContext());
    }

    public IVoiceBar getVoiceBar() {
        return voiceBar;
    }

    public void addForceHidePage(String pPageName) {
        mArrForceHidePage.add(pPageName);
    }

    public synchronized void registerPage(String pPageName) {
        registerPage(pPageName, "");
    }

    public synchronized void registerPage(String pPageName, String pClientContexts) {
        // Empty names are ignored; a page in the force-hide set hides the bar at once and is never
        // recorded.
        Logs.e(TAG, "registerPage " + pPageName + ", clientContexts: " + pClientContexts);
        if (TextUtils.isEmpty(pPageName)) {
            return;
        }
        // checkStatus can unregister every page and so queue a hide; cancelHide runs afterwards to
        // drop it.
        checkStatus();
        cancelHide();
        if (isForceHidePage(pPageName)) {
            hideForce();
            return;
        }
        // Only the head entry is compared, so registering A, B, B leaves [A, B, B], while A, A
        // leaves [A]; the event is uploaded in both cases.
        if (!pPageName.equals(mArrPage.peek())) {
            mArrPage.offer(pPageName);
        } else {
            Logs.e(TAG, "registerPage 重复注册了" + pPageName);
        }
        uploadEventAndClientContext(pPageName, pClientContexts);
    }

    public synchronized void unregisterPage(String pPageName) {
        Logs.e(TAG, "unregisterPage " + pPageName);
        if (TextUtils.isEmpty(pPageName)) {
            return;
        }
        // Clearing the marker means the next registration will not flush the list.
        mObject = null;
        if (isForceHidePage(pPageName)) {
            return;
        }

        // The tail entry is removed before the comparison, so a mismatched name still loses that
        // entry.
        String pageName = mArrPage.pollLast();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (!pPageName.equals(pageName)) {
            Logs.e(TAG, "registerPage和unregisterPage应该成对出现");
            return;
        }

        Logs.e(TAG, "unregisterPage mArrPage.size(): " + mArrPage.size());
        // Only the last unregistration requests a hide, and hide still applies the minimum show
        // time.
        if (mArrPage.size() == 0) {
            hide(pageName);
        }
    }

    public synchronized void clearAll() {
        if (mArrPage.size() > 0) {
            mArrPage.clear();
        }
    }

    private void checkStatus() {
        // With the marker set, each registered page is popped through unregisterPage, so the final
        // pop requests a hide; otherwise the marker is just set.
        if (mObject != null) {
            while (mArrPage.size() > 0) {
                unregisterPage(mArrPage.getLast());
            }
        } else {
            mObject = new Object();
        }
    }

    // 界面变化后，上报远程当前的pageName
    private void uploadEventAndClientContext(String pPageName, String pClientContexts) {
        Logs.e(TAG, "onUploadEvent pageName: " + pPageName + ", clientContexts: " + pClientContexts);
        if (TextUtils.isEmpty(pPageName)) {
            return;
        }

        String clientContexts = pClientContexts;
        // Without a caller context, a minimal ViewState context holding only pageName is built,
        // meaning the page has no hint data.
        if (TextUtils.isEmpty(clientContexts)) {
            // 构造一个没有任何数据的client Context, 表示界面上没有hint数据
            JSONObject jo = new JSONObject();
            JSONObject header = new JSONObject();
            JSONObject payload = new JSONObject();
            try {
                header.put("namespace", "ai.dueros.device_interface.extensions.voice_bar");
                header.put("name", "ViewState");
                payload.put("pageName", pPageName);
                jo.put("header", header);
                jo.put("payload", payload);
                clientContexts = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        // The context is kept for later periodic uploads; the pending periodic upload is cancelled
        // here, and only show or setData starts it again.
        mClientContexts = clientContexts;
        mHandler.removeCallbacks(mUploadEventRunnable);
        AssistantApi.getEventHandler().uploadEvent("ai.dueros.device_interface.extensions.voice_bar", "HintsRefreshExpected",
                "", "", mClientContexts);
    }


    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 显示底部会话面板
     */
    public void show() {
        Logs.e(TAG, "show " + mArrPage.peek());
        // Skipped when the voice bar is disabled in the assistant config.
        if (!isCanShow()) {
            return;
        }

        mHandler.removeCallbacks(mShowRunnable);
        mHandler.removeCallbacks(mHideViewRunnable);

        voiceBar.show();

        // The start time feeds the minimum-show check in isCanHide.
        mShowStartTime = System.currentTimeMillis();
        mIsShowing = true;

        mHandler.removeCallbacks(mUploadEventRunnable);
        mHandler.postDelayed(mUploadEventRunnable, TIME_UPLOAD);
    }

    /**
     * 10秒后显示底部会话面板
     * 一般都是隐藏时调用这个
     */
    private void showDelay() {
        Logs.e(TAG, "showDelay ");
        // Any pending show is dropped first, so a disabled bar ends up with no re-show queued.
        mHandler.removeCallbacks(mShowRunnable);
        if (!isCanShow()) {
            return;
        }
        mHandler.postDelayed(mShowRunnable, TIME_UPLOAD);
    }

    public void setData(VoiceBarPayload pData) {
        Logs.e(TAG, "setData ");
        if (pData == null || pData.hintItems == null) {
            return;
        }

        voiceBar.setData(pData);

        // While shown, new data pushes the next periodic upload back to a full TIME_UPLOAD.
        if (mIsShowing) {
            Logs.e(TAG, "setData postDelayed uploadEvent");
            mHandler.removeCallbacks(mUploadEventRunnable);
            mHandler.postDelayed(mUploadEventRunnable, TIME_UPLOAD);
        }

        String hint = buildHint(pData);
        if (!TextUtils.isEmpty(hint)) {
            mLastHint = hint;
        }

        // For example displayTime 3 gives 3000 ms minimum; -1 gives -1000, which means always
        // shown; 0 hides at once and returns without showing.
        mMustShowTime = pData.displayTime * 1000L;
        Logs.e(TAG, "mMustShowTime：" + mMustShowTime);
        if (mMustShowTime < 0) {
            // 常显标识
            mIsShowForever = true;
            mIsCanShowController = true;
        } else if (mMustShowTime == 0) {
            // 常隐标识
            mIsCanShowController = false;
            mIsShowForever = false;
            hideNow();
            return;
        } else {
            // 常规的显示hint 功能
            mIsCanShowController = true;
            mIsShowForever = false;
        }

        show();
    }

    public String getHint() {
        return mLastHint;
    }

    public void setSpeeching(boolean pIsSpeeching) {
        Logs.e(TAG, "setSpeeching " + pIsSpeeching);
        mIsSpeeching = pIsSpeeching;
    }

    /**
     * 正常隐藏底部会话面板
     * 满足最短显示时间后调用
     * 如果在最短显示时间内，则延迟。在延迟中再判断处理
     */
    public void hide(String pPage) {
        Logs.e(TAG, "hide " + pPage);
        if (TextUtils.isEmpty(pPage)) {
            return;
        }

        // A re-show is always queued before the hide decision, so the bar comes back TIME_UPLOAD
        // later.
        showDelay();

        // Returns here when the bar is not shown, a hide is already pending, it is always shown,
        // or the minimum time has not passed (isCanHide then queues the hide itself).
        if (!isCanHide(false)) {
            return;
        }

        hideDelay(TIME_HIDE_DELAY);
    }

    private void hideDelay(long pDuration) {
        Logs.e(TAG, "hideDelay ");
        // The flag makes later hide calls return early until cancelHide clears it.
        mIsHiding = true;
        mHandler.postDelayed(mHideRunnable, pDuration);
    }

    /**
     * 强制隐藏，
     */
    public void hideForce() {
        Logs.e(TAG, "hideForce ");
        // Skips the minimum-time and always-shown checks; removing the pending re-show keeps the
        // bar hidden until show is called again.
        if (!isCanHide(true)) {
            return;
        }
        hideNow();
        mHandler.removeCallbacks(mShowRunnable);
    }

    private void hideNow() {
        Logs.e(TAG, "hideNow ");
        // Dropping the delayed hide also resets mIsHiding, so later hide calls are evaluated
        // again.
        cancelHide();
        mHandler.post(mHideViewRunnable);

        mIsShowing = false;

        mHandler.removeCallbacks(mUploadEventRunnable);
    }

    /**
     * 取消隐藏底部会话面板的延迟
     */
    private void cancelHide() {
        Logs.e(TAG, "cancelHide");
        mHandler.removeCallbacks(mHideRunnable);
        mIsHiding = false;
    }

    /**
     * 是否能隐藏底部会话面板
     *
     * @param pIsForceHide 是否强制隐藏，true，直接返回ture
     */
    private boolean isCanHide(boolean pIsForceHide) {
        Logs.e(TAG, "isCanHide pIsForceHide：" + pIsForceHide + ", mIsShowing: " + mIsShowing + ", mIsHiding: " + mIsHiding + ", mIsShowForever: " + mIsShowForever);
        if (!mIsShowing) {
            return false;
        }
        if (pIsForceHide) {
            return true;
        }
        if (mIsHiding) {
            return false;
        }
        if (mIsShowForever) {
            return false;
        }
        // For example, with mMustShowTime 5000 and the bar shown 2000 ms ago, hideDelay(3000) is
        // queued and false is returned.
        long duration = System.currentTimeMillis() - mShowStartTime;
        if (duration < mMustShowTime) {
            Logs.e(TAG, "isCanHide hideDelay");
            hideDelay(mMustShowTime - duration);
            return false;
        }
        return true;
    }

    private boolean isCanShow() {
        if (!AssistantApi.getConfig().getVoiceBarEnabled()) {
            return false;
        }
        return true;
    }

    private String buildHint(VoiceBarPayload pData) {
        // Only the first four items are examined and only "query" ones kept: [query A, image,
        // query B] gives the prefix plus " A | B"; null when none match, so setData keeps the
        // previous hint.
        String hint = null;
        if (pData != null && pData.hintItems != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("试试说：");
            boolean isFlush = false;
            for (int i = 0; i < 4 && i < pData.hintItems.size(); i++) {
                if ("query".equals(pData.hintItems.get(i).type)) {
                    sb.append(isFlush ? " | " : " ");
                    sb.append(pData.hintItems.get(i).item);
                    isFlush = true;
                }
            }
            if (isFlush) {
                hint = sb.toString();
            }
        }

        return hint;
    }


    private boolean isForceHidePage(String pPageName) {
        return mArrForceHidePage.contains(pPageName);
    }

    public void release() {
        // Drops every pending callback on the handler: show, hide, view hide and upload.
        mHandler.removeCallbacksAndMessages(null);
    }

}
