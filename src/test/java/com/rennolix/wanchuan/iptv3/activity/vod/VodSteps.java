package com.rennolix.wanchuan.iptv3.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

/** Steps the VOD tests share: the app as after start-up, and the way from a title's detail to its player. */
final class VodSteps {
    private VodSteps() {}

    /** The server stand-in, and the app with the server's settings and this room's client record. */
    static HotelServer startApp() throws Exception {
        HotelServer server = TestSupport.startServer();
        BaseApplication.getInstance().getSettingsFromServer();
        for (int i = 0; i < 50 && BaseApplication.getInstance().getClient() == null; i++) TestSupport.settle(100);
        return server;
    }

    static VodDetailActivity detail(int vodId) throws Exception {
        VodDetailActivity a = Robolectric.buildActivity(VodDetailActivity.class,
                VodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), vodId)).setup().get();
        TestSupport.settle(1000);
        return a;
    }

    /** Presses play on a free title's detail, picks the episode (when it has several) and gives the player's Intent. */
    static Intent playerIntent(int vodId, int episode) throws Exception {
        VodDetailActivity a = detail(vodId);
        a.findViewById(R.id.tv_btn_play).performClick();
        TestSupport.settle(300);
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            pickEpisode(episode);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks an episode number in the episode grid dialog. */
    static void pickEpisode(int index) throws Exception {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.num_grid_view);
        View number = grid.getAdapter().getView(index, null, grid);
        assertEquals(String.valueOf(index + 1), ((TextView) number).getText().toString());
        grid.performItemClick(number, index, grid.getAdapter().getItemId(index));
        TestSupport.settle(300);
    }

    /** The texts of the view with this id in each item a list shows. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
