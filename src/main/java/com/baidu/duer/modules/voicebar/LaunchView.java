package com.baidu.duer.modules.voicebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.duer.common.util.DensityUtil;

/**
 * 待机语音入口：a full-window overlay that draws the assistant's round badge in the bottom-start
 * corner, under the voice hints (which FullDuplexManager places 94 dp above the bottom).
 */
public class LaunchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LaunchView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DensityUtil.dip2px(30);
        float cx = DensityUtil.dip2px(20) + radius;
        float cy = getHeight() - DensityUtil.dip2px(20) - radius;
        paint.setColor(0xFF2F7BFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius / 3, paint);
    }
}
