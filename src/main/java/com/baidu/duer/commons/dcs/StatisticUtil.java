/*
 * Records one speed-test flow per rendered card through CES. beginRenderFlow opens the flow and
 * builds its ContentData. setRenderCard or setRenderExtendDirective then resets the per-card
 * counters and marks the directive's arrival, and the set* markers add timestamp keys to the open
 * flow. The flow is reported once the card's first screen is done: at once from reportView when
 * the card has no images, or when reportImageView or increaseReloadedImageCount counts up to the
 * card's image total. All state lives in the one shared instance, and every marker is skipped
 * while no flow handle is held.
 */
package com.baidu.duer.commons.dcs;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.dcs.ces.CES;
import com.baidu.duer.dcs.ces.ContentData;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticUtil {

    private StatisticUtil() {
    }

    private static final String TAG = "StatisticUtil";
    //天气卡的图片数量上限
    public static final int SLIDE_IMAGE_THRESHOLD_FOR_RENDER_WEATHER = 6;
    //卡片统计的图片数量上限
    private static final int SLIDE_IMAGE_THRESHOLD = 7;


    /**
     * Returns the shared instance, which is created lazily: the holder class is initialised on the
     * first call, and JVM class initialisation ensures exactly one instance is built even with
     * concurrent callers.
     */
    public static StatisticUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final StatisticUtil INSTANCE = new StatisticUtil();
    }


    private DCSStatisticsImpl getDCSStatisticsImpl() {
        return DCSStatisticsImpl.getInstance();
    }

    public static final int REQUEST_TYPE_1 = 1;
    public static final int REQUEST_TYPE_2 = 2;
    public static final int REQUEST_TYPE_3 = 3;

    /**
     * STATISTIC_TYPE is the flow type passed to CES.beginFlow, and SDK_FROM is written into every
     * flow's business-from field.
     */
    public static final String STATISTIC_TYPE = "4004";
    public static final String SDK_FROM = "android_tv_sdk";

    /**
     * Handle of the open CES flow. A value of 0 means no flow is open, either because none was
     * begun or because CES.beginFlow returned 0, and every marker method checks for 0 before
     * calling CES.
     */
    private int flowHandle;
    //当前指令的时间戳，用于匹配图片渲染上报
    public long duerResultT;
    /**
     * These three hold the ids from the latest beginRenderFlow call, and they are set even when no
     * flow could be opened.
     */
    private String mRequestType = "";
    private String mDialogRequestId = "";
    private String mMessageId = "";
    /**
     * Payload that reportFlow appends to the flow; it is rebuilt only when a flow handle was
     * obtained.
     */
    private ContentData data;
    private int renderedImageCount;// 已渲染完成的图片数量
    private int imageAmountOfCurrentCard;//当前卡片包含的图片数量
    private int reloadedImageCount;//页面打回重刷次数

    public String getRequestType() {
        return mRequestType;
    }

    public String getDialogRequestId() {
        return mDialogRequestId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    //页面打回重刷
    public void increaseReloadedImageCount() {
        // Each call counts one reload. When reloads reach the card's image total, the first screen
        // is treated as finished; for example, a card with 3 images reports on the third call.
        // With a total of 0, the first call makes the count 1, so this path never fires and
        // reportView must close the flow.
        reloadedImageCount++;
        if (reloadedImageCount == imageAmountOfCurrentCard) {//重刷所有图片
            setFirstScreenEnd();
            reportFlow();
        }
    }

    /**
     * Clears the counters and the matching timestamp, so image reports from an earlier card stop
     * matching and the counts start again from zero.
     */
    private void resetRenderStatics() {
        duerResultT = 0;
        renderedImageCount = 0;
        reloadedImageCount = 0;
        imageAmountOfCurrentCard = 0;
        Log.i(TAG, "resetRenderStatics");
    }

    //使用指定的时间戳记录指令到达
    public void setRenderCard(String jsonType, long duerResultTime) {
        Log.i("SpeedTest", "renderExtendDirective,receiveDirectiveTime :" + duerResultTime);
        // The image count stays 0 after this reset, so a later reportView finishes the flow at
        // once.
        resetRenderStatics();

        this.duerResultT = duerResultTime;
        setReceiveDirective(jsonType, this.duerResultT);
        Logs.d("SpeedTest", "end of setRenderExtendDirective");

    }

    //文本指令解析
    public void setRenderCard(String jsonType, RenderCardPayload payload) {

        // A null or empty type skips the card entirely, which leaves the previous card's counters
        // and timestamp in place.
        if (TextUtils.isEmpty(jsonType)) {
            return;
        }

        resetRenderStatics();
        // The current time becomes the identifier that reportImageView must receive back before it
        // counts an image.
        duerResultT = System.currentTimeMillis();
        Log.i("time", "duer_result :" + duerResultT);
        setImageAmountOfCurrentCard(payload);
        setReceiveDirective(jsonType, duerResultT);
        // Unlike the two other entry points, this one also adds the parsed and render-start
        // markers right away.
        setDirectiveParsed();
        setRenderStart();
    }

    //扩展指令解析
    public void setRenderExtendDirective(String jsonType, int imageCount,
                                         long receiveDirectiveTime) {

        Log.i("SpeedTest", "renderExtendDirective,receiveDirectiveTime :" + receiveDirectiveTime);
        resetRenderStatics();

        duerResultT = receiveDirectiveTime;
        // The caller's count is stored as given, without the cap of 7 that is applied to counts
        // taken from a payload.
        setImageAmountOfCurrentCard(imageCount);
        setReceiveDirective(jsonType, receiveDirectiveTime);
        Logs.d("SpeedTest", "end of setRenderExtendDirective");
    }

    public void beginRenderFlow(String messageId, String dialogRequestId, int msgTypeCode) {

        // An earlier flow that was never ended is closed before its handle is overwritten, so at
        // most one flow is open at a time.
        if (flowHandle != 0) {
            CES.endFlow(flowHandle);
            flowHandle = 0;
        }

        mMessageId = messageId;
        mDialogRequestId = dialogRequestId;
        mRequestType = msgTypeCode + "";

        flowHandle = CES.beginFlow(STATISTIC_TYPE);
        // When CES gives no handle, data keeps the previous flow's content, but markers and
        // reportFlow do nothing because they check the handle.
        if (flowHandle == 0) {
            return;
        }

        data = new ContentData();
        data.mBusinessFrom = SDK_FROM;

        data.mEventValue = msgTypeCode + "";
        // Appending "" turns a null dialog id into the string "null" instead of storing null.
        data.mEventFlag = dialogRequestId + "";

        JSONObject json = new JSONObject();
        try {
            json.put("message_id", messageId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.mExtension = json;
    }


    /**
     * Overload that passes the current wall-clock time as the arrival time.
     */
    public void setReceiveDirective(String name) {
        setReceiveDirective(name, System.currentTimeMillis());
    }

    //指令到达
    public void setReceiveDirective(String name, long receiveDirectiveTime) {
        if (flowHandle != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("event_value", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logs.d("MuseSpeedTest", "duer_directive_name:" + name);
            // The directive name is serialised at this point and sent as the event value.
            CES.addInFlowOnEventList(flowHandle,
                    "duer_directive_name", json.toString());
            Logs.d("MuseSpeedTest", "app_result_received_t:" + System
                    .currentTimeMillis());
            // The received key is added as flow content after the directive-name event.
            CES.addInFlowOnContent(flowHandle, "app_result_received_t");
        }
    }

    //解析指令结束
    public void setDirectiveParsed() {
        if (flowHandle != 0) {
            Logs.d("MuseSpeedTest", "app_result_parsed_t:" + System
                    .currentTimeMillis());
            CES.addInFlowOnContent(flowHandle, "app_result_parsed_t");
        }
    }

    //渲染开始
    public void setRenderStart() {
        if (flowHandle != 0) {
            Logs.d("MuseSpeedTest", "app_render_start_t:" + System.currentTimeMillis());
            CES.addInFlowOnContent(flowHandle, "app_render_start_t");
        }
    }

    public void setSwanExecuted() {
        if (flowHandle != 0) {
            CES.addInFlowOnContent(flowHandle, "app_swan_done_t");
        }
    }

    //渲染完毕
    public void setRenderEnd() {
        if (flowHandle != 0) {
            Logs.d("MuseSpeedTest", "app_render_end_t:" + System.currentTimeMillis());
            CES.addInFlowOnContent(flowHandle, "app_render_end_t");
        }
    }

    public void setFirstScreenEnd() {
        if (flowHandle != 0) {
            Logs.d("MuseSpeedTest", "app_first_screen_end_t:" + System
                    .currentTimeMillis());
            CES.addInFlowOnContent(flowHandle, "app_first_screen_end_t");
        }
    }

    /**
     * Called from reportView, reportImageView and increaseReloadedImageCount, each of which calls
     * setFirstScreenEnd first, so the first-screen marker is added before the flow ends.
     */
    public void reportFlow() {
        if (flowHandle == 0) {
            return;
        }
        // data is non-null whenever the handle is non-zero, because beginRenderFlow builds it
        // right after getting a non-zero handle.
        CES.addInFlowOnContent(flowHandle, data.toJsonString());
        CES.endFlowNewWithDuration(flowHandle);
    }

    private void setImageAmountOfCurrentCard(int imageCount) {
        imageAmountOfCurrentCard = imageCount;
    }

    public void setImageAmountOfCurrentCard(RenderCardPayload payload) {

        // A null payload or type counts as no images, so reportView can close the flow.
        if (payload == null || payload.type == null) {
            imageAmountOfCurrentCard = 0;
            return;
        }

        switch (payload.type) {
            // Counts list entries up to SLIDE_IMAGE_THRESHOLD, but only if the first entry has a
            // src; for example, 10 entries give 7 and 4 entries give 4. When the first entry is
            // null or has no src, the count is left unchanged, which is 0 when called right after
            // the reset in setRenderCard.
            case ImageListCard:
                if (payload.imageList == null || payload.imageList.size() == 0) {
                    imageAmountOfCurrentCard = 0;
                } else {
                    if (payload.imageList.get(0) != null) {
                        if (!TextUtils.isEmpty(payload.imageList.get(0).src)) {
                            imageAmountOfCurrentCard = Math.min(payload.imageList.size(), SLIDE_IMAGE_THRESHOLD);
                        }

                    }
                }
                break;
            // Same rule as ImageListCard, but it checks the image of the first list item.
            case ListCard:
                if (payload.list == null || payload.list.size() == 0) {
                    imageAmountOfCurrentCard = 0;
                } else {
                    if (payload.list.get(0) != null) {
                        RenderCardPayload.ImageStructure image = payload.list.get(0).image;
                        if (image != null && !TextUtils.isEmpty(image.src)) {
                            imageAmountOfCurrentCard = Math
                                    .min(payload.list.size(), SLIDE_IMAGE_THRESHOLD);
                        }
                    }
                }
                break;
            // A single image counts as 1 only when it has a src.
            case StandardCard:
                if (payload.image == null) {
                    imageAmountOfCurrentCard = 0;
                } else {
                    if (TextUtils.isEmpty(payload.image.src)) {
                        imageAmountOfCurrentCard = 0;
                    } else {
                        imageAmountOfCurrentCard = 1;
                    }
                }
                break;
            case TextCard:
                imageAmountOfCurrentCard = 0;
                break;
            // Any other card type leaves the count unchanged.
            default:
                break;
        }
        Log.i(TAG, "imageAmountOfCurrentCard :" + imageAmountOfCurrentCard);
    }

    public void reportView() {
        // Cards that have images are reported from the image callbacks instead, so this only
        // closes flows for cards whose count is 0.
        if (imageAmountOfCurrentCard == 0) {//确定没有图片
            Log.i("time", "reportView");
            setFirstScreenEnd();
            reportFlow();
        }
    }

    public void reportImageView(long renderTime, long identifierTime) {
        // A report carrying a timestamp other than the current card's belongs to an earlier card
        // and is dropped without being counted.
        if (identifierTime != duerResultT) {
            Logs.d(TAG, "identifierTime not equal duerResultT");
            return;
        }

        renderedImageCount++;
        Log.i("time", "renderedImageCount :" + renderedImageCount);
        // Exact equality reports once; for example, with a total of 3 the third matching report
        // ends the flow, and a fourth makes the count 4, which no longer matches.
        if (renderedImageCount == imageAmountOfCurrentCard) {
            setFirstScreenEnd();
            reportFlow();
        }
    }
}
