/*
 * Stand-in for the app's WordPress-style JSON API (http://app.example/), which can't be had here.
 * It answers from the data file it ships (data.json, plus the files/ directory next to it); every
 * answer is computed from that data and the request. It gives the same answers over HTTPS, where the
 * app sends the push-token registration (https://api.example/dev/wp-json/apnwp/register) and the
 * text-update phone, with the self-signed certificate for api.example and app.example in tls.p12.
 * Only the JDK's HTTP server and Gson are used.
 */
package example.api;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    static final int PAGE_SIZE = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] ERROR = "{\"status\":\"error\"}".getBytes(UTF_8);
    private static ApiServer running;

    /** Each request as its method and URL. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Registered push tokens, each with its os_type. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The content of data.json, which every answer reads when it is made. */
    public final JsonObject data;
    private final Path filesDir;

    private ApiServer(Path dir) throws IOException {
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        filesDir = dir.resolve("files");
    }

    public static synchronized ApiServer start() {
        if (running == null) {
            running = start(80, 443, "stubs/server");
        }
        return running;
    }

    /** Serves HTTP on [port] and HTTPS on [tlsPort], both on 127.0.0.1 and with the same answers. */
    public static ApiServer start(int port, int tlsPort, String dataDir) {
        try {
            ApiServer api = new ApiServer(Path.of(dataDir));
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(Path.of(dataDir, "tls.p12"))));
            for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), tls)) {
                server.createContext("/", api::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static SSLContext sslContext(Path keyStoreFile) throws IOException {
        try {
            char[] password = "standin".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (var in = Files.newInputStream(keyStoreFile)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        String dataDir = args.length > 1 ? args[1] : "stubs/server";
        int tlsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        start(port, tlsPort, dataDir);
        System.out.println("API stand-in serving " + dataDir + " at http://127.0.0.1:" + port + "/ and https://127.0.0.1:" + tlsPort + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + (exchange instanceof HttpsExchange ? " https://" : " http://")
                    + exchange.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
            exchange.getRequestBody().readAllBytes();
            String type = "application/json";
            byte[] body = null;
            if (path.startsWith("/files/")) {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                Path file = filesDir.resolve(name);
                if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && Files.isRegularFile(file)) {
                    type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                    body = Files.readAllBytes(file);
                }
            } else {
                JsonObject answer = answer(path, parseQuery(query));
                body = answer == null ? null : GSON.toJson(answer).getBytes(UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? ERROR.length : body.length);
            exchange.getResponseBody().write(body == null ? ERROR : body);
        }
    }

    /** The answer to a request, or null when there is none (HTTP 404). */
    private JsonObject answer(String path, Map<String, String> q) {
        String route = path.endsWith("/") ? path : path + "/";
        if (route.equals("/api/berg/get_audio_books/")) {
            return ok("result", data.getAsJsonArray("audio_books"));
        }
        if (route.equals("/api/berg/get_audio_book/")) {
            int id = toInt(q.get("post_id"), -1);
            for (JsonElement book : data.getAsJsonArray("audio_books")) {
                if (book.getAsJsonObject().get("id").getAsInt() == id) {
                    return ok("result", book);
                }
            }
            return null;
        }
        if (route.equals("/dev/wp-json/apnwp/register/")) {
            String token = q.getOrDefault("device_token", "");
            if (token.isEmpty()) {
                return object("status", "error", "error", "device_token is required");
            }
            pushTokens.put(token, q.getOrDefault("os_type", ""));
            return object("status", "ok");
        }
        if (!path.equals("/")) {
            return null;
        }
        String type = q.get("post_type");
        String page = q.get("page");
        if (q.containsKey("s") && "1".equals(q.get("json"))) {
            return ok("result", page(posts(type, null, q.get("s")), page));
        }
        return switch (q.getOrDefault("json", "")) {
            case "get_cutom_post_list" -> ok("result", page(posts(type, q.get("category"), null), page));
            case "get_latest_updates" -> ok("result", page(posts("updates", null, null), page));
            case "get_profile_page_details" -> ok("page", GSON.toJsonTree(Map.of("custom_fields", data.get("profile"))));
            case "get_category_index" -> {
                JsonArray categories = new JsonArray();
                posts(type, null, null).stream().map(post -> field(post, "category")).filter(name -> !name.isEmpty())
                        .distinct().forEach(name -> categories.add(object("name", name)));
                yield ok("result", categories);
            }
            case "store_device_id" -> {
                String phone = q.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    yield object("status", "error", "error", "phone is required");
                }
                devices.put(phone, q.getOrDefault("device_id", ""));
                yield object("status", "ok", "phone", phone);
            }
            default -> null;
        };
    }

    /** The posts of one type in file order, filtered by category and by search text when given. */
    private List<JsonObject> posts(String type, String category, String search) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            String text = field(post, "title") + "\n" + field(post, "content") + "\n" + field(post, "description");
            if (field(post, "post_type").equals(type)
                    && (category == null || category.isEmpty() || field(post, "category").equalsIgnoreCase(category))
                    && (search == null || text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                found.add(post);
            }
        }
        return found;
    }

    /** One page of items; the page counts from 1, and a missing, unparseable or too small page is page 1. */
    private static JsonArray page(List<JsonObject> items, String pageParam) {
        int page = Math.max(1, toInt(pageParam, 1));
        int from = (int) Math.min(items.size(), (page - 1L) * PAGE_SIZE);
        JsonArray result = new JsonArray();
        items.subList(from, Math.min(items.size(), from + PAGE_SIZE)).forEach(result::add);
        return result;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String field(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject answer = object("status", "ok");
        answer.add(name, value);
        return answer;
    }

    /** A JSON object of string properties given as name, value, name, value, ... */
    private static JsonObject object(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /** The query's parameters, decoded; the first of repeated names wins. (The JDK server rejects bad escapes.) */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            if (!name.isEmpty()) {
                params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }
}
