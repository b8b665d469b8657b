/*
 * Checks that the bill screen asks the bill service for this box's own lines, by MAC, and shows
 * them with their type, price, count and total. setUp starts the hotel server and its settings,
 * then points the stored server address at a local MockWebServer whose dispatcher answers only the
 * GetConsume path. tearDown stops both servers. The dispatcher writes the MAC it was asked for
 * into a field, which the test reads back once the screen has settled.
 */
package com.rennolix.wanchuan.iptv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import hotelserver.HotelServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The bill is GetConsume's (the vod area's); this test serves a room's bill lines itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ConsumeActivityTest {
    private HotelServer server;
    /**
     * A second server on the loopback interface, apart from the hotel server, so the bill lines
     * are fixed by this test.
     */
    private final MockWebServer bills = new MockWebServer();
    private String asked;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.loadSettings();
        bills.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path gets a 404, so a request to the wrong endpoint leaves the bill
                // empty and the count check fails.
                if (!request.getPath().startsWith("/iptv2/GetConsume")) return new MockResponse().setResponseCode(404);
                // Written on the server's thread and read by the test after settling; it stays
                // null if the screen never asks for the bill.
                asked = request.getRequestUrl().queryParameter("mac");
                return new MockResponse().setBody("[{\"id\":1,\"typeId\":2,\"consumeId\":11,\"name\":\"Iron Man\",\"price\":8,\"count\":1,\"startTime\":0,\"timeout\":false},"
                        + "{\"id\":2,\"typeId\":3,\"name\":\"Kung Pao chicken\",\"price\":48,\"count\":2,\"startTime\":0}]");
            }
        });
        bills.start(InetAddress.getLoopbackAddress(), 0);
        // Must follow start(): port 0 picks a free port, which is known only once the server runs.
        // This overwrites the address that loadSettings stored.
        new IptvSP(RuntimeEnvironment.getApplication()).setSerAddress(bills.getHostName() + ":" + bills.getPort());
    }

    @After
    public void tearDown() throws Exception {
        bills.shutdown();
        server.shutdown();
    }

    @Test
    public void theServicePopupsBillListsTheRoomsLinesAndTheirTotal() throws Exception {
        ConsumeActivity bill = Robolectric.buildActivity(ConsumeActivity.class,
                new Intent().putExtra("third_service_title_name", "My bill")).setup().get();
        TestSupport.settle(1000);
        assertEquals("the box's own bill", IptvUtil.getMacAddress(bill), asked);
        assertEquals("My bill", ((TextView) bill.findViewById(R.id.activity_title_name)).getText().toString());
        ListView lines = bill.findViewById(R.id.lv_consume);
        assertEquals(2, lines.getAdapter().getCount());
        // Position 1 is the second JSON line, the Kung Pao chicken with typeId 3, which the test
        // expects shown as Dining.
        View food = lines.getAdapter().getView(1, null, lines);
        assertEquals("Dining", ((TextView) food.findViewById(R.id.typeTextView)).getText().toString());
        assertEquals("¥48", ((TextView) food.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals("2", ((TextView) food.findViewById(R.id.countTextView)).getText().toString());
        // The total is each price times its count, summed: 8 × 1 + 48 × 2 = 104.
        assertEquals("Total: ¥ 104", ((TextView) bill.findViewById(R.id.tv_total_cost)).getText().toString());
        assertTrue(lines.hasFocus());
    }
}
