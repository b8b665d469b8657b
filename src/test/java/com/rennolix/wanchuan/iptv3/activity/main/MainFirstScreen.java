package com.rennolix.wanchuan.iptv3.activity.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.adapter.StyleFirstMenuAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.database.DeviceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

/** Main screen First as the welcome screen opens it, against the hotel server stand-in, and its menu. */
public final class MainFirstScreen {
    private static ActivityController<MainStyleFirstActivity> controller;

    private MainFirstScreen() {}

    /** The server stand-in; each test is a box of its own (the app database's helper is a process-wide singleton). */
    public static HotelServer server() throws Exception {
        ReflectionHelpers.setStaticField(DeviceHelper.class, "mInstance", null);
        return TestSupport.startServer();
    }

    /** Starts the screen once the app has the server's settings (as after the welcome screen) and lets it load its menu. */
    public static MainStyleFirstActivity start() throws Exception {
        BaseApplication.getInstance().getSettingsFromServer();
        for (int i = 0; i < 50 && BaseApplication.getInstance().getSettings() == null; i++) TestSupport.settle(100);
        controller = Robolectric.buildActivity(MainStyleFirstActivity.class).setup();
        TestSupport.settle(1500);
        return controller.get();
    }

    /** Closes the screen started last (BACK first brings focus home to the menu), and the server. */
    public static void stop(HotelServer server) throws Exception {
        if (controller != null) {
            TestSupport.sendKey(controller.get(), KeyEvent.KEYCODE_BACK);
            controller.pause().stop().destroy();
        }
        controller = null;
        server.shutdown();
    }

    public static TvRecyclerView menu(MainStyleFirstActivity activity) {
        return activity.findViewById(R.id.tv_rv_style_four_menu);
    }

    public static List<String> names(MainStyleFirstActivity activity) {
        List<String> names = new ArrayList<>();
        StyleFirstMenuAdapter adapter = (StyleFirstMenuAdapter) menu(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getChineseName());
        return names;
    }

    /** Moves along the menu with the D-pad (BACK first if focus is on a page) to the item at this place, and waits for its page. */
    public static Fragment open(MainStyleFirstActivity activity, int position) throws Exception {
        TvRecyclerView menu = menu(activity);
        if (!menu.hasFocus()) TestSupport.sendKey(activity, KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 30; i++) {
            View focused = menu.getFocusedChild();
            int at = focused == null ? -1 : menu.getChildAdapterPosition(focused);
            if (at == position) break;
            TestSupport.sendKey(activity, at < position ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            TestSupport.settle(50);
        }
        TestSupport.settle(1500);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** The place in the menu of the item with this name. */
    public static int place(MainStyleFirstActivity activity, String name) {
        return names(activity).indexOf(name);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
