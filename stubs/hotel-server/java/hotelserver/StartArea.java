/*
 * Part of the hotel server stand-in (see HotelServer): what the app asks while it starts and on every
 * screen, from data/start.json: the settings, this room's client record and welcome words (by the
 * box's MAC), the ad images by type, the boot and welcome videos, the background music, the weather for
 * today and the next days, and the scrolling text ads with their style.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

final class StartArea implements HotelServer.Area {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final HotelServer server;

    StartArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject start = server.data("start");
        switch (request.endpoint) {
            case "GetSettings":
                return HotelServer.json(settings());
            case "GetClient":
                return HotelServer.json(client(request.param("mac")));
            case "GetWelcomWord":
                return HotelServer.json(client(request.param("mac")).isJsonNull() ? JsonNull.INSTANCE : start.get("welcomeWord"));
            case "GetAdvImage": {
                JsonElement images = start.getAsJsonObject("advImages").get(request.param("type"));
                return HotelServer.json(images == null ? new JsonArray() : images);
            }
            case "GetAdvVideoEM":
                return HotelServer.json(start.get("advVideos"));
            case "apk/getClientBackgroundMusics":
                return HotelServer.json(start.get("backgroundMusics"));
            case "apk/getWeatherDays":
                return HotelServer.json(weather(start));
            case "GetSubtitles":
                return HotelServer.json(start.get("subtitles"));
            case "GetSubtitleStyle":
                return HotelServer.json(start.get("subtitleStyles"));
            default:
                return null;
        }
    }

    /** The settings; the timeshift server they name (the recordings, see RecordArea) is this server itself. */
    JsonObject settings() throws IOException {
        JsonObject settings = server.data("start").getAsJsonObject("settings").deepCopy();
        settings.addProperty("timeshiftServerIp", InetAddress.getLoopbackAddress().getHostAddress());
        settings.addProperty("timeshiftServerPort", HttpUrl.get("http://" + server.address()).port());
        return settings;
    }

    /** The room whose box has this MAC, or null. */
    JsonElement client(String mac) throws IOException {
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            if (client.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(String.valueOf(mac))) {
                return client;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The forecast days in order from today, each dated (in ms) by its place in the list. */
    private static JsonObject weather(JsonObject start) {
        JsonArray days = new JsonArray();
        long today = System.currentTimeMillis();
        int i = 0;
        for (JsonElement day : start.getAsJsonArray("weather")) {
            JsonObject dated = day.getAsJsonObject().deepCopy();
            dated.addProperty("date", String.valueOf(today + DAY * i++));
            days.add(dated);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1000");
        answer.add("data", days);
        return answer;
    }
}
