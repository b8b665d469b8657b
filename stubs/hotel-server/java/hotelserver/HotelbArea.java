/*
 * Part of the hotel server stand-in (see HotelServer): the hotel pages, the scenery and the music, from
 * data/hotelb.json: the hotel introduction, its picture types and the pictures of a type, the scenery
 * sights with their pages, the music categories, the albums of a category and the tracks of an album or
 * of a category (the audio files are under data/files/res/adv/music/).
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

final class HotelbArea implements HotelServer.Area {
    private final HotelServer server;

    HotelbArea(HotelServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(HotelServer.Request request) throws IOException {
        JsonObject hotelb = server.data("hotelb");
        switch (request.endpoint) {
            case "GetHotelInformation":
                return HotelServer.json(hotelb.get("hotelInformation"));
            case "GetHotelType":
                return HotelServer.json(hotelb.get("hotelTypes"));
            case "GetHotel":
                return HotelServer.json(where(hotelb.getAsJsonArray("hotelPictures"), "typeId", request.intParam("typeId", -1)));
            case "GetScenery":
                return HotelServer.json(hotelb.get("scenery"));
            case "GetMusicCategory":
                return HotelServer.json(hotelb.get("musicCategories"));
            case "GetAlbum":
                return HotelServer.json(where(hotelb.getAsJsonArray("albums"), "typeId", request.intParam("typeId", -1)));
            case "GetMusicList":
                return HotelServer.json(tracks(hotelb, request));
            default:
                return null;
        }
    }

    /** The tracks of the album albumId, or else of every album of the category musicCategoryId. */
    private static JsonArray tracks(JsonObject hotelb, HotelServer.Request request) {
        JsonArray tracks = hotelb.getAsJsonArray("tracks");
        if (request.param("albumId") != null) {
            return where(tracks, "albumId", request.intParam("albumId", -1));
        }
        Set<Integer> albums = new HashSet<>();
        for (JsonElement album : where(hotelb.getAsJsonArray("albums"), "typeId", request.intParam("musicCategoryId", -1))) {
            albums.add(album.getAsJsonObject().get("id").getAsInt());
        }
        JsonArray found = new JsonArray();
        for (JsonElement track : tracks) {
            if (albums.contains(track.getAsJsonObject().get("albumId").getAsInt())) {
                found.add(track);
            }
        }
        return found;
    }

    /** The objects of the list whose field has this value. */
    private static JsonArray where(JsonArray list, String field, int value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(field).getAsInt() == value) {
                found.add(item);
            }
        }
        return found;
    }
}
