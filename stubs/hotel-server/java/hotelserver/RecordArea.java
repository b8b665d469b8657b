/*
 * Part of the hotel server stand-in (see HotelServer): the recordings (replay) from data/record.json.
 * GetRecTV lists the channels. Each channel's "programmes" are the past days' EPG ("day": -1 is
 * yesterday) whose media the timeshift server keeps; "recorded" marks those the recorder was set to
 * record. GetEpgRecProgram?liveId= answers all of a channel's programmes, GetRecProgram?liveId= only
 * the recorded ones. This server is also the timeshift server (GetSettings names it): the media and
 * pictures are data/files/res/record/<file>, i.e. <timeshift server>/iptv2/res/record/<file>.
 * Two shapes, as the app reads them: by date [{date, data:[{title, start, bgImg, url}]}] with absolute
 * URLs (RecordEpgActivity, the ProgramRecEpg fragments), or flat [{date, time, name, bgImg, url}] with
 * paths under the timeshift server (RecordActivity, the ProgramRec fragments). GetEpgRecProgram is
 * always by date. GetRecProgram is by date when settings.recordMode is 0, the only mode in which the
 * by-date screens ask it; in any other mode only the flat readers ask it, so it is flat.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class RecordArea implements HotelServer.Area {
    private static final String MEDIA = "iptv2/res/record/";
    private final HotelServer server;
    private final StartArea start;

    RecordArea(HotelServer server) {
        this.server = server;
        this.start = new StartArea(server);
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        switch (request.endpoint) {
            case "GetRecTV": {
                JsonArray channels = new JsonArray();
                for (JsonElement channel : server.data("record").getAsJsonArray("channels")) {
                    JsonObject tv = channel.getAsJsonObject().deepCopy();
                    tv.remove("programmes");
                    channels.add(tv);
                }
                return HotelServer.json(channels);
            }
            case "GetEpgRecProgram":
                return HotelServer.json(byDate(programmes(request.intParam("liveId", -1), false)));
            case "GetRecProgram": {
                List<JsonObject> recorded = programmes(request.intParam("liveId", -1), true);
                boolean byDate = start.settings().get("recordMode").getAsInt() == 0;
                return HotelServer.json(byDate ? byDate(recorded) : flat(recorded));
            }
            default:
                return null;
        }
    }

    /** The channel's programmes (only the recorded ones if asked), newest day first, by start within a day. */
    private List<JsonObject> programmes(int liveId, boolean recordedOnly) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement channel : server.data("record").getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("id").getAsInt() != liveId) {
                continue;
            }
            for (JsonElement p : channel.getAsJsonObject().getAsJsonArray("programmes")) {
                JsonObject programme = p.getAsJsonObject();
                if (!recordedOnly || programme.get("recorded").getAsBoolean()) {
                    found.add(programme);
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> -p.get("day").getAsInt())
                .thenComparing(p -> p.get("start").getAsString()));
        return found;
    }

    private static String date(JsonObject programme) {
        return LocalDate.now().plusDays(programme.get("day").getAsInt()).toString();
    }

    private JsonArray byDate(List<JsonObject> programmes) throws IOException {
        JsonObject settings = start.settings();
        String timeshift = "http://" + settings.get("timeshiftServerIp").getAsString() + ":"
                + settings.get("timeshiftServerPort").getAsInt() + "/" + MEDIA;
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonObject p : programmes) {
            if (day == null || !day.get("date").getAsString().equals(date(p))) {
                day = new JsonObject();
                day.addProperty("date", date(p));
                day.add("data", new JsonArray());
                days.add(day);
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", p.get("title").getAsString());
            item.addProperty("start", p.get("start").getAsString());
            item.addProperty("bgImg", timeshift + p.get("bgImg").getAsString());
            item.addProperty("url", timeshift + p.get("file").getAsString());
            day.getAsJsonArray("data").add(item);
        }
        return days;
    }

    private static JsonArray flat(List<JsonObject> programmes) {
        JsonArray list = new JsonArray();
        for (JsonObject p : programmes) {
            JsonObject item = new JsonObject();
            item.addProperty("date", date(p));
            item.addProperty("time", p.get("start").getAsString());
            item.addProperty("name", p.get("title").getAsString());
            item.addProperty("bgImg", MEDIA + p.get("bgImg").getAsString());
            item.addProperty("url", MEDIA + p.get("file").getAsString());
            list.add(item);
        }
        return list;
    }
}
