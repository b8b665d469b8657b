/*
 * Part of the hotel server stand-in (see HotelServer): what the main screens and their tiles ask, from
 * data/mainfirst.json: the home page menu (enabled icons in their order), the third-party apps, the
 * newest app version (its apk is a file under data/files), the home page ad videos, and each room's
 * bill (folio), found by the box's MAC and shaped by the PMS type the box asks for.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

final class MainfirstArea implements HotelServer.Area {
    private final HotelServer server;

    MainfirstArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject data = server.data("mainfirst");
        switch (request.endpoint) {
            case "GetHomepageIcon":
                return HotelServer.json(sorted(data.getAsJsonArray("homepageIcons"), "number", false, true));
            case "GetAPK":
                return HotelServer.json(data.get("apks"));
            case "GetVersion":
                return HotelServer.json(sorted(data.getAsJsonArray("versions"), "versionCode", true, false));
            case "GetAdvVideo":
                return HotelServer.json(data.get("advVideos"));
            case "GetFolio":
                return HotelServer.json(folio(data, request.param("mac"), request.intParam("PmsType", 0)));
            default:
                return null;
        }
    }

    /** The items ordered by an int field (newest first when descending), without the disabled ones if asked. */
    private static JsonArray sorted(JsonArray items, String field, boolean descending, boolean enabledOnly) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : items) {
            JsonElement enabled = item.getAsJsonObject().get("enabled");
            if (!enabledOnly || enabled == null || enabled.getAsBoolean()) {
                list.add(item);
            }
        }
        Comparator<JsonElement> order = Comparator.comparingInt(e -> e.getAsJsonObject().get(field).getAsInt());
        list.sort(descending ? order.reversed() : order);
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    /** The bill of the room whose box has this MAC, in the shape of the hotel's PMS (4, 10, or the plain one). */
    private JsonElement folio(JsonObject data, String mac, int pmsType) throws IOException {
        JsonArray lines = new JsonArray();
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            JsonObject room = client.getAsJsonObject();
            if (room.get("mac").getAsString().equalsIgnoreCase(String.valueOf(mac))
                    && data.getAsJsonObject("folios").has(room.get("name").getAsString())) {
                lines = data.getAsJsonObject("folios").getAsJsonArray(room.get("name").getAsString());
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            String time = line.get("time").getAsString();
            double amount = line.get("price").getAsDouble() * line.get("count").getAsInt();
            JsonObject shaped = new JsonObject();
            if (pmsType == 4) {
                shaped.addProperty("ref", line.get("consumeType").getAsString());
                shaped.addProperty("ref2", line.get("name").getAsString());
                shaped.addProperty("charge", amount);
                shaped.addProperty("logdate", time);
            } else if (pmsType == 10) {
                shaped.addProperty("itemDisplay", true);
                shaped.addProperty("itemAmount", amount);
                shaped.addProperty("billDateTime", time.replace(' ', 'T'));
                shaped.addProperty("itemDescription", line.get("name").getAsString());
            } else {
                shaped = line.deepCopy();
                shaped.remove("time");
                try {
                    shaped.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime());
                } catch (ParseException e) {
                    throw new IOException(e);
                }
            }
            answer.add(shaped);
        }
        if (pmsType != 10) {
            return answer;
        }
        JsonObject bill = new JsonObject();
        bill.add("items", answer);
        JsonObject pms10 = new JsonObject();
        pms10.add("bill", bill);
        return pms10;
    }
}
