/*
 * Submits two room-service requests, an item loan and a wake-up call, and reads them back from the
 * service records screen. wakeUpAt fills the five date and time fields and presses submit, and
 * each test settles the looper after a submit before reading the toast. The records list shows the
 * later request, the wake-up, first.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RoomServiceTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.loadSettings();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Fields are taken as strings so a test can leave one empty; the screen is returned so the
     * caller can check it stayed open.
     */
    private static WakeUpActivity wakeUpAt(String year, String month, String day, String hour, String minute) {
        WakeUpActivity wakeUp = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
        ((TextView) wakeUp.findViewById(R.id.edt_year)).setText(year);
        ((TextView) wakeUp.findViewById(R.id.edt_month)).setText(month);
        ((TextView) wakeUp.findViewById(R.id.edt_day)).setText(day);
        ((TextView) wakeUp.findViewById(R.id.edt_hour)).setText(hour);
        ((TextView) wakeUp.findViewById(R.id.edt_min)).setText(minute);
        wakeUp.findViewById(R.id.submit).performClick();
        return wakeUp;
    }

    @Test
    public void rentAndWakeUpRequestsShowInTheServiceRecords() throws Exception {
        RentThingsActivity rent = Robolectric.buildActivity(RentThingsActivity.class,
                new Intent().putExtra("third_service_title_name", "Borrow")).setup().get();
        TestSupport.settle(1000);
        ((RecyclerView) rent.findViewById(R.id.tv_rv_rent_things)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestSupport.settle(1000);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());

        wakeUpAt("2030", "05", "01", "06", "30");
        TestSupport.settle(1000);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());

        StyleThreeServiceRecordActivity records = Robolectric.buildActivity(StyleThreeServiceRecordActivity.class,
                StyleThreeServiceRecordActivity.createIntent()).setup().get();
        TestSupport.settle(1000);
        RecyclerView list = records.findViewById(R.id.tv_rv_service_record);
        // Two rows, one for each request submitted above.
        assertEquals(2, list.getChildCount());
        View wake = list.getChildAt(0), borrow = list.getChildAt(1);
        assertEquals("叫醒服务", text(wake, R.id.tv_service_record_type));
        // The five fields come back joined as year-month-day hour:minute.
        assertEquals("2030-05-01 06:30", text(wake, R.id.tv_service_record_content));
        assertEquals("物品租借", text(borrow, R.id.tv_service_record_type));
        // The item's name is followed by a space in the record's text.
        assertEquals("吹风机 ", text(borrow, R.id.tv_service_record_content));
        assertEquals("Waiting", text(borrow, R.id.tv_service_record_state));
    }

    @Test
    public void aWakeUpTimeThatIsNoDateIsRefusedAndTheScreenStays() throws Exception {
        // An empty day leaves the date incomplete, so the submit fails.
        WakeUpActivity wakeUp = wakeUpAt("2030", "05", "", "06", "30");
        TestSupport.settle(1000);
        assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());
        assertFalse(wakeUp.isFinishing());
    }
}
