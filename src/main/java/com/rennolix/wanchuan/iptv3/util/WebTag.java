/*
 * Holds string constants that name server requests and the relative paths of logo images. Most
 * request names are bare method names, and a few carry an "apk/" or "res/adv/" path prefix. It
 * also has small static helpers: one picks a live channel's stream address from the configured
 * protocol, and others format epoch milliseconds, print zero-padded hex and group decimal strings
 * with commas. The helpers share no state, and buildUrl alone reads the application-wide settings
 * on each call.
 */
package com.rennolix.wanchuan.iptv3.util;

import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebTag {

    /**
     * These image paths are relative and begin with "../", so what they point to depends on the
     * base location they are resolved against.
     */
    public static final String PATH_LOGO_IMAGE = "../res/logo/logo.png";
    public static final String PATH_WATERMARK_IMAGE = "../res/logo/watermark.png";
    public static final String PATH_WATERMARK_VOD_IMAGE = "../res/logo/watermark_vod.png";
    public static final String PATH_WEICOME_ACTIVITY_BACK_IMAGE = "../res/logo/welcome_background.png";

	public static final String TAG_CLIENT = "GetClient"; //查询客户机信息
	public static final String TAG_SETTINGS = "GetSettings"; //获取设置
	public static final String TAG_CURRENT_TIMEMILLIS = "GetCurrentTimeMillis"; //获取服务器当前时间戳
	public static final String TAG_GET_VERSION = "GetVersion";
	public static final String TAG_UPDATE_CLIENT = "UpdateClient";
	public static final String TAG_VOD_TYPE = "GetVodType";
	public static final String TAG_VIDEO_AD = "GetAdvVideo";
	public static final String TAG_VIDEO_BOOT_IMG_AD = "GetAdvImage";
	public static final String TAG_ADD_FAVORITE = "AddFavorite"; //增加收藏
	public static final String TAG_REMOVE_FAVORITE = "RemoveFavorite"; //取消收藏
	public static final String TAG_GET_FAVORITE = "GetFavorite"; //获取收藏
	/**
	 * Unlike most tags, this value and the three background-list tags further down carry an "apk/"
	 * path segment rather than being a bare method name.
	 */
	public static final String TAG_GET_WEATHER = "apk/getWeatherDays"; //获取天气信息
	public static final String TAG_UPDATE_ROOM_INFO = "UpdateRoomInfo"; //更新房间信息
	public static final String TAG_GET_ROOM_INFO = "GetRoomInfo"; //获取房间信息
	public static final String TAG_GET_CHECK_IN_INFO = "GetCheckInInfo"; //获取入住退房信息
	public static final String TAG_TEXT_AD = "GetSubtitles"; //获取文字广告列表
	public static final String TAG_TEXT_AD_STYLE = "GetSubtitleStyle"; //获取文字广告样式
	public static final String TAG_LIVE_TV_EPG = "GetLiveEPG";
	public static final String TAG_LIVE_TV = "GetLiveTV";
	
	public static final String TAG_NOTIFY_TRANSMIT_TV = "GetLiveStart";
	
	public static final String TAG_VOD = "GetVod";
	public static final String TAG_VOD_URL = "GetVodUrl";
	public static final String TAG_VOD_UPDATE_RATE = "UpdateVodClickRate";
	public static final String TAG_VOD_RECORD = "AddVodRecord";

	public static final String TAG_CONSUME = "GetConsume"; //获取我的消费/账单
	public static final String TAG_ADD_CONSUME = "AddConsume"; //增加消费/账单

	public static final String TAG_BG_IMAGE_LIST = "apk/getClientBackgroundImages"; //获取图片背景广告
	public static final String TAG_BG_VIDEO_LIST = "apk/getClientBackgroundVideos"; //获取视频背景广告
	public static final String TAG_BG_MUSIC_LIST = "apk/getClientBackgroundMusics"; //获取音乐背景广告
	public static final String TAG_MUSIC_LIST = "GetMusicList"; //获取音乐列表
	public static final String TAG_GET_MUSIC_CATEGORY = "GetMusicCategory"; //获取音乐分类信息

	/**
	 * These two values end in a slash, so a file name is expected to be appended to them rather
	 * than the value being used as a request name.
	 */
	public static final String TAG_BG_MUSIC_SINGLE = "res/adv/music/";
	public static final String TAG_BG_VIDEO_SINGLE = "res/adv/video/";
	
	public static final String TAG_CENTRAL_SERVER = "getCentralServerIp"; //查询中心服务器地址
	
	public static final String TAG_GET_FORCED_WATCH = "GetEmergencyBroadcast"; //获取强制看电视列表
	public static final String TAG_GET_FORCED_PROGRAM = "GetInStream"; //获取插入流列表
	
	public static final String TAG_GET_SERVICE_ICON = "GetServiceIcon"; //获取服务登录图标
	
	public static final String TAG_GET_THIRD_PARTY_APK = "GetAPK"; //获取第三方应用的包名及地址
	
	public static final String TAG_EPG_LIVE_REC_PRO = "GetEpgRecProgram"; //获取回看频道下节目列表
	
	public static final String TAG_LIVE_REC = "GetRecTV"; //获取回看列表
	public static final String TAG_LIVE_REC_PRO = "GetRecProgram"; //获取录像列表
	public static final String TAG_LIVE_PACKAGE = "GetLivePackage"; //获取直播节目单列表
	/**
	 * Same string as TAG_LIVE_TV_EPG, so either constant produces an identical request.
	 */
	public static final String TAG_LIVE_EPG = "GetLiveEPG"; //获取直播节目单列表
	public static final String TAG_LIVE_ADD_ADV_HISTORY = "AddAdvHistory"; //记录广告历史
	public static final String TAG_LIVE_PRG_ADV_LIST = "GetNextAdv"; //获取广告列表
	
	/**
	 * TAG_GET_TRAVEL and TAG_GET_PRODUCT hold the same value, so both name one endpoint.
	 */
	public static final String TAG_GET_TRAVEL = "GetProduct"; //获取旅游产品列表
	public static final String TAG_GET_PRODUCT = "GetProduct"; //获取产品信息
	
	public static final String GET_HOME_HOME_ICON = "GetHomepageIcon"; //获取主页图标
	public static final String GET_GOODS = "GetGoods"; //获取主页商品
	public static final String ADD_GOODS_ORDER = "AddGoodsOrder"; //增加商品订单
	public static final String GET_GOODS_ORDER = "GetGoodsOrder"; //获取商品订单
	public static final String CHECKING_OUT_REQUEST_1 = "AddClientCheckOutOrder"; //退房请求1
	public static final String CHECKING_OUT_REQUEST_2 = "GetClientCheckOutOrder"; //退房请求2
	public static final String TAG_GET_FOOD = "GetFood"; //查询美食
	public static final String TAG_GET_FOOD_TYPE = "GetFoodType"; //查询美食类型信息
	public static final String TAG_ADD_ORDER = "AddFoodOrder"; //增加订单
	public static final String TAG_GET_FOOD_ORDER = "GetFoodOrder"; //获取订单
	public static final String TAG_GET_ALL_HUAXI_HOSIPITAL = "GetHuaXi";
	public static final String TAG_GET_SHOP_TYPE = "GetCommodityType";
	public static final String TAG_GET_SHOP = "GetCommodity";
	public static final String TAG_GET_SCENERY = "GetScenery";
	
	public static final String TAG_BOOT_VIDEO = "GetAdvVideoEM";
	public static final String TAG_PROGRAM_IS_READY = "GetLiveStatus"; //播放准备
	
	public static final String TAG_GET_WELCOME_WORD = "GetWelcomWord";
	public static final String TAG_GET_TIME_CONTAINS_TIME_ZONE = "GetCurrentTimeAndZone";
	
	public static final String TAG_GET_ALBUM = "GetAlbum";

    public static final String TAG_INTRO_URL = "GetHotel"; //酒店相关信息及视频信息
    public static final String TAG_INTRO_TYPE = "GetHotelType"; //介绍分类信息
    public static final String TAG_INTRO_VIDEO_MSG = "GetHotelInformation"; //视频内容
    /**
     * 根据设置中的协议选择直播的播放地址
     */
    public static String buildUrl(LiveTV liveTV) {
        // The plain address is read outside the try, so a null liveTV throws to the caller. It is
        // also the result for rtsp, mscore and any protocol not listed.
        String url = liveTV.getUrl();

        try {
            // Protocol matching ignores case, so a setting of "HLS" selects getHlsUrl(). The
            // settings are fetched again for each branch tested.
            if (BaseApplication.getInstance().getSettings().getProtocol().equalsIgnoreCase("rtsp")) {
                url = liveTV.getUrl();
                if (url.startsWith("udp")) {
                    url = liveTV.getUrl();
                }
            } else if (BaseApplication.getInstance().getSettings().getProtocol().equalsIgnoreCase("http")) {
                url = liveTV.getHttpUrl();
            } else if (BaseApplication.getInstance().getSettings().getProtocol().equalsIgnoreCase("hls")) {
                url = liveTV.getHlsUrl();
            } else if (BaseApplication.getInstance().getSettings().getProtocol().equalsIgnoreCase("mscore")) {
                url = liveTV.getUrl();
            }
        } catch (Exception e) {
            // If reading the settings or the protocol fails, the exception is printed and the
            // plain address already held in url is returned.
            e.printStackTrace();
        }

        return url;
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat dateFormat) {
        // Milliseconds are counted from the Unix epoch, and the caller's formatter decides the
        // pattern and time zone of the text.
        return dateFormat.format(new Date(milliseconds));
    }

    public static String toHex(int number, int lengthInBytes) {
        // lengthInBytes becomes the minimum count of hex digits, not bytes: toHex(255, 4) gives
        // "00ff". Longer values are not cut, and a negative int prints in its 32-bit
        // two's-complement form, so -1 gives "ffffffff".
        return String.format("%0" + lengthInBytes + "x", number);
    }
    public static String numberOfFormatShow(String numberStr) {
        // Input that BigDecimal cannot parse throws NumberFormatException. The grouping works on
        // the number's canonical string, so "+1200" becomes "1200" first.
        BigDecimal bigDecimal = new BigDecimal(numberStr);
        String formatted = bigDecimal.toString();
        // The lookahead matches each inner position followed by a multiple of three digits up to
        // the end of the digit run. For "1234567" that puts commas before "234" and "567".
        java.util.regex.Pattern p = Pattern.compile("\\B(?=(\\d{3})+(?!\\d))");
        int dot = formatted.indexOf('.');
        // Only the integer part is matched, so digits after the decimal point are never grouped.
        Matcher m = p.matcher(dot < 0 ? formatted : formatted.substring(0, dot));

        // The fraction is appended back with its dot, so "1234567.891" becomes "1,234,567.891". A
        // leading minus sign gets no comma, because the position after it is a word boundary.
        return m.replaceAll(",") + (dot < 0 ? "" : formatted.substring(dot));
    }
}
