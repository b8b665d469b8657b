/*
 * Produces the data a TV needs for account binding: two encrypted identity strings and a QR code
 * image. getNewEncryptData DES-encrypts a timestamp and the serial number, while getOldEncryptData
 * AES-encrypts the access token, client id, cuid and MAC. For the QR code, getQrContent feeds
 * createBindRCodeBitmap, which calls createQRCodeBitmap; that renders a ZXing BitMatrix into an
 * ARGB bitmap and can scale a portrait and draw it at the centre. Both encrypt methods return an
 * empty string on any exception, and QR rendering returns null on a WriterException.
 */
package com.baidu.duer.framework.bind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.AesUtils;
import com.baidu.duer.common.util.DesUtils;
import com.baidu.duer.common.util.MacUtils;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.utils.KeyUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Base版本AssistantBindUtils，封装绑定相关帮助方法
 */
public final class AssistantBindUtils {

    /**
     * 获取新版生成指定加密串的方法
     *
     * @return 加密串
     */
    public static String getNewEncryptData() {
        // The timestamp is in whole seconds (millis / 1000), so 12345678 ms becomes 12345.
        try {
            JSONObject json = new JSONObject();
            // 时间戳
            json.put("timestamp", System.currentTimeMillis() / 1000);
            // 设备SN号
            json.put("tvSn", AssistantApi.getConfig().getSerialNumber());
            // The key comes from KeyUtils; a JSON or encryption failure drops to the catch and
            // yields an empty string.
            return DesUtils.encrypt(json.toString(), KeyUtils.getDesKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取旧版生成指定加密串的方法
     *
     * @return 加密串
     */
    public static String getOldEncryptData() {
        try {
            JSONObject json = new JSONObject();
            // The token is read from HttpConfig at call time, so the string carries whichever
            // token is current.
            json.put("access_token", HttpConfig.getAccessToken());
            String clientid = AssistantApi.getConfig().getClientId();
            // client_id is left out entirely when the config has none, rather than sent as an
            // empty value.
            if (!TextUtils.isEmpty(clientid)) {
                json.put("client_id", clientid);
            }
            json.put("cuid", AssistantApi.getConfig().getCuid());
            String mac = AssistantApi.getConfig().getMacAddress();
            // The MAC from the config takes priority; only when it is null or empty is the device
            // MAC read, in upper case.
            if (TextUtils.isEmpty(mac)) {
                mac = MacUtils.getUpperCaseMacAddress(AppScope.getContext());
            }
            json.put("mac", mac);
            // AES needs both a key and an IV, and both come from KeyUtils.
            return AesUtils.encrypt(json.toString(), KeyUtils.getAesKey(), KeyUtils.getAesVi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取扫描二维码内容
     *
     * @return 二维码内容串
     */
    public static String getQrContent() {
        // The format is serial/mac/seconds, for example SN1/AA:BB/12345. The MAC is not taken from
        // the device here, so a null config MAC appears as the text null.
        String mac = AssistantApi.getConfig().getMacAddress();
        return AssistantApi.getConfig().getSerialNumber()
                + "/" + mac + "/" + System.currentTimeMillis() / 1000;
    }

    /**
     * 生成扫一扫二维码的图片
     *
     * @param size 二维码图片大小
     * @return 二维码图片
     */
    public static Bitmap createBindRCodeBitmap(int size) {
        // size is used for both width and height of the square code.
        return createQRCodeBitmap(getQrContent(), size);
    }

    /**
     * 创建不带中心图的二维码图片
     *
     * @param content 二维码内容
     * @param size    二维码大小，单位是像素
     * @return 二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        // 72 is the portrait size, which has no effect here because the portrait is null.
        return createQRCodeBitmap(content, null, size, 72);
    }

    /**
     * 创建二维码图片
     *
     * @param content 二维码内容
     * @param portrait 二维码中心图，可以为null
     * @return 二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, Bitmap portrait) {
        // 根据屏幕密度计算二维码尺寸
        final Context context = AppScope.getContext();
        // Sizes are dp converted to pixels: at density 2.0 the code is 256 px and the portrait 48
        // px, and the int cast drops any fraction.
        final float density = context.getResources().getDisplayMetrics().density;
        final int qrCodeSize = (int) (128 * density);
        final int portraitSize = (int) (24 * density);
        return createQRCodeBitmap(content, portrait, qrCodeSize, portraitSize);
    }

    /**
     * 创建二维码位图
     *
     * @param content 字符串内容
     * @param portrait 二维码中心的头部图片
     * @param qrCodeSize 二维码图片大小，单位是像素
     * @param portraitSize 二维码中心的头部图片大小，单位是像素
     * @return 返回二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, Bitmap portrait, int qrCodeSize,
                                            int portraitSize) {
        // 配置参数
        Hashtable hashtable = new Hashtable();
        // 容错级别 这里选择最高H级别
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 设置内容的字符编码
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // ZXing can return a matrix larger than requested when the code needs more room, so
            // width and height are read back from the matrix.
            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hashtable);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and unset ones fully transparent (alpha
                        // 0), so the background shows through instead of white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0x00ffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals width because rows are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (portrait != null) {
                // 添加头像的部分
                portrait = scalePortraitBitmap(portrait, portraitSize);
                // Draws in place onto bitmap, so the bitmap returned already contains the
                // portrait.
                createQRCodeBitmapWithPortrait(qrCodeSize, bitmap, portrait);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Only a WriterException leads here; other exceptions propagate to the caller.
        return null;
    }

    /**
     * 缩放头像图像大小
     *
     * @param portrait 原始头像图片
     * @param portraitSize 最终头像大小
     * @return 缩放后的图片
     */
    private static Bitmap scalePortraitBitmap(Bitmap portrait, int portraitSize) {
        // 缩放到指定大小，避免传入的图片太大
        Matrix matrixZoom = new Matrix();
        int portraitWidth = portrait.getWidth();
        int portraitHeight = portrait.getHeight();
        // Separate x and y factors force a square result whatever the aspect ratio: a 100×50
        // portrait scaled to 24 uses 0.24 and 0.48.
        float scaleX = portraitSize * 1.0f / portraitWidth;
        float scaleY = portraitSize * 1.0f / portraitHeight;
        matrixZoom.setScale(scaleX, scaleY);
        // The final true turns on filtering, which smooths the resampled image.
        Bitmap sacledPortrait = Bitmap.createBitmap(portrait, 0, 0, portraitWidth, portraitHeight,
                matrixZoom,
                true);
        return sacledPortrait;
    }

    /**
     * 将二维码和头像缩略图画在一起
     *
     * @param qrCodeSize 二维码图片大小
     * @param qrCodeBitmap 二维码图片
     * @param portrait 二维码中心的头像图片
     */
    private static void createQRCodeBitmapWithPortrait(int qrCodeSize, Bitmap qrCodeBitmap,
                                                       Bitmap portrait) {
        int portraitWidth = portrait.getWidth();
        int portraitHeight = portrait.getHeight();
        // Centring uses the requested qrCodeSize rather than the bitmap's actual width; with a 256
        // px code and a 48 px portrait, left and top are both 104.
        int left = (qrCodeSize - portraitWidth) / 2;
        int top = (qrCodeSize - portraitHeight) / 2;
        int right = left + portraitWidth;
        int bottom = top + portraitHeight;
        Rect dstRect = new Rect(left, top, right, bottom);
        // 这里直接把srcRect写成左上角（0，0）确保原图即使大于（width，height）,也只取（width，height）
        // 区域内的部分图像(图像会放大导致模糊,所以前面对图像大小做了处理)
        Rect srcRect = new Rect(0, 0, portraitWidth, portraitHeight);
        Canvas canvas = new Canvas(qrCodeBitmap);
        // A null Paint draws with default settings.
        canvas.drawBitmap(portrait, srcRect, dstRect, null);
    }

}
