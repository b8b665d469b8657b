/*
 * Checks that the scrolling subtitle text comes from the server with its style, floats over the
 * open screen, and is removed after one pass. Starting the server is enough for the screen's
 * MyService to request the text. The test edits the first subtitle style in the server's start
 * data before the screen opens, so the asserted color can only have come from that response. It
 * then checks text, color, size, background opacity and gravity, and waits for the view to go.
 */
package com.rennolix.wanchuan.iptv3.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.hotel.WakeUpActivity;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.MarqueeScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotelserver.HotelServer;

/** T27: MyService takes the scrolling text and its style from the server, and the open screen shows it floating over it. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOpenScreenScrollsTheServersTextInItsStyleOnce() throws Exception {
        HotelServer server = TestSupport.startServer(); // the screens' MyService asks for the text at once
        try {
            // The server answers with this object, so changing it before the activity starts
            // changes what MyService receives.
            JsonObject style = server.data("start").getAsJsonArray("subtitleStyles").get(0).getAsJsonObject();
            style.addProperty("fontColor", "#FFD700");
            // Pins the stored language to index 0, which the expected text depends on.
            new IptvSP(app).setSelectLanguage(0);
            WakeUpActivity a = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
            // Polls for up to 5 s until the service has added the marquee view to the screen.
            TestSupport.settleUntil(() -> a.findViewById(R.id.MT_text) != null, 5000);

            MarqueeScrollTextView text = a.findViewById(R.id.MT_text);
            assertEquals("Piano music in the lobby lounge at 7 pm tonight.", text.getText().toString());
            assertEquals(Color.parseColor("#FFD700"), text.getCurrentTextColor());
            // 24 sp converted to pixels with the display's metrics; the 0.01 delta absorbs float
            // rounding.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, app.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
            // A 60 percent background opacity mapped onto 0 to 255 with integer division: 60 * 255
            // = 15300, / 100 = 153.
            assertEquals(60 * 255 / 100, text.getBackground().getAlpha());
            assertEquals(Gravity.START | Gravity.BOTTOM, ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity); // scrollPosition 2

            // Waits up to 60 s for one full scroll, after which the view is taken off the screen.
            TestSupport.settleUntil(() -> a.findViewById(R.id.MT_text) == null, 60000); // once across, then it goes
            assertEquals(null, a.findViewById(R.id.MT_text));
        } finally {
            server.shutdown();
        }
    }
}
