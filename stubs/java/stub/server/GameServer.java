/*
 * Stand-in for the game's backend server (a separate service, not part of this repo): a small HTTP
 * server on 127.0.0.1 that answers each posted action with the JSON it was given and records the
 * request bodies it received.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The action is the request path without the leading '/'. Answers are kept by action with '/'
 * replaced by '_', the same name as their file ("dg/init/conf" -> dg_init_conf.json). An action
 * without an answer gets HTTP 404; a JSON object answer without "timeStamp" gets the current time.
 */
public class GameServer {
    private final int port;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;

    public GameServer(int port) {
        this.port = port;
    }

    public GameServer answersFrom(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            try {
                String name = file.getName();
                answers.put(name.substring(0, name.length() - ".json".length()),
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    public GameServer answer(String action, String json) {
        answers.put(key(action), json);
        return this;
    }

    /**
     * Forgets every answer and every request received.
     */
    public GameServer clear() {
        answers.clear();
        received.clear();
        return this;
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The request bodies received for the action, oldest first.
     */
    public List<String> received(String action) {
        List<String> bodies = received.get(key(action));
        if (bodies == null) {
            return new ArrayList<>();
        }
        synchronized (bodies) {
            return new ArrayList<>(bodies);
        }
    }

    private static String key(String action) {
        return (action.startsWith("/") ? action.substring(1) : action).replace('/', '_');
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String key = key(exchange.getRequestURI().getPath());
            String body = read(exchange.getRequestBody());
            List<String> bodies = received.computeIfAbsent(key, k -> new ArrayList<>());
            synchronized (bodies) {
                bodies.add(body);
            }
            String answer = answers.get(key);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = withTimeStamp(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String withTimeStamp(String answer) {
        Object value;
        try {
            value = JSON.parse(answer, Feature.OrderedField);
        } catch (RuntimeException e) {
            // not JSON: sent as given
            return answer;
        }
        if (value instanceof JSONObject && !((JSONObject) value).containsKey("timeStamp")) {
            ((JSONObject) value).put("timeStamp", System.currentTimeMillis());
            return ((JSONObject) value).toJSONString();
        }
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
