/*
 * Part of the hotel server stand-in (see HotelServer): video on demand and the room's bill, from
 * data/vod.json: the types, the titles of a type, by ids, the hot ones or by keyword, their episodes
 * and covers, click counts, the play records the boxes send, and pay-per-view. It is a billing
 * stand-in: AddConsume answers "300" (no means to pay) unless a test's own call to giveMeansToPay has
 * given that room money; then it books the title on the room's bill ("200"), and a title still in its
 * watch window answers "100". GetConsume lists the room's lines from the data plus what it bought.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class VodArea implements HotelServer.Area {
    private static final long HOUR = 60 * 60 * 1000L;
    private final HotelServer server;
    /** Money each room may spend on titles, given only by giveMeansToPay. */
    private final Map<String, BigDecimal> means = new HashMap<>();
    /** Titles bought, by room: bill lines like those in the data, with their time in ms. */
    private final Map<String, JsonArray> bought = new HashMap<>();
    private final List<JsonObject> records = new ArrayList<>();

    VodArea(HotelServer server) {
        this.server = server;
    }

    /** For a test: the room (its name, e.g. "8808") may spend this much on titles. */
    public synchronized void giveMeansToPay(String room, BigDecimal amount) {
        means.merge(room, amount, BigDecimal::add);
    }

    /** The AddVodRecord calls received: clientId, vodName, duration (ms). */
    public synchronized List<JsonObject> records() {
        return new ArrayList<>(records);
    }

    @Override
    public synchronized MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject vod = server.data("vod");
        switch (request.endpoint) {
            case "GetVodType":
                return HotelServer.json(vod.get("types"));
            case "GetVod":
                return HotelServer.json(titles(vod, request));
            case "GetVodUrl": {
                JsonObject title = title(vod, request.intParam("vodId", -1));
                return HotelServer.json(title == null ? new JsonArray() : title.get("videos"));
            }
            case "GetVodCover": {
                JsonArray covers = new JsonArray();
                for (JsonElement t : vod.getAsJsonArray("titles")) {
                    JsonObject title = t.getAsJsonObject();
                    if (title.has("cover")) {
                        JsonObject cover = new JsonObject();
                        cover.addProperty("id", covers.size() + 1);
                        cover.addProperty("vodId", title.get("id").getAsInt());
                        cover.add("image", title.get("cover"));
                        covers.add(cover);
                    }
                }
                return HotelServer.json(covers);
            }
            case "UpdateVodClickRate": {
                JsonObject title = title(vod, request.intParam("vodId", -1));
                if (title == null) return HotelServer.json("400");
                title.addProperty("clickRate", title.has("clickRate") ? title.get("clickRate").getAsInt() + 1 : 1);
                return HotelServer.json("200");
            }
            case "GetConsume":
                return HotelServer.json(bill(vod, room(request.param("mac"))));
            case "AddConsume":
                return HotelServer.json(buy(vod, room(request.param("mac")), request.intParam("consumeId", -1)));
            case "AddVodRecord": {
                JsonObject record = new JsonObject();
                record.addProperty("clientId", request.intParam("clientId", -1));
                record.addProperty("vodName", request.param("vodName"));
                record.addProperty("duration", Long.parseLong(request.params.getOrDefault("duration", "0")));
                records.add(record);
                return HotelServer.json("200");
            }
            default:
                return null;
        }
    }

    /** GetVod: by typeId, by ids (comma separated), the hot ones (isHot=1) or by keyword in either name. */
    private static JsonArray titles(JsonObject vod, HotelServer.Request request) {
        String ids = request.param("ids");
        String keyword = request.param("keyword");
        int typeId = request.intParam("typeId", -1);
        boolean hot = "1".equals(request.param("isHot"));
        JsonArray answer = new JsonArray();
        for (JsonElement t : vod.getAsJsonArray("titles")) {
            JsonObject title = t.getAsJsonObject();
            boolean match = ids != null ? Arrays.asList(ids.split(",")).contains(title.get("id").getAsString())
                    : keyword != null ? title.get("name").getAsString().contains(keyword) || title.get("name_1").getAsString().toLowerCase().contains(keyword.toLowerCase())
                    : hot ? title.has("hot") && title.get("hot").getAsBoolean()
                    : title.get("typeId").getAsInt() == typeId;
            if (match) {
                JsonObject poster = title.deepCopy();
                poster.remove("videos");
                poster.remove("cover");
                for (JsonElement type : vod.getAsJsonArray("types")) {
                    if (type.getAsJsonObject().get("id").equals(title.get("typeId"))) {
                        poster.add("typeName", type.getAsJsonObject().get("name_1"));
                    }
                }
                answer.add(poster);
            }
        }
        return answer;
    }

    private static JsonObject title(JsonObject vod, int id) {
        for (JsonElement t : vod.getAsJsonArray("titles")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
        }
        return null;
    }

    /** The name of the room whose box has this MAC (data/start.json "clients"), or null. */
    private String room(String mac) throws IOException {
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            if (client.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(String.valueOf(mac))) {
                return client.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** The room's bill: its lines in the data (dated hoursAgo) and what it bought, each with startTime in ms. */
    private JsonArray bill(JsonObject vod, String room) {
        JsonArray bill = new JsonArray();
        if (room == null) return bill;
        long now = System.currentTimeMillis();
        JsonArray lines = vod.getAsJsonObject("consumption").getAsJsonArray(room);
        for (JsonElement l : lines == null ? new JsonArray() : lines) {
            JsonObject line = l.getAsJsonObject().deepCopy();
            line.addProperty("startTime", now - line.remove("hoursAgo").getAsLong() * HOUR);
            bill.add(line);
        }
        for (JsonElement line : bought.getOrDefault(room, new JsonArray())) {
            bill.add(line.deepCopy());
        }
        long watch = vod.get("watchHours").getAsLong() * HOUR;
        for (JsonElement line : bill) {
            JsonObject l = line.getAsJsonObject();
            if (l.get("typeId").getAsInt() == 2) {
                l.addProperty("timeout", now - l.get("startTime").getAsLong() > watch);
            }
        }
        return bill;
    }

    /** AddConsume of a title: "200" booked, "100" still paid for, "300" no means to pay, "400" no such room or title. */
    private String buy(JsonObject vod, String room, int vodId) {
        JsonObject title = title(vod, vodId);
        if (room == null || title == null) return "400";
        for (JsonElement line : bill(vod, room)) {
            JsonObject l = line.getAsJsonObject();
            if (l.get("typeId").getAsInt() == 2 && l.get("consumeId").getAsInt() == vodId && !l.get("timeout").getAsBoolean()) {
                return "100";
            }
        }
        BigDecimal price = title.get("price").getAsBigDecimal();
        BigDecimal left = means.getOrDefault(room, BigDecimal.ZERO);
        if (left.compareTo(price) < 0) return "300";
        means.put(room, left.subtract(price));
        JsonObject line = new JsonObject();
        line.addProperty("typeId", 2);
        line.addProperty("consumeId", vodId);
        line.add("name", title.get("name_1"));
        line.addProperty("price", price);
        line.addProperty("count", 1);
        line.addProperty("startTime", System.currentTimeMillis());
        bought.computeIfAbsent(room, r -> new JsonArray()).add(line);
        return "200";
    }
}
