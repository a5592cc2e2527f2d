// Part of the backend stand-in (see BackendServer): the tracker's and analytics' endpoints.
// The tracker's collection server: a batch of buried events (/log_native.gif) or of logs
// (/f2e/log_native.gif) is kept (the server keeps every request) and answered with how many items it
// took; a batch without trackKey or without an items list is refused.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class WelvedexEndpoints {
    private WelvedexEndpoints() {
    }

    static void register(BackendServer backend) {
        backend.on("/log_native.gif", WelvedexEndpoints::collect);
        backend.on("/f2e/log_native.gif", WelvedexEndpoints::collect);
    }

    private static MockResponse collect(RecordedRequest request, BackendServer server) {
        String trackKey = request.getRequestUrl().queryParameter("trackKey");
        if (trackKey == null || trackKey.isEmpty()) return refuse("no trackKey");
        JsonElement body;
        try {
            body = JsonParser.parseString(request.getBody().clone().readUtf8());
        } catch (RuntimeException e) {
            return refuse("body is not JSON");
        }
        if (!body.isJsonObject() || !body.getAsJsonObject().has("items") || !body.getAsJsonObject().get("items").isJsonArray()) {
            return refuse("no items");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "2000");
        answer.addProperty("message", "took " + body.getAsJsonObject().getAsJsonArray("items").size() + " items for " + trackKey);
        return new MockResponse().setBody(answer.toString());
    }

    private static MockResponse refuse(String why) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "4000");
        answer.addProperty("message", why);
        return new MockResponse().setResponseCode(400).setBody(answer.toString());
    }
}
