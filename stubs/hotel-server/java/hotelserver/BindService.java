/*
 * Stand-in for the maker's account and licence service, which the voice assistant asks (AssistantBindManager,
 * BIND_URL) whether this TV is bound to an account and its licence is open. It always refuses. The hotel
 * server stand-in serves it: the bind path (the URL a TvBindStatusSync directive carries may point here)
 * answers errno 403, "no licence"; and BIND_URL itself, an https URL that the test JVM's https proxy setting
 * sends to this server (pom.xml, TestSupport.startServer), asks for a tunnel (CONNECT), which is refused
 * with HTTP 403, so the maker's service is never reached. REFUSED counts the refusals.
 */
package hotelserver;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class BindService {
    static final String PATH = "/business/emp/thirdparty/tv/bindStatus";
    public static final AtomicInteger REFUSED = new AtomicInteger();

    private BindService() {}

    /** The refusal, or null for a request that is not the bind service's. */
    static MockResponse answer(RecordedRequest request, String path) {
        if ("CONNECT".equals(request.getMethod())) {
            REFUSED.incrementAndGet();
            return new MockResponse().setResponseCode(403);
        }
        if (PATH.equals(path)) {
            REFUSED.incrementAndGet();
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody("{\"errno\":403,\"errmsg\":\"no licence for this device\",\"logId\":\"" + REFUSED.get() + "\"}");
        }
        return null;
    }
}
