// Part of the backend stand-in (see BackendServer): the core app's endpoints (push registration, H5 upload, face compare).
// Answers are the app's BaseEntity envelope {ok, error{code,message}, result}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class CoreEndpoints {
    private static final Gson GSON = new Gson();

    private CoreEndpoints() {
    }

    static void register(BackendServer backend) {
        // The push client id of the signed-in user's device: answered with the id it registered.
        backend.on("/api/drugstore/1.0/init_push_device", (request, server) -> {
            String clientId = form(request).get("clientId");
            if (clientId == null || clientId.isEmpty()) return failure("PARAM_ERROR", "clientId is empty");
            if (header(request, "Token").isEmpty()) return failure("TOKEN_INVALID", "not signed in");
            return success(GSON.toJsonTree(clientId));
        });
        // An upload is kept; the answer carries its URL.
        backend.on("/api/file/1.0/h5_upload", (request, server) -> {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            MediaType type = MediaType.parse(header(request, "Content-Type"));
            try (MultipartReader reader = new MultipartReader(request.getBody().clone(), type.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = param(disposition, "name");
                    parts.put(name, part.body().readByteArray());
                    if (param(disposition, "filename") != null) names.put(name, param(disposition, "filename"));
                }
            }
            byte[] file = parts.get("fileStream");
            JsonObject result = new JsonObject();
            if (file == null || file.length == 0) {
                result.addProperty("code", "FILE_EMPTY");
                result.addProperty("message", "no file in fileStream");
            } else {
                JsonObject uploadParam = parts.containsKey("uploadParam")
                        ? GSON.fromJson(new String(parts.get("uploadParam"), "UTF-8"), JsonObject.class) : new JsonObject();
                String fileName = uploadParam.has("fileName") ? uploadParam.get("fileName").getAsString() : names.get("fileStream");
                JsonObject data = new JsonObject();
                data.addProperty("url", server.store(UUID.randomUUID() + "-" + fileName, file));
                result.addProperty("code", "NO_ERROR");
                result.addProperty("message", "");
                result.add("data", data);
            }
            return success(result);
        });
        // Face compare: the face matches when the image is one this server keeps and is not empty;
        // its signature is the image's digest.
        backend.on("/api/drugstore/1.0/face_compare", (request, server) -> {
            Map<String, String> form = form(request);
            String prescriptionId = form.get("prescriptionId");
            String imageUrl = form.get("imageUrl");
            if (prescriptionId == null || prescriptionId.isEmpty()) return failure("PARAM_ERROR", "处方id不能为空");
            if (imageUrl == null || imageUrl.isEmpty()) return failure("PARAM_ERROR", "图片不能为空");
            String prefix = server.url() + "files/";
            byte[] image = imageUrl.startsWith(prefix) ? server.file(imageUrl.substring(prefix.length())) : null;
            JsonObject result = new JsonObject();
            boolean match = image != null && image.length > 0;
            result.addProperty("match", match);
            if (match) result.addProperty("faceSign", hex(MessageDigest.getInstance("SHA-256").digest(image)).substring(0, 32));
            return success(result);
        });
    }

    private static String header(RecordedRequest request, String name) {
        String value = request.getHeader(name);
        return value == null ? "" : value;
    }

    /** The fields of a form body. */
    static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        HttpUrl parsed = HttpUrl.parse("http://form/?" + request.getBody().clone().readUtf8());
        for (String name : parsed.queryParameterNames()) fields.put(name, parsed.queryParameter(name));
        return fields;
    }

    private static String param(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String[] pair = piece.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(key)) return pair[1].replace("\"", "");
        }
        return null;
    }

    static MockResponse success(com.google.gson.JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", true);
        JsonObject error = new JsonObject();
        error.addProperty("code", "");
        error.addProperty("message", "");
        body.add("error", error);
        body.add("result", result);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static MockResponse failure(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", false);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        body.add("error", error);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }
}
