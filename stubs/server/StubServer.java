package com.ixtavia.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A stand-in for the app's REST server (rest/ApiInterface), in memory, on this machine. It answers
 * every ApiInterface path (relative to the root, e.g. POST /authentication/login) with
 * {"success":"yes"/"no","message":...,"data":...}, doing the work in StubStore, and serves the
 * uploaded images back under GET /uploads/original/&lt;name&gt;. Nothing is written to disk; a new
 * instance starts with no accounts, vehicles or rides.
 *
 * <p>In a test: {@code StubServer s = StubServer.start(0);} (a free port of 127.0.0.1), then
 * {@code ApiClient.BASE_URL = s.baseUrl();}, and {@code s.stop()} at the end; {@code s.reset()}
 * drops all state.
 *
 * <p>As a command: {@code java -cp <classes and jars> com.ixtavia.stubserver.StubServer [port]},
 * port 8080 when none is given.
 *
 * <p>The lists (countries, payment methods, cancel reasons, terms page, distance and time settings)
 * are read from the folder named by the system property stubserver.data, by default
 * stubs/server/data relative to the working directory.
 *
 * <p>NanoHTTPD does the HTTP work: parseBody puts a JSON body under "postData", the text fields of a
 * multipart form into the parameters and its file parts into temporary files, which are read here
 * before the request ends.
 */
public class StubServer {

    private static final Gson GSON = new Gson();
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final String JSON = "application/json; charset=UTF-8";

    private final NanoHTTPD http;
    private volatile StubStore store;

    private StubServer(int port) {
        store = new StubStore(dataDir());
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
    }

    /**
     * Starts a server on the given port of 127.0.0.1 (0 picks a free one) on daemon threads, so it
     * does not keep a test JVM alive. Returns once the port is bound.
     */
    public static StubServer start(int port) throws IOException {
        return start(port, true);
    }

    private static StubServer start(int port, boolean daemon) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, daemon);
        return server;
    }

    public int port() {
        return http.getListeningPort();
    }

    /**
     * The root URL to hand to the app's ApiClient, ending in "/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The state behind the server, for tests that look at it or hand its pushes to the app.
     */
    public StubStore store() {
        return store;
    }

    /**
     * Drops all accounts, vehicles, rides, favourites, ratings and images; the lists are read again.
     */
    public void reset() {
        store = new StubStore(dataDir());
    }

    public void stop() {
        http.stop();
    }

    /**
     * Starts the server on the port of the first argument, 8080 by default, and keeps running.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, false);
        System.out.println("REST server stand-in listening on " + server.baseUrl()
                + " (data from " + dataDir() + ")");
    }

    private static String dataDir() {
        return System.getProperty("stubserver.data", "stubs/server/data");
    }

    private NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == NanoHTTPD.Method.GET && uri.startsWith(StubStore.UPLOADS)) {
                byte[] image = store.upload(uri.substring(StubStore.UPLOADS.length()));
                if (image == null) {
                    return json(NanoHTTPD.Response.Status.NOT_FOUND, StubStore.no("No such image"));
                }
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg",
                        new ByteArrayInputStream(image), image.length);
            }

            Map<String, String> params = new HashMap<>();
            Map<String, StubStore.Upload> uploads = new HashMap<>();
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                // NanoHTTPD decodes form fields as US-ASCII unless the request names a charset, and
                // OkHttp names none; the app's text is UTF-8.
                String type = session.getHeaders().get("content-type");
                if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                }
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                String body = files.remove("postData");
                // Text fields of a form; for a file part the value is the file's own name.
                params.putAll(session.getParms());
                if (body != null) {
                    Map<String, String> map = GSON.fromJson(body, STRING_MAP);
                    if (map != null) {
                        params.putAll(map);
                    }
                }
                // NanoHTTPD appends a count to the name of every file part after a form's first
                // (vehicle_permit_image after vehicle_image arrives as vehicle_permit_image1); the
                // app's file part names end in no digit, so a trailing number is dropped.
                for (Map.Entry<String, String> file : files.entrySet()) {
                    uploads.put(file.getKey().replaceFirst("\\d+$", ""), new StubStore.Upload(params.get(file.getKey()),
                            Files.readAllBytes(Paths.get(file.getValue()))));
                }
            }

            // Image URLs are built from the address the client used to reach this server.
            String host = session.getHeaders().get("host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            Map<String, Object> reply = store.answer(uri.replaceFirst("^/+", ""), params, uploads, base);
            if (reply == null) {
                return json(NanoHTTPD.Response.Status.NOT_FOUND, StubStore.no("Unknown path " + uri));
            }
            return json(NanoHTTPD.Response.Status.OK, reply);
        } catch (Exception e) {
            e.printStackTrace();
            return json(NanoHTTPD.Response.Status.INTERNAL_ERROR, StubStore.no(String.valueOf(e)));
        }
    }

    private static NanoHTTPD.Response json(NanoHTTPD.Response.Status status, Map<String, Object> reply) {
        return NanoHTTPD.newFixedLengthResponse(status, JSON, GSON.toJson(new LinkedHashMap<>(reply)));
    }
}
