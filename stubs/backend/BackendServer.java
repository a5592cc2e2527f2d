// Stand-in for the app's backend, which can't be had here: one MockWebServer on 127.0.0.1 and a free
// port. Each endpoint answers from what the request carries and what the server stored; every
// request is kept in `received`. The app reaches it only through its own settings (base URL, ...).
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer {
    /** Answers one path. */
    public interface Endpoint {
        MockResponse answer(RecordedRequest request, BackendServer server) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();

    private BackendServer() {
    }

    /** Starts the server with all its endpoints. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        CoreEndpoints.register(backend);
        WelvedexEndpoints.register(backend);
        AvchatEndpoints.register(backend);
        MobileEndpoints.register(backend);
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                backend.received.add(request);
                String path = request.getRequestUrl().encodedPath();
                if (path.startsWith("/files/")) {
                    byte[] data = backend.files.get(path.substring("/files/".length()));
                    return data == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().write(data));
                }
                Endpoint endpoint = backend.endpoints.get(path);
                if (endpoint == null) return new MockResponse().setResponseCode(404).setBody("no endpoint " + path);
                try {
                    return endpoint.answer(request, backend);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return backend;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The server's root, ending in "/". */
    public String url() {
        return server.url("/").toString();
    }

    /** Keeps a file; its URL is returned. */
    public String store(String name, byte[] data) {
        files.put(name, data);
        return url() + "files/" + name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The requests received on this path, oldest first. */
    public List<RecordedRequest> received(String path) {
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : received) {
            if (request.getRequestUrl().encodedPath().equals(path)) found.add(request);
        }
        return found;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
