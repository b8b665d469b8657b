/*
 * Builds the JSON context string handed to skills, made of a general-utterance flag, a list of
 * hyperlink utterances and a string-to-string custom data object. Callers fill a payload through
 * setCustomData, disableGeneralUtterances and either addHyperUtterance overload, then call
 * toString to serialize it. Each HyperUtterance checks and trims its own utterances when it is
 * constructed, so the outer class only enforces the limit on how many entries there are.
 */
package com.baidu.duer.services.tvservice.custom.interaction;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制Context给技能消费
 */
public class CustomInteractionContextPayload {
    private static final String ENABLE_GENERAL_UTTERANCES = "enableGeneralUtterances";
    private static final String HYPER_UTTERANCES = "hyperUtterances";
    private static final String CUSTOM_DATA = "customData";
    private static final String TAG = CustomInteractionContextPayload.class.getSimpleName();
    /**
     * The check runs before each add, so the list holds at most 100 entries: with 99 stored the
     * next add succeeds, and with 100 stored it throws.
     */
    private static final int MAX_HYPER_UTTERANCES = 100;
    private static final int MAX_UTTERANCES = 10;
    private static final int MAX_UTTERANCE_LENGTH = 16;

    /**
     * true：开启（默认）
     * false：禁用通用语句
     */
    private boolean enableGeneralUtterances = true;
    private final List<HyperUtterance> hyperUtterances = new ArrayList<>();
    /**
     * Keys serialize in insertion order as long as this default LinkedHashMap is kept.
     */
    private Map<String, String> customDataMap = new LinkedHashMap<>();

    /**
     * 定制Context内自定义数据内容
     *
     * @param customDataMap 自定义数据内容
     */
    public void setCustomData(Map<String, String> customDataMap) {
        if (customDataMap == null) {
            return;
        }
        // The caller's map itself is kept, so later changes to it still show up in toString. A
        // null argument leaves the previous map in place.
        this.customDataMap = customDataMap;
    }

    /**
     * 禁用通用语句
     */
    public void disableGeneralUtterances() {
        enableGeneralUtterances = false;
    }

    /**
     * 添加超链语句
     *
     * @param url        点击超链时，处理时需要的指令
     * @param utterances 超链语句
     * @param type       type自定义类型
     * @param params     超链携带的参数
     */
    public void addHyperUtterance(String url, List<String> utterances, String type,
                                  HashMap<String, String> params) {
        if (hyperUtterances.size() >= MAX_HYPER_UTTERANCES) {
            throw new IllegalArgumentException("hyperUtterances size must <= " + MAX_HYPER_UTTERANCES
                    + " , now is " + hyperUtterances.size());
        }
        // An empty list is substituted because the HyperUtterance constructor calls addAll on it.
        // With an empty list the entry then needs a non-empty type, or construction throws.
        if (utterances == null) {
            utterances = new ArrayList<>();
        }
        HyperUtterance hp = new HyperUtterance(url, utterances, type, params);
        hyperUtterances.add(hp);
    }


    public void addHyperUtterance(HyperUtterance hyperUtterance) {
        if (hyperUtterances.size() >= MAX_HYPER_UTTERANCES) {
            throw new IllegalArgumentException("hyperUtterances size must <= " + MAX_HYPER_UTTERANCES + " , now is " + hyperUtterances.size());
        }
        // Unlike the other overload, the entry is stored as given, with no null check here.
        hyperUtterances.add(hyperUtterance);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ENABLE_GENERAL_UTTERANCES, enableGeneralUtterances);
            JSONArray array = new JSONArray();
            // The array is attached before it is filled. The object holds that same array
            // instance, so entries put in the loop still end up in the output.
            jsonObject.put(HYPER_UTTERANCES, array);
            for (HyperUtterance utterance : hyperUtterances) {
                array.put(utterance.toJSONObject());
            }
            JSONObject customDataObj = new JSONObject();
            for (String key : customDataMap.keySet()) {
                customDataObj.put(key, customDataMap.get(key));
            }
            jsonObject.put(CUSTOM_DATA, customDataObj);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    /***
     * 定制上下文，超链语句，包含type、params、url、utterances四个字段
     */
    public static class HyperUtterance {
        private static final String URL = "url";
        private static final String UTTERANCES = "utterances";
        private static final String TYPE = "type";
        private static final String PARAMS = "params";

        /**
         * 超链点击后，处理时需要的指令
         */
        public String mUrl;

        /**
         * 超链语句数组
         */
        public List<String> mUtterances = new ArrayList<>();

        /**
         * 超链类型
         */
        public String mType;

        /**
         * 超链语句对应的type类型对应的参数
         */
        public HashMap<String, String> mParams;

        public HyperUtterance(String url, List<String> utterances, String type,
                              HashMap<String, String> params) {
            mUrl = url;
            // Copies the entries into this object's own list, so the argument must not be null.
            mUtterances.addAll(utterances);
            mType = type;
            // A missing params map becomes an empty one, so toJSONObject can iterate it without a
            // null check.
            mParams = params == null ? new LinkedHashMap<String, String>() : params;
            checkParamsValid();
        }

        /**
         * Throws when both type and utterances are empty. Otherwise it cuts the list to its first
         * 10 entries, cuts each utterance to 16 characters, then drops null or empty ones. Because
         * the count cut runs first, 12 utterances whose first is empty leave 9.
         */
        private void checkParamsValid() {
            if (TextUtils.isEmpty(mType) && mUtterances.isEmpty()) {
                throw new IllegalArgumentException("type or utterances can not both null.");
            }
            if (mUtterances.size() > MAX_UTTERANCES) {
                mUtterances = mUtterances.subList(0, MAX_UTTERANCES);
                Logs.e(TAG, "utterances count must <= " + MAX_UTTERANCES + ".");
            }
            List<String> validUtterances = new ArrayList<>();
            for (int i = 0; i < mUtterances.size(); i++) {
                String utterance = mUtterances.get(i);
                if (utterance != null && utterance.length() > MAX_UTTERANCE_LENGTH) {
                    utterance = utterance.substring(0, MAX_UTTERANCE_LENGTH);
                    Logs.e(TAG, "utterance length must <= " + MAX_UTTERANCE_LENGTH + "." + "-------------------------------");
                }
                if (TextUtils.isEmpty(utterance)) {
                    Logs.e(TAG, "utterance can not be null." + "---------------------------------");
                } else {
                    validUtterances.add(utterance);
                }
            }
            mUtterances.clear();
            mUtterances.addAll(validUtterances);
        }

        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null url or type leaves that key out, since org.json put with a null value
                // removes the name.
                jsonObject.put(URL, mUrl);
                JSONArray array = new JSONArray();
                for (String utterance : mUtterances) {
                    array.put(utterance);
                }
                jsonObject.put(UTTERANCES, array);
                jsonObject.put(TYPE, mType);
                JSONObject params = new JSONObject();
                for (String key : mParams.keySet()) {
                    params.put(key, mParams.get(key));
                }
                jsonObject.put(PARAMS, params);
            } catch (JSONException e) {
                Logs.e(TAG, e.getMessage());
            }
            return jsonObject;
        }
    }
}
