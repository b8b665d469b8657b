package com.rennolix.wanchuan.iptv3.activity.live;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
/** What the live screens' tests share: the server with settings changed as a test needs, and what the player was given. */
abstract class LiveScreens {
    HotelServer server;
    /** Every media source a player was given, in order. */
    final List<DataSource> played = new ArrayList<>();

    /** Starts the server with these settings changed ("name=value" pairs; booleans and numbers as JSON) and waits for the app to have them. */
    void startServer(String... settings) throws Exception {
        server = TestSupport.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 100);
        });
        JsonObject json = server.data("start").getAsJsonObject("settings");
        for (String setting : settings) {
            String[] kv = setting.split("=", 2);
            json.add(kv[0], com.google.gson.JsonParser.parseString(kv[1]));
        }
        TestSupport.loadSettings();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        TestSupport.settle(1500);
        return controller.get();
    }

    /** The channel (by name) whose stream was played last. */
    String playing() throws Exception {
        DataSource last = played.get(played.size() - 1);
        for (JsonElement e : server.data("live").getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (DataSource.toDataSource("http://" + server.address() + "/iptv2/res/live/" + channel.get("file").getAsString()).equals(last)) {
                return channel.get("name").getAsString();
            }
        }
        return "something else";
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }
}
