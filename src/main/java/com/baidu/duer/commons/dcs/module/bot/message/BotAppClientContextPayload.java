/*
 * Turns a JSON object's "apps" array into a list of package-name and state pairs for reporting app
 * state. The String constructor parses the text and delegates to the JSONObject constructor, which
 * skips any malformed entry.
 */
package com.baidu.duer.commons.dcs.module.bot.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向云端反馈应用的前后台状态以及包名
 */

public class BotAppClientContextPayload extends Payload {
    private List<AppModel> apps = new ArrayList<>();

    public BotAppClientContextPayload() {
    }

    public BotAppClientContextPayload(JSONObject payload) {
        // A null object or a missing "apps" array leaves the list empty.
        if (payload != null) {
            JSONArray appsArray = payload.optJSONArray("apps");
            if (appsArray != null) {
                for (int i = 0; i < appsArray.length(); i++) {
                    try {
                        // An element that is not an object or lacks packageName or state throws
                        // here and is skipped; for [{"packageName":"a","state":"x"},{"state":"y"}]
                        // only the first becomes an AppModel.
                        JSONObject appObj = appsArray.getJSONObject(i);
                        AppModel appModel = new AppModel(
                                appObj.getString("packageName"),
                                appObj.getString("state"));

                        apps.add(appModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public BotAppClientContextPayload(String payload) throws JSONException {
        // Unlike entry errors, invalid JSON text is not caught here and reaches the caller.
        this(new JSONObject(payload));
    }

    public List<AppModel> getApps() {
        return apps;
    }

    public void setApps(List<AppModel> apps) {
        this.apps = apps;
    }

    /**
     * 通用APP ClientContext对象抽象
     */
    public static final class AppModel implements Serializable {

        public String packageName;
        public String state;

        /**
         * 构造函数
         *
         * @param packageName 包名
         * @param state 当前状态
         */
        public AppModel(String packageName, String state) {
            this.packageName = packageName;
            this.state = state;
        }
    }
}
