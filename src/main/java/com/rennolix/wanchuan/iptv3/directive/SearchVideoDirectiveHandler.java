/*
 * Handles the assistant's SearchVideo directive for video on demand. A payload with a title, plus
 * an optional season, starts a keyword search on the GetVod endpoint. The handler then picks the
 * result whose localized name equals the spoken text, fetches that item's stream URLs from
 * GetVodUrl and launches a player. A payload with a category, or an empty payload, opens the VOD
 * list screen unless it is already showing. Both network steps run asynchronously, so handle
 * returns true at once and the results arrive in callbacks.
 */
package com.rennolix.wanchuan.iptv3.directive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNameHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.vod.VodNewActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodPlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodPlayerIjkActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.VideoPosterBean;
import com.rennolix.wanchuan.iptv3.bean.VodVideoBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchVideoDirectiveHandler implements DirectiveNameHandler {
    private final Context mContext;
    private final IptvSP mIptvSP;

    public SearchVideoDirectiveHandler(Context context) {
        mContext = context;
        mIptvSP = new IptvSP(context);
    }

    @Override
    public boolean handle(Directive result, DirectiveHandlerCallback directiveHandlerCallback) throws DuerException {
        Log.e("----", "SearchVideoDirectiveHandler 点播控制！-------------- result=== " + result);

        // Other directive names are skipped but still reported as handled by returning true.
        if (!result.name.contentEquals("SearchVideo")) {
            return true;
        }
        // A null payload does nothing at all.
        if (result.payload != null) {
            // Compares the serialized text; an empty JSON object means "open the list page".
            if (!result.payload.toString().contentEquals("{}")) {
                try {
                    // These are substring tests on the serialized JSON, not key lookups. If "name"
                    // appears only in a value, getString throws and the name search is
                    // skipped.
                    if (result.payload.toString().contains("name")) {
                        try {
                        // The season is appended with no separator, so name "X" and seasonNumber
                        // "3" search for "X3", and results must match that exact string.
                        String vodName = "" + result.payload.getString("name");
                        if (result.payload.toString().contains("seasonNumber")) {
                            String season = result.payload.getString("seasonNumber");
                            vodName += season;
                        }
                        getSearchVideoData(vodName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Checked independently of the name branch, so a payload with both a name and
                    // a category runs a search and also opens the list.
                    if (result.payload.toString().contains("category")) {
                        // Avoids stacking a second list activity. FLAG_ACTIVITY_NEW_TASK is
                        // required when starting from a non-Activity context.
                        if(!BaseApplication.getInstance().isInVodListPage()){
                            Intent vodIntent = new Intent(mContext, VodNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(vodIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //payload为空就打开的是点播界面
                if(!BaseApplication.getInstance().isInVodListPage()){
                    Intent vodIntent = new Intent(mContext, VodNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(vodIntent);
                }
            }
        }
        return true;

    }

    private void getSearchVideoData(String vodName) {
        String url = mIptvSP.getUrl("GetVod");
        // Uri.encode percent-encodes the keyword, for example turning a space into %20.
        String searchUrl = url + "?keyword=" + Uri.encode(vodName);
        Log.e("----", "SearchVideoDirectiveHandler 点播控制！-------------- serachVod Prg url ==  " + searchUrl);

        HttpUtil.sendOkHttpRequest(searchUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int id = -1;
                String videoName = "";
                Gson gson = new Gson();
                Type type = new TypeToken<List<VideoPosterBean>>() {
                }.getType();
                List<VideoPosterBean> videoPosterLst;
                try {
                    // Malformed JSON ends the search silently, with no toast.
                    videoPosterLst = gson.fromJson(response.body().string(), type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (videoPosterLst != null && videoPosterLst.size() > 0) {
                    if (videoPosterLst != null && videoPosterLst.size() > 0) {
                        for (VideoPosterBean bean : videoPosterLst) {

                            // Language 0 compares name_1, and any other value compares name. The
                            // match is exact and case-sensitive. The loop never breaks, so the
                            // last matching bean wins.
                            if (mIptvSP.getSelectLanguage() == 0) {
                                if (bean.getName_1().contentEquals(vodName)) {
                                    id = bean.getId();
                                    videoName = bean.getName_1();
                                }
                            } else {
                                if (bean.getName().contentEquals(vodName)) {
                                    id = bean.getId();
                                    videoName = bean.getName();
                                }
                            }

                        }

                    }

                    // An id of -1 or an empty name means no exact match. The no_program string is
                    // then formatted with the spoken text and shown through a main-looper Handler.
                    if (id == -1 || videoName.contentEquals("")) {
                        //无对应关键字，则抛出提示 no program data
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(mContext, MessageFormat.format(mContext.getResources().getString(R.string.no_program), vodName), Toast.LENGTH_SHORT).show());
                    } else {
                        getVodData(id, videoName);
                    }

                } else {
                    //无对应关键字，则抛出提示 no program data
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, MessageFormat.format(mContext.getResources().getString(R.string.no_program), vodName), Toast.LENGTH_SHORT).show());
                }

            }
        });
    }

    private void getVodData(int id, String vodName) {
        // vodId travels as a query parameter inside the path handed to getUrl.
        String url = mIptvSP.getUrl("GetVodUrl?vodId=" + id);
        OkGo.<List<VodVideoBean>>get(url)
                .tag(mContext)
                .execute(new AbsCallback<List<VodVideoBean>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<VodVideoBean>> response) {
                        List<VodVideoBean> vodUrls = response.body();
                        if (null != vodUrls && vodUrls.size() > 0) {
                            // Strips null entries before the list reaches the player.
                            vodUrls.removeAll(Collections.singleton(null));
                            Intent intent;
                            if (BaseApplication.getInstance().getSettings().getPlayerFlag() == 1) {
                                intent = new Intent(mContext, VodPlayerIjkActivity.class);
                            } else {
                                //如果是0，或是其他任意值，则执行原播放器
                                intent = new Intent(mContext, VodPlayerActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("vod_program_name", vodName);
                            // Playback starts at the first URL in the list.
                            intent.putExtra("vod_program_index", 0);
                            intent.putParcelableArrayListExtra("vod_program_urls", (ArrayList<? extends Parcelable>) vodUrls);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public List<VodVideoBean> convertResponse(okhttp3.Response response) {

                        // OkGo calls convertResponse before onSuccess; it turns the raw body into
                        // the typed list that onSuccess receives.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<VodVideoBean>>() {
                        }.getType());
                    }

                });
    }
}
