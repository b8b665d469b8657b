/*
 * Part of the hotel server stand-in (see HotelServer): live TV, from data/live.json. The channel
 * packages; the channels of a package (or all of them for packageId -1/0), whose play URLs name the
 * stream files this server serves (data/files/res/live/); today's EPG of a channel, laid out from
 * midnight by cycling the channel's programmes and given from the one on air now; the traffic-save
 * handshake (GetLiveStart starts sending a channel, which is ready trafficSave.startSeconds later, as
 * GetLiveStatus tells); the next ad for a channel (at most one every advEveryMinutes per box, taken
 * in turn from the ads for that channel); and the ad history the box reports, kept in memory under
 * "advHistory" of the live data.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class LiveArea implements HotelServer.Area {
    private static final long MINUTE = 60 * 1000L;
    private final HotelServer server;
    /** Channel name → when the server began sending it (traffic-save mode). */
    private final Map<String, Long> sending = new HashMap<>();
    /** Box MAC → when it was last given an ad, and how many it has been given. */
    private final Map<String, Long> lastAdv = new HashMap<>();
    private final Map<String, Integer> advCount = new HashMap<>();

    LiveArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject live = server.data("live");
        synchronized (live) {
            switch (request.endpoint) {
                case "GetLivePackage":
                    return HotelServer.json(live.get("packages"));
                case "GetLiveTV":
                    return HotelServer.json(channels(live, request.intParam("packageId", -1)));
                case "GetLiveEPG":
                    return HotelServer.json(epg(channel(live, request.intParam("liveId", 0))));
                case "GetLiveStart":
                    return ready(live, request.param("name"), true);
                case "GetLiveStatus":
                    return ready(live, request.param("name"), false);
                case "GetNextAdv":
                    return HotelServer.json(nextAdv(live, request.param("mac"), request.intParam("liveId", 0)));
                case "AddAdvHistory": {
                    JsonObject record = new JsonObject();
                    for (String name : new String[]{"mac", "id", "type", "time", "check"}) {
                        record.addProperty(name, request.param(name));
                    }
                    record.addProperty("at", System.currentTimeMillis());
                    if (!live.has("advHistory")) {
                        live.add("advHistory", new JsonArray());
                    }
                    live.getAsJsonArray("advHistory").add(record);
                    return HotelServer.json("200");
                }
                default:
                    return null;
            }
        }
    }

    /** The channels of the package (all for -1 or 0), as LiveTV records with URLs on this server. */
    private JsonArray channels(JsonObject live, int packageId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (packageId > 0 && channel.get("packageId").getAsInt() != packageId) {
                continue;
            }
            JsonObject tv = channel.deepCopy();
            tv.remove("epg");
            String url = "http://" + server.address() + "/iptv2/res/live/" + channel.get("file").getAsString();
            tv.addProperty("url", url);
            tv.addProperty("httpUrl", url);
            tv.addProperty("hlsUrl", url);
            list.add(tv);
        }
        return list;
    }

    private static JsonObject channel(JsonObject live, int id) {
        for (JsonElement e : live.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Today's programmes of the channel from the one on air now, each "HH:mm" to "HH:mm". */
    private static JsonArray epg(JsonObject channel) {
        JsonArray list = new JsonArray();
        if (channel == null || channel.getAsJsonArray("epg").size() == 0) {
            return list;
        }
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis(), end = start + 24 * 60 * MINUTE, now = System.currentTimeMillis();
        JsonArray programmes = channel.getAsJsonArray("epg");
        for (int i = 0; start < end; i++) {
            JsonObject programme = programmes.get(i % programmes.size()).getAsJsonObject();
            long stop = Math.min(end, start + programme.get("minutes").getAsInt() * MINUTE);
            if (stop > now) {
                JsonObject item = new JsonObject();
                item.add("program", programme.get("program"));
                item.add("content", programme.get("content"));
                item.addProperty("startTime", hm.format(new Date(start)));
                item.addProperty("endTime", stop == end ? "24:00" : hm.format(new Date(stop)));
                list.add(item);
            }
            start = stop;
        }
        return list;
    }

    /** {ready: 1} once the named channel has been sent for trafficSave.startSeconds; start also begins sending it. */
    private MockResponse ready(JsonObject live, String name, boolean start) {
        boolean known = false;
        for (JsonElement e : live.getAsJsonArray("channels")) {
            known |= e.getAsJsonObject().get("name").getAsString().equals(name);
        }
        if (known && start && !sending.containsKey(name)) {
            sending.put(name, System.currentTimeMillis());
        }
        long startup = live.getAsJsonObject("trafficSave").get("startSeconds").getAsLong() * 1000;
        Long since = sending.get(name);
        JsonObject answer = new JsonObject();
        answer.addProperty("ready", since != null && System.currentTimeMillis() - since >= startup ? 1 : 0);
        return HotelServer.json(answer);
    }

    /** [{status: 200, resource}] with the box's next ad for the channel, or [{status: 0}] when none is due. */
    private JsonArray nextAdv(JsonObject live, String mac, int liveId) {
        JsonArray ads = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("ads")) {
            JsonArray only = e.getAsJsonObject().getAsJsonArray("liveIds");
            boolean forChannel = only.size() == 0;
            for (JsonElement id : only) {
                forChannel |= id.getAsInt() == liveId;
            }
            if (forChannel) {
                ads.add(e);
            }
        }
        long now = System.currentTimeMillis();
        Long last = lastAdv.get(mac);
        JsonObject answer = new JsonObject();
        if (ads.size() == 0 || last != null && now - last < live.get("advEveryMinutes").getAsLong() * MINUTE) {
            answer.addProperty("status", 0);
        } else {
            int n = advCount.merge(mac, 1, Integer::sum) - 1;
            lastAdv.put(mac, now);
            answer.addProperty("status", 200);
            answer.add("resource", ads.get(n % ads.size()));
        }
        JsonArray list = new JsonArray();
        list.add(answer);
        return list;
    }
}
