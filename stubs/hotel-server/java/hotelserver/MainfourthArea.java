/*
 * Part of the hotel server stand-in (see HotelServer): what only the main screens Fourth and Third ask,
 * from data/mainfourth.json: the background videos of a room (by the box's MAC, the videos shown to the
 * room's group), played from data/files/res/adv/video/.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;

final class MainfourthArea implements HotelServer.Area {
    private final HotelServer server;

    MainfourthArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        if (!request.endpoint.equals("apk/getClientBackgroundVideos")) {
            return null;
        }
        JsonArray videos = new JsonArray();
        JsonElement group = groupOf(request.param("mac"));
        if (group != null) {
            for (JsonElement video : server.data("mainfourth").getAsJsonArray("backgroundVideos")) {
                if (video.getAsJsonObject().getAsJsonArray("groupIds").contains(group)) {
                    JsonObject item = new JsonObject();
                    item.add("url", video.getAsJsonObject().get("url"));
                    videos.add(item);
                }
            }
        }
        return HotelServer.json(videos);
    }

    /** The room group of the box with this MAC, or null for a box that is in no room. */
    private JsonElement groupOf(String mac) throws IOException {
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            if (client.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(String.valueOf(mac))) {
                return client.getAsJsonObject().get("groupId");
            }
        }
        return null;
    }
}
