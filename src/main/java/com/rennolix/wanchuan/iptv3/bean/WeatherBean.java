/*
 * Holds a weather response (explain, status and a list of daily DataBean entries) plus one shared
 * static table from condition strings to drawable resource ids. The table is filled once, when the
 * class is first loaded, and is public and mutable. Lookups are by exact string match. An absent
 * key makes Map.get return null, and unboxing that null into an int throws NullPointerException,
 * so callers should check containsKey or use getOrDefault.
 */
package com.rennolix.wanchuan.iptv3.bean;

import com.rennolix.wanchuan.iptv3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WeatherBean {
    /**
     * Static and shared by all instances, and filled by the static block below; entries added or
     * removed at runtime affect every reader.
     */
    public static final Map<String,Integer> WEATHER_FORECAST_STATUS_MAP = new HashMap<>();

    static {
        // Keys must match exactly, since HashMap compares with String.equals, so extra whitespace
        // or a different suffix finds nothing.
        WEATHER_FORECAST_STATUS_MAP.put("晴",R.drawable.icon_taiyang);
        // Several conditions come in pairs with a trailing "d" or "n" that map to separate icons.
        // The bare key without the suffix is not in the table, so the caller must append the
        // suffix before looking up.
        WEATHER_FORECAST_STATUS_MAP.put("多云d",R.drawable.icon_duoyun_d);
        WEATHER_FORECAST_STATUS_MAP.put("多云n",R.drawable.icon_duoyun_n);
        WEATHER_FORECAST_STATUS_MAP.put("阴",R.drawable.icon_yin);
        WEATHER_FORECAST_STATUS_MAP.put("阵雨d",R.drawable.icon_zhenyu_d);
        WEATHER_FORECAST_STATUS_MAP.put("阵雨n",R.drawable.icon_zhenyu_n);
        WEATHER_FORECAST_STATUS_MAP.put("雷阵雨",R.drawable.icon_leizhenyu);
        WEATHER_FORECAST_STATUS_MAP.put("雷阵雨伴有冰雹",R.drawable.icon_leizhenyubanyoubingbao);
        WEATHER_FORECAST_STATUS_MAP.put("雨夹雪",R.drawable.icon_yujiaxue);
        WEATHER_FORECAST_STATUS_MAP.put("小雨",R.drawable.icon_xiaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("中雨",R.drawable.icon_zhongyu);
        WEATHER_FORECAST_STATUS_MAP.put("大雨",R.drawable.icon_dayu);
        WEATHER_FORECAST_STATUS_MAP.put("暴雨",R.drawable.icon_baoyu);
        WEATHER_FORECAST_STATUS_MAP.put("大暴雨",R.drawable.icon_dabaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("特大暴雨",R.drawable.icon_tedabaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("阵雪d",R.drawable.icon_zhenxue_d);
        WEATHER_FORECAST_STATUS_MAP.put("阵雪n",R.drawable.icon_zhenxue_n);
        WEATHER_FORECAST_STATUS_MAP.put("小雪",R.drawable.icon_xiaoxue);
        WEATHER_FORECAST_STATUS_MAP.put("中雪",R.drawable.icon_zhongxue);
        WEATHER_FORECAST_STATUS_MAP.put("大雪",R.drawable.icon_daxue);
        WEATHER_FORECAST_STATUS_MAP.put("暴雪",R.drawable.icon_baoxue);
        WEATHER_FORECAST_STATUS_MAP.put("冻雨",R.drawable.icon_dongyu);
        WEATHER_FORECAST_STATUS_MAP.put("沙尘暴",R.drawable.icon_shachenbao);
        WEATHER_FORECAST_STATUS_MAP.put("小到中雨",R.drawable.icon_xiaodaozhongyu);
        WEATHER_FORECAST_STATUS_MAP.put("中到大雨",R.drawable.icon_zhongdaodayu);
        WEATHER_FORECAST_STATUS_MAP.put("大到暴雨",R.drawable.icon_dadaobaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("暴雨到大暴雨",R.drawable.icon_baoyudaodabaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("大暴雨到特大暴雨",R.drawable.icon_dabaoyudaotedabaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("小到中雪",R.drawable.icon_xiaodaozhongxue);
        WEATHER_FORECAST_STATUS_MAP.put("中到大雪",R.drawable.icon_zhongdaodaxue);
        WEATHER_FORECAST_STATUS_MAP.put("大到暴雪",R.drawable.icon_dadaobaoxue);
        WEATHER_FORECAST_STATUS_MAP.put("浮尘",R.drawable.icon_fuchen);
        WEATHER_FORECAST_STATUS_MAP.put("扬沙",R.drawable.icon_yangsha);
        WEATHER_FORECAST_STATUS_MAP.put("强沙尘暴",R.drawable.icon_qiangshachenbao);
        WEATHER_FORECAST_STATUS_MAP.put("霾",R.drawable.icon_mai);
        // This key reuses the icon_zhongxue drawable already mapped above, so two keys share one
        // icon.
        WEATHER_FORECAST_STATUS_MAP.put("弱高吹雪",R.drawable.icon_zhongxue);
        // Several keys here resolve to icon_mai, so the table has many keys per drawable; reverse
        // lookup by drawable is not one-to-one.
        WEATHER_FORECAST_STATUS_MAP.put("中度霾",R.drawable.icon_mai);
        WEATHER_FORECAST_STATUS_MAP.put("重度霾",R.drawable.icon_mai);
        WEATHER_FORECAST_STATUS_MAP.put("严重霾",R.drawable.icon_mai);
        // These short keys map to icon_xiaoyu and icon_xiaoxue, the same drawables as two longer
        // keys above.
        WEATHER_FORECAST_STATUS_MAP.put("雨",R.drawable.icon_xiaoyu);
        WEATHER_FORECAST_STATUS_MAP.put("雪",R.drawable.icon_xiaoxue);
        // The following six keys all resolve to icon_wu.
        WEATHER_FORECAST_STATUS_MAP.put("雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("浓雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("大雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("强浓雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("特强浓雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("轻雾",R.drawable.icon_wu);
        WEATHER_FORECAST_STATUS_MAP.put("龙卷风",R.drawable.icon_longjuanfeng);
        WEATHER_FORECAST_STATUS_MAP.put("月亮",R.drawable.icon_yueliang);
    }

    /**
     * Raw strings from the response, stored as given; nothing here parses or validates them.
     */
    private String explain;
    private String status;
    /**
     * May be null if the response lacks the list; getData returns the stored reference as is, with
     * no defensive copy.
     */
    private List<DataBean> data;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One daily entry. Every field is a String, so high, low and the other values stay as text,
     * with no numeric parsing here.
     */
    public static class DataBean {
        private String date;
        private String high;
        private String low;
        private String type;
        /**
         * A second condition string kept beside type; no code in this class derives one from the
         * other or touches the static table.
         */
        private String convertType;
        private String wendu;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getConvertType() {
            return convertType;
        }

        public void setConvertType(String convertType) {
            this.convertType = convertType;
        }

        public String getWendu() {
            return wendu;
        }

        public void setWendu(String wendu) {
            this.wendu = wendu;
        }

        /**
         * Lists all six fields with single quotes around each value; a null field prints as the
         * text null inside the quotes.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "date='" + date + '\'' +
                    ", high='" + high + '\'' +
                    ", low='" + low + '\'' +
                    ", type='" + type + '\'' +
                    ", convertType='" + convertType + '\'' +
                    ", wendu='" + wendu + '\'' +
                    '}';
        }
    }
}
