// Part of the backend stand-in (see BackendServer): the endpoints that region mobile's jobs call.
// The upgrade check answers from the releases in upgrade-versions.json (shipped beside this file):
// the newest release above the appVersion the request sends is offered, as a force update when any
// release it skips is one; its package is kept on the server and its URL and MD5 are returned.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class MobileEndpoints {
    private static final Gson GSON = new Gson();

    private MobileEndpoints() {
    }

    static void register(BackendServer backend) {
        backend.on("/api/ferris/0.1/check", MobileEndpoints::checkUpgrade);
    }

    private static MockResponse checkUpgrade(RecordedRequest request, BackendServer server) throws Exception {
        String appVersion = request.getRequestUrl().queryParameter("appVersion");
        if (appVersion == null || appVersion.isEmpty() || "null".equals(appVersion)) {
            return answer(false, error("INVALID_PARAM", "appVersion is missing"), null);
        }
        JsonObject newest = null;
        boolean force = false;
        for (JsonElement element : releases()) {
            JsonObject release = element.getAsJsonObject();
            String version = release.get("version").getAsString();
            if (compareVersions(version, appVersion) <= 0) continue;
            force |= release.get("releaseStatus").getAsInt() == 3;
            if (newest == null || compareVersions(version, newest.get("version").getAsString()) > 0) newest = release;
        }
        JsonObject info = new JsonObject();
        if (newest == null) {
            info.addProperty("triggerUpdate", false);
            info.addProperty("releaseStatus", 1);
            info.addProperty("version", appVersion);
        } else {
            String version = newest.get("version").getAsString();
            byte[] apk = ("placeholder package of version " + version).getBytes(StandardCharsets.UTF_8);
            info.addProperty("triggerUpdate", true);
            info.addProperty("releaseStatus", force ? 3 : newest.get("releaseStatus").getAsInt());
            info.addProperty("version", version);
            info.addProperty("updateContent", newest.get("updateContent").getAsString());
            info.addProperty("downloadUrl", server.store("prescription-" + version + ".apk", apk));
            info.addProperty("fileMd5", md5(apk));
        }
        return answer(true, error("", ""), info);
    }

    /** Compares dotted version names part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static JsonArray releases() throws Exception {
        try (Reader reader = new InputStreamReader(MobileEndpoints.class.getResourceAsStream("upgrade-versions.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class).getAsJsonArray("releases");
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("detail", message);
        error.addProperty("message", message);
        return error;
    }

    private static MockResponse answer(boolean ok, JsonObject error, JsonObject result) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", ok);
        body.add("error", error);
        body.add("result", result);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
