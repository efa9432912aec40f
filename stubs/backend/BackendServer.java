// Stand-in for the app's backend (https://backend.example/ in RequestClient), which can't be reached
// from here: a small HTTP server on loopback that serves RequestInterface's five calls from a data
// file shaped as {"apps": {"app_167": config}, "categories": {"name": [video, ...]}}, each video with
// _id, title, url, thumbnail, date and its views, likes and shares counts. The counts go up in memory.
// Run by itself: java backend.BackendServer PORT DATA_FILE (port 0 takes a free one).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {

    private final HttpServer mServer;
    private final JsonObject mApps;
    private final JsonObject mCategories;

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in on " + server.getUrl());
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(server, data);
        server.createContext("/", backend);
        server.start();
        return backend;
    }

    private BackendServer(HttpServer server, JsonObject data) {
        mServer = server;
        mApps = data.getAsJsonObject("apps");
        mCategories = data.getAsJsonObject("categories");
    }

    public String getUrl() {
        return "http://" + mServer.getAddress().getHostString() + ":" + getPort() + "/";
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonElement answer = null;
        int status = 404;

        if (method.equals("GET") && path.length == 3 && path[1].equals("apps")) {
            answer = mApps.get(path[2]);
        } else if (method.equals("GET") && path.length == 3 && path[1].equals("categories")) {
            if (mCategories.has(path[2])) {
                answer = sorted(path[2], query(exchange, "sortby"));
                // Stays when the category is known but the order is not
                status = 400;
            }
        } else if (method.equals("POST") && path.length == 4 && path[1].equals("items")) {
            answer = count(path[2], path[3]);
        }
        if (answer != null) {
            status = 200;
        }

        byte[] body = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The category's videos in the given order, or null for an order this backend doesn't know.
    private JsonElement sorted(String category, String sortBy) {
        List<JsonElement> videos = new ArrayList<>();
        for (JsonElement video : mCategories.getAsJsonArray(category)) {
            videos.add(video);
        }
        if ("random".equals(sortBy)) {
            Collections.shuffle(videos);
        } else if ("recents".equals(sortBy)) {
            Collections.sort(videos, Collections.reverseOrder(byField("date")));
        } else if ("views".equals(sortBy) || "likes".equals(sortBy) || "shares".equals(sortBy)) {
            Collections.sort(videos, Collections.reverseOrder(byField(sortBy)));
        } else {
            return null;
        }
        return new Gson().toJsonTree(videos);
    }

    private static Comparator<JsonElement> byField(final String field) {
        return new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                JsonElement x = a.getAsJsonObject().get(field);
                JsonElement y = b.getAsJsonObject().get(field);
                if (field.equals("date")) {
                    return x.getAsString().compareTo(y.getAsString());
                }
                return Integer.compare(x.getAsInt(), y.getAsInt());
            }
        };
    }

    // Adds one to the video's view, like or share count; null for an unknown id or action.
    private JsonElement count(String id, String action) {
        String field;
        if (action.equals("view")) {
            field = "views";
        } else if (action.equals("like")) {
            field = "likes";
        } else if (action.equals("share")) {
            field = "shares";
        } else {
            return null;
        }
        for (Map.Entry<String, JsonElement> category : mCategories.entrySet()) {
            for (JsonElement element : category.getValue().getAsJsonArray()) {
                JsonObject video = element.getAsJsonObject();
                if (video.get("_id").getAsString().equals(id)) {
                    video.addProperty(field, video.get(field).getAsInt() + 1);
                    return video;
                }
            }
        }
        return null;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return null;
    }
}
