/*
 * Part of the hotel server stand-in (see HotelServer): dining, room services and check-out, from
 * data/hotela.json: the food types (and their covers), the dishes of a type, the goods to borrow, the
 * hotel-service icons. The orders and requests a room's box sends (AddFoodOrder, AddGoodsOrder,
 * AddClientCheckOutOrder) are kept in memory, newest first, and come back by the box's MAC from
 * GetFoodOrder, GetGoodsOrder and GetWakeUp. Only a box that is in a room (data/start.json "clients")
 * may order: the answer is the plain text 200, or 100 when the room or the order is not valid.
 * countAndIds lists what is ordered as "count:id" (or just "id" for one), joined by commas.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class HotelaArea implements HotelServer.Area {
    private static final int WAKE_UP = 4;
    private static final int CHECK_OUT = 6;
    private final HotelServer server;
    private final Map<String, List<JsonObject>> foodOrders = new HashMap<>();
    private final Map<String, List<JsonObject>> serviceOrders = new HashMap<>();

    HotelaArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public synchronized MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject hotela = server.data("hotela");
        String mac = String.valueOf(request.param("mac")).toLowerCase();
        switch (request.endpoint) {
            case "GetFoodType":
                return HotelServer.json(hotela.get("foodTypes"));
            case "GetFoodCover": {
                JsonArray covers = new JsonArray();
                for (JsonElement type : hotela.getAsJsonArray("foodTypes")) {
                    JsonObject t = type.getAsJsonObject(), cover = new JsonObject();
                    cover.add("foodTypeId", t.get("id"));
                    cover.add("foodTypeName", t.get("name"));
                    cover.add("foodTypeName_1", t.get("name_1"));
                    cover.add("image", t.get("image"));
                    covers.add(cover);
                }
                return HotelServer.json(covers);
            }
            case "GetFood": {
                JsonArray foods = new JsonArray();
                for (JsonElement food : hotela.getAsJsonArray("foods")) {
                    if (food.getAsJsonObject().get("typeId").getAsInt() == request.intParam("typeId", -1)) {
                        foods.add(food);
                    }
                }
                return HotelServer.json(foods);
            }
            case "AddFoodOrder": {
                JsonArray list = items(request.param("countAndIds"), hotela.getAsJsonArray("foods"), "food");
                if (!isRoom(mac) || list.size() == 0) {
                    return text("100");
                }
                JsonObject order = new JsonObject();
                order.addProperty("status", 1);
                order.addProperty("orderTime", System.currentTimeMillis());
                order.add("list", list);
                orders(foodOrders, mac).add(0, order);
                return text("200");
            }
            case "GetFoodOrder":
                return HotelServer.json(orders(foodOrders, mac));
            case "GetGoods":
                return HotelServer.json(hotela.get("goods"));
            case "GetServiceIcon":
                return HotelServer.json(hotela.get("serviceIcons"));
            case "AddGoodsOrder": {
                int typeId = request.intParam("typeId", 0);
                JsonObject record = record(hotela, typeId);
                if (typeId == 2) {
                    record.add("list", items(request.param("countAndIds"), hotela.getAsJsonArray("goods"), "goods"));
                } else if (typeId == WAKE_UP) {
                    try {
                        record.addProperty("preparedTime", Long.parseLong(request.param("wakeupTime")));
                    } catch (NumberFormatException e) {
                        record.addProperty("preparedTime", 0);
                    }
                }
                boolean valid = typeId >= 1 && typeId <= WAKE_UP && (typeId != 2 || record.getAsJsonArray("list").size() > 0)
                        && (typeId != WAKE_UP || record.get("preparedTime").getAsLong() > 0);
                if (!isRoom(mac) || !valid) {
                    return text("100");
                }
                orders(serviceOrders, mac).add(0, record);
                return text("200");
            }
            case "AddClientCheckOutOrder":
                if (!isRoom(mac)) {
                    return text("100");
                }
                orders(serviceOrders, mac).add(0, record(hotela, CHECK_OUT));
                return text("200");
            case "GetGoodsOrder":
                return HotelServer.json(orders(serviceOrders, mac));
            case "GetWakeUp": {
                for (JsonObject record : orders(serviceOrders, mac)) {
                    if (record.get("typeId").getAsInt() == WAKE_UP) {
                        return HotelServer.json(record.get("preparedTime"));
                    }
                }
                return HotelServer.json(0);
            }
            default:
                return null;
        }
    }

    /** A new service request of this type, named after the hotel-service icon with that id. */
    private static JsonObject record(JsonObject hotela, int typeId) {
        JsonObject record = new JsonObject();
        record.addProperty("typeId", typeId);
        for (JsonElement icon : hotela.getAsJsonArray("serviceIcons")) {
            if (icon.getAsJsonObject().get("id").getAsInt() == typeId) {
                record.add("serviceName", icon.getAsJsonObject().get("chineseName"));
                record.add("serviceNameEn", icon.getAsJsonObject().get("englishName"));
            }
        }
        record.addProperty("status", 1);
        record.addProperty("orderTime", System.currentTimeMillis());
        return record;
    }

    /** The lines {<key>: item, count} of "count:id,..." whose ids are in the catalogue; others are left out. */
    private static JsonArray items(String countAndIds, JsonArray catalogue, String key) {
        JsonArray lines = new JsonArray();
        for (String entry : String.valueOf(countAndIds).split(",")) {
            String[] parts = entry.trim().split(":");
            try {
                int count = parts.length == 2 ? Integer.parseInt(parts[0]) : 1;
                int id = Integer.parseInt(parts[parts.length - 1]);
                for (JsonElement item : catalogue) {
                    if (count > 0 && item.getAsJsonObject().get("id").getAsInt() == id) {
                        JsonObject line = new JsonObject();
                        line.add(key, item);
                        line.addProperty("count", count);
                        lines.add(line);
                    }
                }
            } catch (NumberFormatException e) {
                // not an order line
            }
        }
        return lines;
    }

    private static List<JsonObject> orders(Map<String, List<JsonObject>> byMac, String mac) {
        return byMac.computeIfAbsent(mac, k -> new ArrayList<>());
    }

    /** Whether a room's box has this MAC. */
    private boolean isRoom(String mac) throws IOException {
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            if (!mac.isEmpty() && client.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain;charset=UTF-8").setBody(body);
    }
}
