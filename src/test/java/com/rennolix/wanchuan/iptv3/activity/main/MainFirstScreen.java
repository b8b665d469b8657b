package com.rennolix.wanchuan.iptv3.activity.main;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeMenuBean;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.database.DeviceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

/** Main screen First (or Second, which shares its logic) as the welcome screen opens it, against the hotel server stand-in, and its menu. */
public final class MainFirstScreen {
    private static ActivityController<? extends MainStyleFirstActivity> controller;

    private MainFirstScreen() {}

    /** The server stand-in; each test is a box of its own (the app database's helper is a process-wide singleton). */
    public static HotelServer server() throws Exception {
        ReflectionHelpers.setStaticField(DeviceHelper.class, "mInstance", null);
        return TestSupport.startServer();
    }

    public static MainStyleFirstActivity start() throws Exception {
        return start(MainStyleFirstActivity.class);
    }

    /** Starts main screen First or Second once the app has the server's settings (as after the welcome screen) and lets it load its menu. */
    public static MainStyleFirstActivity start(Class<? extends MainStyleFirstActivity> screen) throws Exception {
        TestSupport.loadSettings();
        controller = Robolectric.buildActivity(screen).setup();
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
        return activity.tvRvStyleFourMenu;
    }

    public static List<String> names(MainStyleFirstActivity activity) {
        List<String> names = new ArrayList<>();
        BaseQuickAdapter<ResponseStyleThreeMenuBean, ?> adapter = adapter(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getChineseName());
        return names;
    }

    @SuppressWarnings("unchecked")
    public static BaseQuickAdapter<ResponseStyleThreeMenuBean, ?> adapter(MainStyleFirstActivity activity) {
        return (BaseQuickAdapter<ResponseStyleThreeMenuBean, ?>) menu(activity).getAdapter();
    }

    /** Moves along the menu with the D-pad (BACK first if focus is on a page) to the item at this place, and waits for its page. */
    public static Fragment open(MainStyleFirstActivity activity, int position) throws Exception {
        TvRecyclerView menu = menu(activity);
        if (!menu.hasFocus()) TestSupport.sendKey(activity, KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 30; i++) {
            View focused = menu.getFocusedChild();
            int at = focused == null ? -1 : menu.getChildAdapterPosition(focused);
            if (at == position) break;
            boolean vertical = ((LinearLayoutManager) menu.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
            TestSupport.sendKey(activity, at < position ? (vertical ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT)
                    : (vertical ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT));
            TestSupport.settle(50);
        }
        TestSupport.settle(1500);
        View root = activity.getWindow().getDecorView();
        if (root.isLayoutRequested()) { // Robolectric's window can miss the traversal of a page replaced while the menu scrolls
            root.getParent().requestLayout();
            TestSupport.settle(100);
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** The place in the menu of the item with this name. */
    public static int place(MainStyleFirstActivity activity, String name) {
        return names(activity).indexOf(name);
    }
}
