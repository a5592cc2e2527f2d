// Part of the backend stand-in (see BackendServer): the upgrade check and ID-card OCR endpoints.
// The upgrade check answers from the releases in upgrade-versions.json (shipped beside this file):
// the newest release above the appVersion the request sends is offered, as a force update when any
// release it skips is one; its package is kept on the server and its URL and MD5 are returned.
// ID-card recognition is a plain stand-in (no OCR runs): it keeps the uploaded picture and answers
// from the request. A picture whose sides are not in an ID card's proportions (85.6 x 54 mm, with a wide
// margin) is "non_idcard"; otherwise the side asked for is filled with fields drawn from the picture's
// digest, so the same picture always reads the same.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import okhttp3.MultipartReader;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class MobileEndpoints {
    private static final Gson GSON = new Gson();

    private MobileEndpoints() {
    }

    static void register(BackendServer backend) {
        backend.on("/api/ferris/0.1/check", MobileEndpoints::checkUpgrade);
        backend.on("/api/share-infrastructure-center/1.0/idcard", MobileEndpoints::recognizeIdCard);
    }

    private static MockResponse recognizeIdCard(RecordedRequest request, BackendServer server) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.getHeader("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
        if (boundary != null) {
            try (MultipartReader reader = new MultipartReader(request.getBody().clone(), boundary)) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = disposition.replaceAll(".*?\\bname=\"([^\"]*)\".*", "$1");
                    parts.put(name, part.body().readByteArray());
                }
            }
        }
        byte[] image = parts.get("image");
        String side = parts.containsKey("idCardSide") ? new String(parts.get("idCardSide"), StandardCharsets.UTF_8) : "";
        if (image == null || image.length == 0 || !parts.containsKey("businessCode") || parts.get("businessCode").length == 0) {
            return answer(false, error("INVALID_PARAM", "image and businessCode are required"), null);
        }
        String digest = md5(image);
        String imageKey = "idcard/" + digest + ".jpg";
        JsonObject data = new JsonObject();
        data.addProperty("imageKey", imageKey);
        data.addProperty("imagePath", server.store(imageKey, image));
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        double ratio = picture == null ? 0 : (double) Math.max(picture.getWidth(), picture.getHeight())
                / Math.min(picture.getWidth(), picture.getHeight());
        boolean card = ratio > 1.2 && ratio < 2.2;
        data.addProperty("imageStatus", card ? "normal" : "non_idcard");
        if (card) {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(image);
            if ("back".equals(side)) {
                JsonObject back = new JsonObject();
                int issued = 2010 + (h[0] & 0xff) % 12;
                String day = String.format("%02d%02d", 1 + (h[1] & 0xff) % 12, 1 + (h[2] & 0xff) % 28);
                back.addProperty("issuingAuthority", "北京市公安局东城分局");
                back.addProperty("issueDate", issued + day);
                back.addProperty("expirationDate", (issued + 20) + day);
                data.add("backData", back);
            } else {
                data.add("frontData", frontData(h));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "NO_ERROR");
        result.addProperty("message", "success");
        result.add("data", data);
        return answer(true, error("", ""), result);
    }

    /** The front side's fields, drawn from a digest: an 18-digit number with its check digit, and the rest from it. */
    private static JsonObject frontData(byte[] h) {
        String birthday = String.format("%d%02d%02d", 1960 + (h[0] & 0xff) % 40, 1 + (h[1] & 0xff) % 12, 1 + (h[2] & 0xff) % 28);
        String body = "110101" + birthday + String.format("%03d", ((h[3] & 0xff) << 8 | (h[4] & 0xff)) % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weights[i];
        String[] surnames = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄"};
        String[] names = {"伟", "芳", "娜", "敏", "静", "强", "磊", "洋"};
        JsonObject front = new JsonObject();
        front.addProperty("idNo", body + "10X98765432".charAt(sum % 11));
        front.addProperty("name", surnames[(h[5] & 0xff) % 8] + names[(h[6] & 0xff) % 8]);
        front.addProperty("sex", (body.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        front.addProperty("nation", "汉");
        front.addProperty("birthday", birthday);
        front.addProperty("address", "北京市东城区东华门街道" + (1 + (h[7] & 0xff) % 99) + "号");
        return front;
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
