/*
 * Keeps the process-wide voice-bar hint data in one instance: a rotating set of hint pages, a
 * rotating list of single tips, the last payload for each page name, and one observer for each
 * page name. Payloads arrive through setData. Only the launcher page's payload replaces the
 * rotating lists and is written to preferences, so the next start restores it in the constructor
 * instead of the built-in defaults. Views pull hints with getVoiceHintItems and getHintTip, while
 * observer callbacks and refresh requests are posted to a main-looper Handler. getVoiceHintData
 * asks for fresh hints by uploading an event whose client context names the requesting page.
 */
package com.baidu.duer.modules.voicebar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.json.JsonUtil;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload.HintItems;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoiceHint拦截器，请求部分VoiceHint后用来暂存数据的
 */

public class VoiceHintInterceptor {
    private static final String TAG = "VoiceHintInterceptor";

    public static final String DREAM_HINT_PAGE = "ScreenDream";
    public static final String LAUNCHPAD_HINT_PAGE = "LauncherBrand";

    private static final String CACHE_VOICE_DATA_KEY = "voice_hint_data";//VoiceHint的缓存key

    /**
     * Page size passed to splitList; it equals the four item rows of VoiceHintView, so one page
     * fills that view.
     */
    private static final int VOICE_HINT_LIST_MAX_SIZE = 4;//VoiceHint拆分最大允许显示的条目

    /**
     * Pages of mVoiceHintItems, replaced as a whole on every rebuild; each page is a subList view
     * of mVoiceHintItems rather than a copy.
     */
    private CopyOnWriteArrayList<List<VoiceBarPayload.HintItems>> mVoiceHintList = new CopyOnWriteArrayList<>();
    /**
     * Hints whose isOperation is 1, handed out page by page for the multi-line hint area.
     */
    private final CopyOnWriteArrayList<VoiceBarPayload.HintItems>  mVoiceHintItems = new CopyOnWriteArrayList<>();
    /**
     * Hints whose isOperation is 0, handed out one at a time for the tip area.
     */
    private final CopyOnWriteArrayList<VoiceBarPayload.HintItems>  mHintTipItems = new CopyOnWriteArrayList<>();

    /**
     * Refresh request most recently posted to mHandler, kept so that a newer request can cancel it
     * before it runs.
     */
    private GetVoiceHintRunnable mTimerRunnable = null;

    /**
     * Index of the page the next getVoiceHintItems call returns; setData resets it to 0 when
     * launcher data replaces the lists.
     */
    private int mVoiceHintListPos = 0;//VoiceHint递增的位置
    private int mHintTipPos = 0;//提示区域递增的位置

    /**
     * At most one observer per page name; registering again under the same name replaces the
     * earlier one.
     */
    private final ConcurrentHashMap<String,VoiceHintObserver> mPageObservers = new ConcurrentHashMap<>(); //VoiceHint页面监听器
    /**
     * Last payload received for each page name, from any page, read back by
     * getCacheHintPayloadByName.
     */
    private final ConcurrentHashMap<String,VoiceBarPayload> mPageHintPayload = new ConcurrentHashMap<>();//保存各个页面的VoiceHint

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whatever thread
     * calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Title drawn by VoiceHintView; dealVoiceHintItems replaces it whenever a payload carries a
     * non-empty bannerTitle.
     */
    public String mTitle = "#大家都在说#";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class VoiceHintInterceptorHolder {
        private final static VoiceHintInterceptor INSTANCE = new VoiceHintInterceptor();
    }

    public static VoiceHintInterceptor getInstance() {
        return VoiceHintInterceptorHolder.INSTANCE;
    }

