/*
 * Checks RecEpgPrgPlayerActivity by handing it the extras RecordEpgActivity would send: the
 * server's GetEpgRecProgram list for liveId 11 and a chosen index. A media-info provider records
 * each opened source and reports 15 s programmes. The test follows the played list as MEDIA_NEXT
 * steps to the last programme, then checks that BACK hides the menu and that fast forward closes
 * the player.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RecEpgPrgPlayerActivityTest {
    private HotelServer server;
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Starts the server with the settings that RecordActivityTest prepares.
        server = RecordActivityTest.startWithSettings();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            // Every programme reports 15000 ms of length and a 100 ms preparation delay.
            return new ShadowMediaPlayer.MediaInfo(15000, 100);
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void playsTheDaysProgrammesFromTheirUrlsWithMediaKeys() throws Exception {
        // what RecordEpgActivity hands over on OK: yesterday's CCTV-1 programmes, the second one chosen
        String answer;
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(new IptvSP(RuntimeEnvironment.getApplication()).getUrl("GetEpgRecProgram?liveId=11")).build()).execute()) {
            answer = r.body().string();
        }
        List<RecordEpgType> days = new Gson().fromJson(answer, new TypeToken<List<RecordEpgType>>() {
        }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecEpgPrgPlayerActivity.class)
                .putExtra("rec_program_index", 1)
                .putParcelableArrayListExtra("rec_program_urls", new ArrayList<>(days.get(0).getData()));
        RecEpgPrgPlayerActivity a = Robolectric.buildActivity(RecEpgPrgPlayerActivity.class, intent).setup().get();
        TestSupport.settle(1000);

        // Only the port is taken from server.address(); the host in the expected URL is always
        // 127.0.0.1.
        String timeshift = "http://127.0.0.1:" + server.address().split(":")[1] + "/iptv2/res/record/";
        // The last entry in played is the source opened most recently.
        assertEquals(DataSource.toDataSource(timeshift + "news.mp4"), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_my_rec_ijk_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_menu_layout).getVisibility());
        // The menu's time line begins with the chosen programme's title.
        assertTrue(((TextView) a.findViewById(R.id.current_time_view)).getText().toString().startsWith("Evening News"));

        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        TestSupport.settle(300);
        assertEquals(DataSource.toDataSource(timeshift + "drama.mp4"), played.get(played.size() - 1));
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        // On the last programme, NEXT shows the vod_program_last toast.
        assertEquals(a.getString(R.string.vod_program_last), ShadowToast.getTextOfLatestToast());

        // BACK hides the menu and stays; the last programme played to its end: the player closes
        TestSupport.sendKey(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.findViewById(R.id.vod_menu_layout).getVisibility());
        assertFalse(a.isFinishing());
        // Only 300 ms of settled time follow, far less than the 15 s length, so the screen closes
        // because of the fast-forward key and not because the time ran out.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        TestSupport.settle(300);
        assertTrue(a.isFinishing());
    }
}
