// Stand-in for the app's backend, which no machine here reaches: the login host
// (login.cardservice.example), the card gateway (api2.cardservice.example) and the service gateway
// (api.cardgateway.example). It listens on 127.0.0.1 and computes each answer from the request and
// the data file stubs/host/backend-data.json: accounts with their cards, products and transactions,
// service points, and questions and answers per language. Answers use the app's envelope
// {"c": code, "o": data}; the login answers {"id_token": ...}.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    public static final int PAGE_SIZE = 5;
    static final double RADIUS_KM = 40;
    private static final String GATEWAY = "/femobilegateway/v1/";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> accountsByToken = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenTimes = new ConcurrentHashMap<>();
    private volatile long tokenLifetime = Long.MAX_VALUE;
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private volatile boolean failNext;

    public BackendServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every token handed out, as a backend does when sessions expire. */
    public void forgetTokens() {
        accountsByToken.clear();
    }

    /** How long a token is accepted after the login that made it. */
    public void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    /** The next gateway request fails inside the server and is answered with c 500. */
    public void failNextRequest() {
        failNext = true;
    }

    public List<Map<String, String>> getFeedback() {
        return feedback;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = readForm(exchange);
        int status = 200;
        String body;
        if (path.equals("/oauth2/token")) {
            JsonObject account = findAccount(params.get("username"), params.get("password"));
            if (account == null || !"password".equals(params.get("grant_type"))) {
                status = 401;
                body = "{\"error\":\"invalid_grant\"}";
            } else {
                String token = UUID.randomUUID().toString();
                accountsByToken.put(token, account);
                tokenTimes.put(token, System.currentTimeMillis());
                body = "{\"id_token\":\"" + token + "\"}";
            }
        } else if (path.startsWith(GATEWAY)) {
            JsonObject envelope;
            try {
                if (failNext) {
                    failNext = false;
                    throw new IllegalStateException("failure asked for");
                }
                envelope = gateway(path.substring(GATEWAY.length()), params);
            } catch (RuntimeException e) {
                envelope = envelope(500, null);
            }
            body = gson.toJson(envelope);
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject gateway(String route, Map<String, String> params) {
        if (route.equals("servicelocation/getbylatlon")) {
            return servicePointsAround(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")));
        } else if (route.equals("servicelocation/getdetails")) {
            for (JsonElement point : data.getAsJsonArray("servicePoints")) {
                if (point.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                    return envelope(200, point);
                }
            }
            return envelope(404, null);
        } else if (route.equals("faq")) {
            String language = params.get("locale").split("[-_]")[0];
            JsonObject faq = data.getAsJsonObject("faq");
            JsonArray categories = faq.getAsJsonArray(faq.has(language) ? language : "nl");
            JsonObject list = new JsonObject();
            list.addProperty("totalSize", categories.size());
            list.add("records", categories);
            return envelope(200, list);
        } else if (route.equals("feedback")) {
            feedback.add(params);
            return envelope(200, null);
        }

        String token = String.valueOf(params.get("authorizationToken"));
        JsonObject account = accountsByToken.get(token);
        if (account == null || System.currentTimeMillis() - tokenTimes.get(token) >= tokenLifetime) {
            return envelope(401, null);
        }
        if (route.equals("cards/list")) {
            JsonArray cards = new JsonArray();
            for (JsonElement card : account.getAsJsonArray("cards")) {
                cards.add(cardOnly(card.getAsJsonObject()));
            }
            return envelope(200, cards);
        }
        JsonObject card = findCard(account, params.get("mediumId"));
        if (card == null) {
            return envelope(404, null);
        } else if (route.equals("card/")) {
            JsonObject info = new JsonObject();
            info.add("card", cardOnly(card));
            info.add("productInfoList", card.get("products"));
            return envelope(200, info);
        } else if (route.equals("transactions")) {
            return transactionPage(card.getAsJsonArray("transactions"), params);
        }
        return envelope(404, null);
    }

    /**
     * The transactions between startDate and endDate (all of them on the first request), newest
     * first, PAGE_SIZE from offset on; every page but the last says where the next one starts.
     */
    private JsonObject transactionPage(JsonArray transactions, Map<String, String> params) {
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        for (JsonElement transaction : transactions) {
            long time = transaction.getAsJsonObject().get("transactionDateTime").getAsLong();
            start = Math.min(start, time);
            end = Math.max(end, time);
        }
        if (params.containsKey("startDate")) {
            start = Long.parseLong(params.get("startDate"));
            end = Long.parseLong(params.get("endDate"));
        }
        List<JsonElement> inPeriod = new ArrayList<>();
        for (JsonElement transaction : transactions) {
            long time = transaction.getAsJsonObject().get("transactionDateTime").getAsLong();
            if (time >= start && time <= end) {
                inPeriod.add(transaction);
            }
        }
        inPeriod.sort((a, b) -> Long.compare(b.getAsJsonObject().get("transactionDateTime").getAsLong(),
                a.getAsJsonObject().get("transactionDateTime").getAsLong()));
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
        int next = Math.min(offset + PAGE_SIZE, inPeriod.size());

        JsonObject list = new JsonObject();
        list.addProperty("totalSize", inPeriod.size());
        list.add("records", gson.toJsonTree(inPeriod.subList(Math.min(offset, next), next)));
        if (next < inPeriod.size()) {
            JsonObject context = new JsonObject();
            context.addProperty("offset", next);
            context.addProperty("startDate", start);
            context.addProperty("endDate", end);
            list.add("nextRequestContext", context);
        }
        return envelope(200, list);
    }

    /** The service points within RADIUS_KM of the coordinate, nearest first; c 404 when none. */
    private JsonObject servicePointsAround(double lat, double lon) {
        List<JsonObject> near = new ArrayList<>();
        final Map<JsonObject, Double> distances = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("servicePoints")) {
            JsonObject point = element.getAsJsonObject();
            double distance = distanceKm(lat, lon, point.get("lat").getAsDouble(), point.get("lon").getAsDouble());
            if (distance <= RADIUS_KM) {
                JsonObject location = new JsonObject();
                for (String key : new String[]{"id", "name", "lat", "lon"}) {
                    location.add(key, point.get(key));
                }
                near.add(location);
                distances.put(location, distance);
            }
        }
        if (near.isEmpty()) {
            return envelope(404, null);
        }
        near.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        return envelope(200, gson.toJsonTree(near));
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JsonObject findAccount(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username) && account.get("password").getAsString().equals(password)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject findCard(JsonObject account, String mediumId) {
        for (JsonElement card : account.getAsJsonArray("cards")) {
            if (card.getAsJsonObject().get("mediumId").getAsString().equals(mediumId)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cardOnly(JsonObject card) {
        JsonObject copy = card.deepCopy();
        copy.remove("products");
        copy.remove("transactions");
        return copy;
    }

    private static JsonObject envelope(int code, JsonElement object) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("c", code);
        if (object != null) {
            envelope.add("o", object);
        }
        return envelope;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, read);
        }
        String form = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        return params;
    }
}