    private VoiceHintInterceptor () {
        // Restores the launcher payload that setData saved on an earlier run, if any.
        VoiceBarPayload cacheVoiceHint = getVoiceHintFromSp();//获取本地缓存中的VoiceHint

        // Defaults are used when there is no cache, or when the cache lacks either kind of item; a
        // cache with hints but no tips is ignored entirely.
        if(!isDealDataSuccess(cacheVoiceHint)){
            //添加默认的VoiceHint
            HintItems defaultHint1 = new VoiceBarPayload.HintItems();
            defaultHint1.isOperation = 1;
            defaultHint1.item = "周杰伦是谁";
            defaultHint1.type = "query";
            mVoiceHintItems.add(defaultHint1);

            HintItems defaultHint2 = new VoiceBarPayload.HintItems();
            defaultHint2.isOperation = 1;
            defaultHint2.item = "我要退房";
            defaultHint2.type = "query";
            mVoiceHintItems.add(defaultHint2);

            HintItems defaultHint3 = new VoiceBarPayload.HintItems();
            defaultHint3.isOperation = 1;
            defaultHint3.item = "今天有什么新闻";
            defaultHint3.type = "query";
            mVoiceHintItems.add(defaultHint3);

            HintItems defaultHint4 = new VoiceBarPayload.HintItems();
            defaultHint4.isOperation = 1;
            defaultHint4.item = "百度股票";
            defaultHint4.type = "query";
            mVoiceHintItems.add(defaultHint4);

            HintItems defaultHint5 = new VoiceBarPayload.HintItems();
            defaultHint5.isOperation = 1;
            defaultHint5.item = "酒店介绍";
            defaultHint5.type = "query";
            mVoiceHintItems.add(defaultHint5);

            HintItems defaultHint6 = new VoiceBarPayload.HintItems();
            defaultHint6.isOperation = 1;
            defaultHint6.item = "今天的天气";
            defaultHint6.type = "query";
            mVoiceHintItems.add(defaultHint6);

            HintItems defaultHint7 = new VoiceBarPayload.HintItems();
            defaultHint7.isOperation = 1;
            defaultHint7.item = "静夜思";
            defaultHint7.type = "query";
            mVoiceHintItems.add(defaultHint7);

            HintItems defaultHint8 = new VoiceBarPayload.HintItems();
            defaultHint8.isOperation = 1;
            defaultHint8.item = "今天的空气质量";
            defaultHint8.type = "query";
            mVoiceHintItems.add(defaultHint8);

            // Eight defaults split by four give (8 + 3) / 4 = 2 pages of four hints each.
            mVoiceHintList = splitList(mVoiceHintItems, VOICE_HINT_LIST_MAX_SIZE);

            //添加默认提示
            HintItems defaultTip1 = new VoiceBarPayload.HintItems();
            // isOperation 0 puts these into the tip list, not into the hint pages.
            defaultTip1.isOperation = 0;
            defaultTip1.item = "明天天气怎么样";
            defaultTip1.type = "query";
            mHintTipItems.add(defaultTip1);

            HintItems defaultTip2 = new VoiceBarPayload.HintItems();
            defaultTip2.isOperation = 0;
            defaultTip2.item = "讲个笑话";
            defaultTip2.type = "query";
            mHintTipItems.add(defaultTip2);
        }

    }

    /**
     * Page-side callbacks; every method is invoked through mHandler, so implementations run on the
     * main thread.
     */
    public interface VoiceHintObserver {
        void onHintRetrieved(VoiceBarPayload hintPayload);
        void showTipsView();
        void hideTipView();
        void showVoiceView();
        void hideVoiceView();
    }

