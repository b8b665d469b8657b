/*
 * Covers the settings screen and the app chooser it opens. The first test reads the fields filled
 * from the loaded settings, saves edits and checks what IptvSP keeps, then follows the all-apps
 * button. The second gives the package manager one launcher app and checks that clicking its tile
 * adds it to the app database through DeviceOperation and that clicking again removes it. Both run
 * against the server started in setUp, at a 960×540 TV landscape configuration.
 */
package com.rennolix.wanchuan.iptv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SettingsTest {
    private HotelServer server;
    /**
     * Reads the same preferences the screen writes, so the checks see the saved values directly.
     */
    private final IptvSP sp = new IptvSP(RuntimeEnvironment.getApplication());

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
     * Sets a field's text the way typing would, without key events; the screen reads it on save.
     */
    private static void type(SettingsActivity settings, int id, String value) {
        ((TextView) settings.findViewById(id)).setText(value);
    }

    @Test
    public void settingsKeepTheServerRoomAndAKeyablePasswordAndOpenTheAppChooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The field starts with the address of the server started in setUp, as loadSettings stored
        // it.
        assertEquals(server.address(), ((TextView) settings.findViewById(R.id.edt_server_address)).getText().toString());
        assertEquals("1991", ((TextView) settings.findViewById(R.id.edt_password)).getText().toString());

        // 1234 has digits other than 1 and 9, so after this save the kept password is still 1991.
        type(settings, R.id.edt_password, "1234");
        settings.findViewById(R.id.tv_btn_save).performClick();
        assertEquals("the main screens key only 1s and 9s", "1991", sp.getPassword());

        type(settings, R.id.edt_server_address, "10.0.0.5:8030");
        type(settings, R.id.edt_room_number, "8810");
        type(settings, R.id.edt_password, "9119");
        // All three fields are saved at once; 9119 is kept because it has only 1s and 9s.
        settings.findViewById(R.id.tv_btn_save).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0.0.5:8030", sp.getSerAddress());
        assertEquals("8810", sp.getRoomNumber());
        assertEquals("9119", sp.getPassword());

        settings.findViewById(R.id.tv_btn_all_apps).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingAppShowActivity.class.getName(), chooser.getComponent().getClassName());
        // The default passed is true, so reading false shows the screen put the extra as false.
        assertFalse(chooser.getBooleanExtra("filter_installer", true));
    }

    @Test
    public void theAppsChosenForTheMenuAreKeptInTheAppDatabase() throws Exception {
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "TV Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.example.tvmail.MainActivity";
        mail.activityInfo.packageName = "com.example.tvmail";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.tvmail";
        // Registered for the MAIN and LAUNCHER query, so the chooser lists this app on its first
        // tile.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);

        SettingAppShowActivity chooser = Robolectric.buildActivity(SettingAppShowActivity.class,
                new Intent().putExtra("filter_installer", true)).setup().get();
        // The list fills after launch, so the looper runs 500 ms before the first tile is read.
        TestSupport.settle(500);
        View tile = ((RecyclerView) chooser.findViewById(R.id.tv_rv_app_set)).getChildAt(0);
        assertEquals("TV Mail", ((TextView) tile.findViewById(R.id.textView)).getText().toString());

        // The first click stores the package; the second click at 372 deletes it, so a click
        // toggles the app.
        tile.performClick();
        List<AppName> kept = new DeviceOperation(chooser).getAllApp();
        assertEquals(1, kept.size());
        assertEquals("com.example.tvmail", kept.get(0).getPackageName());
        // The tile's selected mark shows once its app is kept.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.isselected).getVisibility());

        tile.performClick();
        assertTrue(new DeviceOperation(chooser).getAllApp().isEmpty());
    }
}
