/*
 * Checks that VodFragment pages hosted in a ViewPager through TabFragmentAdapter fetch and show
 * their posters only once their page becomes current, and that the center key opens the focused
 * title's detail screen. A fresh HotelServer is started before each test and shut down after it,
 * so every test reads the server's initial data. The names helper reads the shown titles, and the
 * test compares them before and after switching pages.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.vod.VodDetailActivity;
import com.rennolix.wanchuan.iptv3.adapter.TabFragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.com.tvrecyclerview.TvRecyclerView;
import hotelserver.HotelServer;

/** T15: VodFragment as the code hosts it, one page per type in a ViewPager through TabFragmentAdapter. */
@RunWith(RobolectricTestRunner.class)
public class VodFragmentTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads only the list's laid-out child views, so a page whose data has not arrived gives an
     * empty list rather than failing; the page's view must already exist.
     */
    private static List<String> names(Fragment page) {
        TvRecyclerView list = page.getView().findViewById(R.id.tvRv_vod_menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aPageLoadsItsTypesPostersWhenShownAndOkOpensTheTitle() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The adapter adds the pages to the fragment manager inside this pager, and that needs a
        // view id to attach them to.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        // Type 2 and type 3 each get their own page; the expected titles below are the server's
        // entries for those types.
        List<Fragment> pages = List.of(VodFragment.newInstance(2), VodFragment.newInstance(3));
        pager.setAdapter(new TabFragmentAdapter(host.getSupportFragmentManager(), List.of("Series", "Kids"), pages));
        // Gives the first page time to fetch its list from the server and lay it out.
        TestSupport.settle(1500);
        assertEquals(List.of("港湾灯火", "茶园往事"), names(pages.get(0)));
        // ViewPager's default offscreen limit already creates the second page here, which is why
        // its list is empty rather than missing.
        assertEquals("the page beside is made but loads only when shown", List.of(), names(pages.get(1)));

        pager.setCurrentItem(1);
        TestSupport.settle(1500);
        assertEquals(List.of("小熊猫旅行记"), names(pages.get(1)));

        // The key goes to the focused view, so the list must hold focus; its only title, id 301,
        // is the one expected in the started intent.
        pages.get(1).getView().findViewById(R.id.tvRv_vod_menu).requestFocus();
        TestSupport.sendKey(host, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301, detail.getIntExtra("VIDEO_ID", -1));
    }
}