    /**
     * 检测VoiceHint结果并缓存到内存
     * @param hintPayload VoiceHint数据结果
     * @return 返回处理结果
     */
    private boolean isDealDataSuccess(VoiceBarPayload hintPayload){
        // Both filtered lists must be non-empty. Otherwise the stored lists stay as they were and
        // false is returned, though dealVoiceHintItems may already have changed mTitle.
        if (hintPayload != null){
            List<HintItems> voiceHintItems = dealVoiceHintItems(hintPayload);
            List<HintItems> hintTipItems = dealHintTipItems(hintPayload);
            if (voiceHintItems.size() > 0 && hintTipItems.size() > 0){
                // Clearing before adding keeps old and new items from mixing; the old pages were
                // views of the old contents, so mVoiceHintList is rebuilt right after.
                mVoiceHintItems.clear();
                mHintTipItems.clear();
                mVoiceHintItems.addAll(voiceHintItems);
                mHintTipItems.addAll(hintTipItems);

                mVoiceHintList = splitList(mVoiceHintItems, VOICE_HINT_LIST_MAX_SIZE);

                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }

    }

    /**
     * 获取本地缓存的VoiceHint，主要是用来赋默认值用的
     */
    private VoiceBarPayload getVoiceHintFromSp() {
        // setData stores the payload as JSON under CACHE_VOICE_DATA_KEY; an absent or empty value
        // yields null.
        String voiceHintBySp = (String) PreferenceUtil.get(AppScope.getContext(), CACHE_VOICE_DATA_KEY, null);
        return !TextUtils.isEmpty(voiceHintBySp) ? JsonUtil.toObject(voiceHintBySp, VoiceBarPayload.class) : null;
    }

    /**
     * 处理VoiceHint返回的结果集
     */
    private ArrayList<HintItems> dealVoiceHintItems(VoiceBarPayload hintPayload){
        ArrayList<HintItems> items = new ArrayList<>();

        if (hintPayload == null){
            return items;
        }

        // Side effect: the shared title changes even if the caller later rejects this payload.
        String title = hintPayload.bannerTitle;
        if (!TextUtils.isEmpty(title)){
            mTitle = title;
        }

        for (HintItems hint : hintPayload.hintItems){
            // isOperation 1 marks a hint for the paged area; items with any other value are
            // skipped here.
            if (hint.isOperation == 1){
                items.add(hint);
            }
        }

        return items;
    }

    /**
     * 处理VoiceHint提示区域返回的结果集
     */
    private ArrayList<HintItems> dealHintTipItems(VoiceBarPayload hintPayload){
        ArrayList<HintItems> items = new ArrayList<>();

        for (HintItems hint : hintPayload.hintItems){
            // The complement of dealVoiceHintItems: isOperation 0 marks a tip, and an item with
            // any value other than 0 or 1 lands in neither list.
            if (hint.isOperation == 0){
                items.add(hint);
            }
        }

        return items;
    }

    /**
     * 获取VoiceHint，方式是每次递增返回
     */
    public List<HintItems> getVoiceHintItems() {
        // A fresh list copied from the current page, so the caller can keep it while pages keep
        // rotating.
        List<HintItems> voiceHintItems = new ArrayList<>();
        try {
            int listSize = mVoiceHintList.size();
            // Round robin. With 2 pages, calls return page 0 and then page 1; on the third call
            // position 2 is not below the size, so it wraps to 0, returns page 0 and leaves the
            // position at 1.
            if (listSize > mVoiceHintListPos){
                voiceHintItems.addAll(mVoiceHintList.get(mVoiceHintListPos));
                mVoiceHintListPos++;
            }else { //VoiceHint当列表循环一遍后从头开始
                mVoiceHintListPos = 0;
                if (listSize > 0){
                    voiceHintItems.addAll(mVoiceHintList.get(0));
                    mVoiceHintListPos++;
                }
            }
        } catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
        return voiceHintItems;
    }


    /**
     * 把VoiceHint的结果集按最大允许展示的数量进行拆分
     * @param source VoiceHint结果集
     * @param chunksize VoiceHint允许展示的数量
     * @return 拆分后的结果集
     */
    public static <T> CopyOnWriteArrayList<List<T>> splitList(CopyOnWriteArrayList<T> source, int chunksize ) {
        CopyOnWriteArrayList<List<T>> result = new CopyOnWriteArrayList<List<T>>();
        try {
            // A null or empty source, or a chunk size below 1, gives an empty result rather than
            // an error.
            if(source == null || source.size() == 0|| chunksize < 1){
                return result;
            }
            int originSize = source.size();
            // Ceiling division: 10 items with chunk size 4 give (10 + 3) / 4 = 3 chunks, [0,4),
            // [4,8) and [8,10).
            int resultSize = (originSize + chunksize -1 )/ chunksize ;
            for( int i = 0; i < resultSize; i++){
                int fromIndex = i * chunksize;
                int toIndex = Math.min((i+1) * chunksize,originSize);
                // Chunks are views backed by source, not copies.
                result.add( source.subList(fromIndex, toIndex) );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * True when there is more than one tip, that is, when rotating would change the text shown.
     */
    public boolean hasMultiHintTip(){
       return mHintTipItems.size() > 1;
    }

    /**
     * 获取提示区域的提示语，方式是每次递增返回
     */
    public HintItems getHintTip() {
        HintItems hintItems = null;
        int listSize = mHintTipItems.size();
        // Same wrap-around as getVoiceHintItems: with 2 tips, calls return tip 0, tip 1, tip 0,
        // and so on; with no tips the result is null.
        if (listSize > mHintTipPos){
            hintItems = mHintTipItems.get(mHintTipPos);
            mHintTipPos++;
        }else {//提示语当列表循环一遍后从头开始
            mHintTipPos = 0;
            if (listSize > 0){
                hintItems = mHintTipItems.get(0);
                mHintTipPos++;
            }
        }
        return hintItems;
    }

    public void setData(VoiceBarPayload voiceBarPayload) {

        // Short-circuit order matters: isDealDataSuccess, which mutates the lists and the title,
        // runs only for a non-null launcher payload.
        if (voiceBarPayload != null && LAUNCHPAD_HINT_PAGE.equals(voiceBarPayload.pageName) && isDealDataSuccess(voiceBarPayload)){
            //只缓存Launcher页面的VoiceHint
            mVoiceHintListPos = 0;
            mHintTipPos = 0;

            // Persisted so the constructor can restore this payload on the next start.
            String voiceHintData = JsonUtil.toJson(voiceBarPayload);
            PreferenceUtil.put(AppScope.getContext(), CACHE_VOICE_DATA_KEY, voiceHintData);
        }

        // Payloads for other pages skip the steps above but are still cached and dispatched below,
        // provided they carry a page name.
        if (voiceBarPayload == null || TextUtils.isEmpty(voiceBarPayload.pageName)){
            return;
        }

        // Overwrites any earlier payload for the same page.
        mPageHintPayload.put(voiceBarPayload.pageName,voiceBarPayload);
        dispatchHintToObserver(voiceBarPayload.pageName, voiceBarPayload);

    }

    private void dispatchHintToObserver(String pageName, VoiceBarPayload payload) {
        // With no observer for the page, the payload is only cached, and the page can read it
        // later through getCacheHintPayloadByName.
        if (!TextUtils.isEmpty(pageName) && mPageObservers.get(pageName) != null) {
            Logs.d(TAG, "dispatchHintToObserver  hintPayload.pageName="+pageName);
            //查找是否有和VoiceHint返回的页面名称相同的监听者，有就去更新
            dispatchHintOnMainThread(mPageObservers.get(pageName), payload);
        }
    }

    /**
     * 主动通知VoiceHint显示
     */
    public void showTipToObserver() {
        // ConcurrentHashMap iteration tolerates registrations changing during the loop without
        // throwing.
        for (Map.Entry<String,VoiceHintObserver> entry : mPageObservers.entrySet()){
            if (entry != null && entry.getValue() != null){
                Logs.d(TAG, "通知 [showTipToObserver] pageName="+entry.getKey());
                mHandler.post(() -> entry.getValue().showTipsView());
            }
        }
    }

    /**
     * 主动通知VoiceHint隐藏
     */
    public void hideTipToObserver() {
        for (Map.Entry<String,VoiceHintObserver> entry : mPageObservers.entrySet()){
            if (entry != null && entry.getValue() != null){
                Logs.d(TAG, "通知 [hideTipToObserver] pageName="+entry.getKey());
                mHandler.post(() -> entry.getValue().hideTipView());
            }
        }
    }

    /**
     * 主动按页面信息通知VoiceHint显示
     */
    public void showTipToObserverByName(String pageName) {
        if (!TextUtils.isEmpty(pageName) && mPageObservers.get(pageName) != null) {
            // The observer is looked up again when the task runs, so one unregistered in the
            // meantime is not called.
            mHandler.post(() -> {
                VoiceHintObserver observer = mPageObservers.get(pageName);
                if (observer != null){
                    observer.showTipsView();
                }
            });
        }
    }

    /**
     * 主动按页面信息通知VoiceHint隐藏
     */
    public void hideTipToObserverByName(String pageName) {
        if (!TextUtils.isEmpty(pageName) && mPageObservers.get(pageName) != null) {
            Logs.d(TAG, "通知 [hideTipToObserver] pageName="+pageName);
            mHandler.post(() -> {
                VoiceHintObserver observer = mPageObservers.get(pageName);
                if (observer != null){
                    observer.hideTipView();
                }
            });
        }
    }


    /**
     * 主动通知VoiceView显示
     */
    public void showVoiceToObserver() {
        for (Map.Entry<String,VoiceHintObserver> entry : mPageObservers.entrySet()){
            if (entry != null && entry.getValue() != null){
                Logs.d(TAG, "通知 [showVoiceToObserver] pageName="+entry.getKey());
                mHandler.post(() -> entry.getValue().showVoiceView());
            }
        }
    }

    /**
     * 主动通知VoiceView隐藏
     */
    public void hideVoiceToObserver() {
        for (Map.Entry<String,VoiceHintObserver> entry : mPageObservers.entrySet()){
            if (entry != null && entry.getValue() != null){
                Logs.d(TAG, "通知 [hideVoiceToObserver] pageName="+entry.getKey());
                mHandler.post(() -> entry.getValue().hideVoiceView());
            }
        }
    }

    /**
     * 把需要显示VoiceHint的页面放在UI线程显示
     */
    private void dispatchHintOnMainThread(final VoiceHintObserver observer, final VoiceBarPayload payload) {
        Logs.d(TAG, "通知 [VoiceHintObserver] 的Observer,VoiceHint有变更]");
        // The observer is captured when posting, so it is called even if it is unregistered before
        // the task runs.
        mHandler.post(() -> observer.onHintRetrieved(payload));
    }


    /**
     * 按页面名称注册VoiceHint监听器
     */
    public void registerByPageName(VoiceHintObserver observer, String pageName) {
        if (!TextUtils.isEmpty(pageName) && observer != null){
            mPageObservers.put(pageName, observer);
        }
    }

    /**
     * 按页面名称取消注册VoiceHint监听器
     */
    public void unregisterByPageName(VoiceHintObserver observer, String pageName) {
        if (!TextUtils.isEmpty(pageName) && observer != null) {
            // Two-argument remove deletes the entry only if this same observer is still
            // registered, so a newer observer for the page is kept.
            mPageObservers.remove(pageName, observer);
        }
    }

    /**
     * Returns null for an empty name or for a page that setData has never received.
     */
    public VoiceBarPayload getCacheHintPayloadByName(String pageName){
        VoiceBarPayload payload = null;
        if (!TextUtils.isEmpty(pageName)){
            payload = mPageHintPayload.get(pageName);
        }
        return payload;
    }

    /**
     * 提供给其它模块请求新的VoiceHint数据
     */
    public void getVoiceHintData(String pageName, JSONArray mediaResources) {
        Logs.i(TAG, "getVoiceHintData pageName=" + pageName);
        // A null name is rejected here; an empty name gets through but run returns early.
        if(pageName==null){return;}

        // Drops a request that is still queued, so quick repeated calls collapse into the latest
        // one.
        if (mTimerRunnable != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        mTimerRunnable = new GetVoiceHintRunnable(pageName,mediaResources);
        mHandler.post(mTimerRunnable);
    }

    /**
     * Sends one hint refresh request for pageName when run on the main looper.
     */
    public class GetVoiceHintRunnable implements Runnable {
        private final String pageName;
        private JSONArray mediaResources;
        public GetVoiceHintRunnable(String pageName) {
            this.pageName = pageName;
        }

        public GetVoiceHintRunnable(String pageName, JSONArray mediaResources) {
            this.pageName = pageName;
            this.mediaResources = mediaResources;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(pageName)) {
                return;
            }

            Logs.e(TAG, "onUploadEvent pageName: " + pageName + ", clientContexts: ");
            String clientContexts;
            try {
                clientContexts = createDefaultClientContext(pageName);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Logs.e(TAG, "ClientContexts: " + clientContexts);

            // Reports the page to the assistant framework as a HintsRefreshExpected event, with
            // the client context built below.
            AssistantApi.getEventHandler().uploadEvent(
                    "ai.dueros.device_interface.extensions.voice_bar",
                    "HintsRefreshExpected",
                    "",
                    "",
                    clientContexts
            );

            // After the upload, removes any further queued posts of the current mTimerRunnable.
            if(mTimerRunnable != null) {
                mHandler.removeCallbacks(mTimerRunnable);
            }
        }
    }

    /**
     * 动态生成ClientContext的结构
     * @param pageName 页面名称
     * @return ClientContext的JSON字符串
     * @throws JSONException
     */
    private String createDefaultClientContext( String pageName) throws JSONException {
        // For page "ScreenDream" this yields
        // {"header":{"namespace":"ai.dueros.device_interface.extensions.voice_bar","name":"ViewState"},"payload":{"pageName":"ScreenDream"}}.
        JSONObject clientContext = new JSONObject();
        JSONObject clientContextHeader = new JSONObject();
        JSONObject clientContextPayload = new JSONObject();
        clientContextHeader.put("namespace", "ai.dueros.device_interface.extensions.voice_bar");
        clientContextHeader.put("name", "ViewState");
        clientContextPayload.put("pageName", pageName);
        clientContext.put("header", clientContextHeader);
        clientContext.put("payload", clientContextPayload);
        return clientContext.toString();
    }

}
