/*
 * Turns voice-assistant live-TV directives, which switch by channel number, step up or down, or
 * switch by channel name, into either a launch of LivePlayerActivity or a broadcast to it. A
 * channel list fetched over HTTP is cached in liveTVS and used to check that a requested number is
 * within range or that a name exists. When the cache is empty, the request is handed to
 * getLiveTVList, whose response callback refills the cache, repeats the check and dispatches.
 * dealLiveData makes the final choice between starting the activity and sending the
 * LIVE_PRG_CHANGE broadcast.
 */
package com.rennolix.wanchuan.iptv3.directive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.live.TVLiveDirectiveHandler;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.WebSocketRecvDataBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class XTVLiveDirectiveHandler extends TVLiveDirectiveHandler {
    /**
     * Used to start the live activity, send broadcasts, read string resources and get the MAC
     * address for the list request.
     */
    private final Context mContext;
    /**
     * Supplies the base URL for the GetLiveTV request.
     */
    private final IptvSP mIptvSP;
    /**
     * Only getLiveTVList's response callback writes to this list. Each successful fetch
     * replaces whatever is already cached.
     */
    List<LiveTV> liveTVS = Collections.synchronizedList(new ArrayList<>());


    /**
     * Passing null to getLiveTVList only fills the cache and switches nothing; the request is
     * asynchronous, so the cache may still be empty when the first directive arrives.
     */
    public XTVLiveDirectiveHandler(Context context) {
        super();
        mContext = context;
        mIptvSP = new IptvSP(context);
        getLiveTVList(null);
    }

    /**
     * "+1" becomes control type 1 and "-1" becomes type 2, both with value "1"; any other text
     * becomes type 4 with the number as its value, after a range check against the cached list.
     */
    @Override
    protected void handleSwitchChannelByNumber(Directive result, DirectiveHandlerCallback callback) {
        try {
            WebSocketRecvDataBean webSocketRecvDataBean = null;
            String channelNumber = result.payload.getString("channelNumber");
            if (channelNumber != null && !channelNumber.contentEquals("")) {
                if (channelNumber.contentEquals("+1")) {
                    webSocketRecvDataBean = new WebSocketRecvDataBean("1", 1, "1");
                } else if (channelNumber.contentEquals("-1")) {
                    webSocketRecvDataBean = new WebSocketRecvDataBean("1", 2, "1");
                } else {
                    //根据频道号换台 WebSocketRecvDataBean control_type为4
                    webSocketRecvDataBean = new WebSocketRecvDataBean("1", 4, channelNumber);
                    if (liveTVS != null && liveTVS.size() != 0) {
                        try {
                            // Example: with 50 cached channels, "50" goes on to dispatch and "51"
                            // returns silently; text that is not a number throws, is caught, and
                            // returns without dispatch.
                            if (Integer.parseInt(channelNumber) > liveTVS.size()) {
                                //待切换的频道号大于liveTVS的个数 --> 对应的频道号不存在,无法切换
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // Fetches the list and lets the callback re-check the number and switch,
                        // as the name path does.
                        getLiveTVList(webSocketRecvDataBean);
                        return;
                    }
                }
            }
            // For an empty channel number the bean is still null here, so this call throws and the
            // outer catch absorbs it, leaving nothing dispatched.
            dealLiveData(webSocketRecvDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The early returns above skip this log, so it appears only when the method reaches its
        // end.
        Log.e("----", "换台控制 通过频道号换台！-------------- result=== " + result);
    }

    @Override
    protected void handleSwitchChannelByName(Directive result, DirectiveHandlerCallback callback) {
        Log.e("----", "换台控制 通过电视台名称换台！-------------- result=== " + result);


        // An empty payload only opens the live page, with an int 0 as dest_prg_info, and does
        // nothing if the live page is already showing.
        if (result.payload == null || result.payload.toString().contentEquals("{}")) {
            if (!BaseApplication.getInstance().isInLivePrgPage()) {
                Intent intent = new Intent(mContext, LivePlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dest_prg_info", 0);
                mContext.startActivity(intent);
            }
        } else {
            try {
                String channelName = result.payload.getString("channelName");
                // A name switch reuses control type 4, the same type as a number switch, with the
                // name as the value.
                WebSocketRecvDataBean webSocketRecvDataBean = new WebSocketRecvDataBean("1", 4, channelName);
                Log.e("----", "XTVLiveDirectiveHandler 换台控制 通过电视台名称换台！-------------- 开始匹配！节目名称：prgName ==  " + webSocketRecvDataBean.getValue());
                if (liveTVS != null && liveTVS.size()> 0){
                    Log.e("----", "XTVLiveDirectiveHandler 1111111 换台控制 通过电视台名称换台！-------------- 开始匹配！节目名称：prgName ==  " + webSocketRecvDataBean.getValue());
                    if (matchingLivePrg(webSocketRecvDataBean.getValue())) {
                        Log.e("----", "XTVLiveDirectiveHandler 换台控制 通过电视台名称换台！-------------- 匹配成功！节目名称：prgName ==  "+channelName);
                        dealLiveData(webSocketRecvDataBean);
                    } else {
                        Log.e("----", "XTVLiveDirectiveHandler 换台控制 通过电视台名称换台！-------------- 匹配失败！节目名称：prgName ==  "+channelName);
                        // The toast is posted to the main looper, and the channel name fills
                        // argument 0 of the no_program pattern.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(()-> {
                            Toast.makeText(mContext,MessageFormat.format(mContext.getResources().getString(R.string.no_program),channelName),Toast.LENGTH_SHORT).show();
                        });

                    }
                }else {
                    Log.e("----", "XTVLiveDirectiveHandler 换台控制 通过电视台名称换台！-------------- 匹配失败！直播节目列表无数据或为空！！！ 节目名称：prgName ==  " + channelName);
                    // With no cached list, the name is matched later in the fetch callback, which
                    // shows the same toast if the name is not found.
                    getLiveTVList(webSocketRecvDataBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Compares the name exactly and case-sensitively with each cached LiveTV name. It holds the
     * list's lock while iterating, because a synchronized list needs manual locking for iteration
     * and the fetch callback may replace its contents at the same time.
     */
    private boolean matchingLivePrg(String prgName) {
        Log.e("----",
                "XTVLiveDirectiveHandler 222222 换台控制 通过电视台名称换台！-------------- 开始匹配！节目名称：prgName ==  " + prgName);
        synchronized (liveTVS) {
            for (LiveTV liveTV : liveTVS) {
                Log.e("----",
                        "XTVLiveDirectiveHandler 222222 换台控制 通过电视台名称换台！-------------- 开始匹配！待匹配节目列表：节目名称： ==  " + liveTV.getName());
                if (prgName.contentEquals(liveTV.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on type "1", the type that every bean built in this class carries. Type 4 starts
     * LivePlayerActivity when the live page is not showing and otherwise broadcasts; types 1 and 2
     * are only broadcast and never start the activity.
     */
    private void dealLiveData(WebSocketRecvDataBean dataBean) {
        if (dataBean.getType().contentEquals("1")) {
            Log.e("--", "XTVLiveDirectiveHandler -----语音控制直播----  dealLiveData ");
            if (dataBean.getControl_type() == 4) {
                if (!BaseApplication.getInstance().isInLivePrgPage()) {
                    Log.e("--", "XTVLiveDirectiveHandler -----语音控制直播----  dealLiveData 切到指定频道,未在直播页面时直接启动直播Activity");
                    Intent intent = new Intent(mContext, LivePlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dest_prg_info", dataBean.getValue());
                    mContext.startActivity(intent);
                } else {
                    Log.e("--", "XTVLiveDirectiveHandler -----语音控制直播----  dealLiveData 切到指定频道,在直播页面时直接广播通知切台");
                    sendRroadcastData(dataBean.getControl_type(), dataBean.getValue());
                }
            } else {
                Log.e("--", "XTVLiveDirectiveHandler -----语音控制直播----  dealLiveData 频道加、减、回到上一次频道以及退出直播,发广播通知直播Activity,不做强制启动");
                sendRroadcastData(dataBean.getControl_type(), dataBean.getValue());
            }
        }
    }

    /**
     * The broadcast carries the control type as the int extra dest_prg and the number, name or "1"
     * as the string extra dest_prg_info.
     */
    private void sendRroadcastData(int control_type, String value) {
        Intent intent = new Intent();
        intent.setAction("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE");
        intent.putExtra("dest_prg", control_type);
        intent.putExtra("dest_prg_info", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * Requests the list for package "-1" and this device's MAC; a non-null bean asks the callback
     * to switch once the list arrives.
     */
    private void getLiveTVList(WebSocketRecvDataBean webSocketRecvDataBean) {
        String url = mIptvSP.getUrl("GetLiveTV") + "?packageId=" + "-1" + "&mac=" + IptvUtil.getMacAddress(mContext);
        Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList() url === " + url);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList() onFailure() IOException");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseText = response.body().string();
                    // Gson parses the whole body as a JSON array of LiveTV; a body of another
                    // shape throws into the catch below.
                    List<LiveTV> liveTVList = new Gson().fromJson(responseText, new TypeToken<List<LiveTV>>() {
                    }.getType());
                    Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList()  onResponse() before match liveTV prgs ");
                    // An empty or null result keeps the previous cache and drops any pending
                    // switch.
                    if (liveTVList != null && liveTVList.size() > 0) {
                        Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList()  onResponse() before match liveTV liveTVS>0 and liveTVS.size=== "+liveTVList.size());
                        // Clear and addAll run under one lock, so matchingLivePrg never iterates a
                        // half-filled list.
                        synchronized (liveTVS) {
                            liveTVS.clear();
                            liveTVS.addAll(liveTVList);
                        }
                        if (webSocketRecvDataBean != null) { //匹配频道号及电视台名称 开始直播 webSocketRecvDataBean == null 只赋值不做匹配
                            // This integer test sends the value either to the number path or to
                            // the name path.
                            if (WebSocketRecvDataBean.isIntegerValue(webSocketRecvDataBean.getValue())) {
                                Log.e("----", "XTVLiveDirectiveHandler 换台控制 getLiveTVList()  通过频道号换台！--------------");
                                // This bound uses the size of the freshly fetched list, which
                                // now replaces the cache.
                                if (Integer.parseInt(webSocketRecvDataBean.getValue()) <= liveTVList.size()) {
                                    // Example: with 30 fetched channels, "12" is dispatched and
                                    // "31" is dropped without any message.
                                    dealLiveData(webSocketRecvDataBean);
                                }
                            } else {
                                Log.e("----", "XTVLiveDirectiveHandler 换台控制getLiveTVList() 通过电视台名称换台！-------------- 开始匹配！节目名称：prgName ==  " + webSocketRecvDataBean.getValue());
                                if (matchingLivePrg(webSocketRecvDataBean.getValue())) {
                                    Log.e("----", "XTVLiveDirectiveHandler 换台控制换台控制getLiveTVList() 通过电视台名称换台！-------------- 匹配成功！节目名称：prgName ==  " + webSocketRecvDataBean.getValue());
                                    dealLiveData(webSocketRecvDataBean);
                                } else {
                                    Log.e("----", "XTVLiveDirectiveHandler 换台控制换台控制getLiveTVList() 通过电视台名称换台！-------------- 匹配失败！节目名称：prgName ==  " + webSocketRecvDataBean.getValue());
                                    // The toast is posted to the main looper, where toasts are
                                    // shown, rather than raised from the HTTP callback.
                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(()-> {
                                        Toast.makeText(mContext,MessageFormat.format(mContext.getResources().getString(R.string.no_program),webSocketRecvDataBean.getValue()),Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }
                        }
                    } else {
                        Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList()  onResponse()  liveTVS=0 or liveTVS=null");
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions from dispatch end here, and nothing more is
                    // dispatched for this request.
                    Log.e("----", "XTVLiveDirectiveHandler ------ getLiveTVList()  onResponse()  Exception!!");
                    e.printStackTrace();
                }
            }
        });
    }
}
