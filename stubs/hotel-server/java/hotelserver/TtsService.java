/*
 * Stand-in for the maker's speech service that a swan page's DCSWrapper.textToAudioWithPosition asks for
 * speech with its progress (POST /speech/api/v1/audiowithprogress; the assistant's preference
 * DCSWrapper.TTS_URL_KEY points here). It makes no speech: it answers a plain tone, as long as the text
 * (180 ms a character), as base64 WAV audio, with the progress of each character. TEXTS keeps the texts.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class TtsService {
    public static final String PATH = "/speech/api/v1/audiowithprogress";
    public static final List<String> TEXTS = new CopyOnWriteArrayList<>();
    private static final int RATE = 8000, MS_PER_CHAR = 180;

    private TtsService() {}

    /** The speech answer, or null for a request that is not the speech service's. */
    static MockResponse answer(RecordedRequest request, String path) {
        if (!PATH.equals(path)) {
            return null;
        }
        String text = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("text").getAsString();
        TEXTS.add(text);
        JsonArray progress = new JsonArray();
        for (int i = 0; i < text.length(); i++) {
            JsonObject mark = new JsonObject();
            mark.addProperty("contentOffsetInCharacters", i);
            mark.addProperty("audioOffsetInMilliseconds", i * MS_PER_CHAR);
            progress.add(mark);
        }
        JsonObject body = new JsonObject();
        body.addProperty("data", Base64.getEncoder().encodeToString(tone(text.length() * MS_PER_CHAR)));
        body.add("progress", progress);
        return HotelServer.json(body);
    }

    /** A 16-bit mono WAV of a 440 Hz tone lasting ms. */
    private static byte[] tone(int ms) {
        int samples = RATE * ms / 1000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (4000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        return wav.array();
    }
}
