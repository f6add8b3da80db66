package iptv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.brivetor.firetv.Utils.AES;

/**
 * Stand-in for the IPTV provider's server, which can't be had here: a small HTTP server on 127.0.0.1
 * that decrypts the app's requests and answers each app/action pair of the wire contract from a
 * catalogue file (see README), read anew for each request. It is a subscription check and ships no valid
 * code: only the codes that the catalogue lists, before their expiry, log in. A login binds the device
 * (mac, sn) to its code.
 *
 * Start: IptvServer CATALOGUE.json PORT   (port 0 picks a free one)
 */
public class IptvServer {
    private final String cataloguePath;
    private JsonObject catalogue;
    private final HttpServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    public IptvServer(String cataloguePath, int port) throws IOException {
        this.cataloguePath = cataloguePath;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app (system property firetv.api). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/firetv/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        IptvServer s = new IptvServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("IPTV stand-in listening: run the app with -Dfiretv.api=" + s.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            // read for each request: a run may change the catalogue while the server runs
            catalogue = JsonParser.parseString(Files.readString(Paths.get(cataloguePath))).getAsJsonObject();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(AES.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.KEY, "AES"), new IvParameterSpec(AES.IV));
            String json = JsonParser.parseString(body).getAsJsonObject().get("json").getAsString();
            JsonObject req = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(json)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement result = answer(req);
            answer = result == null ? "" : result.toString();
        } catch (Exception e) {
            answer = refusal("Bad request").toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(JsonObject req) {
        String app = str(req, "app"), action = str(req, "action");
        if (app.equals("authentication"))
            return action.equals("login") ? login(req) : restore(req);
        String code = tokens.get(str(req, "token"));
        if (code == null || expired(listed(code)))
            return refusal("Invalid token");
        switch (app + "/" + action) {
            case "live/get_categories":
                return project(catalogue.getAsJsonArray("live"), "id", "name", "icon");
            case "live/get_streams":
                return project(items(catalogue.getAsJsonArray("live"), "channels", num(req, "category_id")), "id", "name", "icon");
            case "live/get_link":
                return project(find("live", "channels", num(req, "stream_id")), "url");
            case "live/get_current_epg":
                return currentProgramme(find("live", "channels", num(req, "stream_id")));
            case "movie/get_groups":
                return project(catalogue.getAsJsonArray("movies"), "id", "name");
            case "movie/get_categories":
                return project(items(catalogue.getAsJsonArray("movies"), "categories", num(req, "group_id")), "id", "name");
            case "movie/get_movies":
                return project(items(categories("movies"), "movies", num(req, "category_id")), "id", "name", "icon", "year", "rating");
            case "movie/get_details": {
                JsonObject movie = find("movies", "movies", num(req, "movie_id"));
                JsonObject details = project(movie, "id", "date", "genre", "plot");
                details.add("nm", movie.get("name"));
                details.add("rate", movie.get("rating"));
                return details;
            }
            case "movie/get_link":
                return project(find("movies", "movies", num(req, "movie_id")), "url");
            case "serie/get_groups":
                return project(catalogue.getAsJsonArray("series"), "id", "name");
            case "serie/get_categories":
                return project(items(catalogue.getAsJsonArray("series"), "categories", num(req, "group_id")), "id", "name");
            case "serie/get_series":
                return project(items(categories("series"), "series", num(req, "category_id")), "id", "name", "icon", "year", "rating");
            case "serie/get_details": {
                JsonObject serie = find("series", "series", num(req, "serie_id"));
                JsonObject details = project(serie, "rating", "date", "genre", "plot", "cover");
                details.add("nm", serie.get("name"));
                return details;
            }
            case "serie/get_episodes": {
                JsonArray seasons = new JsonArray();
                JsonObject serie = find("series", "series", num(req, "serie_id"));
                for (JsonElement s : list(serie, "seasons")) {
                    JsonObject season = new JsonObject();
                    season.add("season", s.getAsJsonObject().get("season"));
                    season.add("episodes", project(s.getAsJsonObject().getAsJsonArray("episodes"), "id", "name", "icon"));
                    seasons.add(season);
                }
                return seasons;
            }
            case "serie/get_link":
                for (JsonElement c : categories("series"))
                    for (JsonElement serie : c.getAsJsonObject().getAsJsonArray("series"))
                        for (JsonElement season : list(serie.getAsJsonObject(), "seasons"))
                            for (JsonElement e : season.getAsJsonObject().getAsJsonArray("episodes"))
                                if (e.getAsJsonObject().get("id").getAsInt() == num(req, "episode_id"))
                                    return project(e.getAsJsonObject(), "url");
                return refusal("Unknown episode");
            default:
                return refusal("Unknown action");
        }
    }

    private JsonObject login(JsonObject req) {
        String code = str(req, "code");
        JsonObject sub = listed(code);
        if (code.isEmpty())
            return refusal("Please enter your code");
        if (sub == null)
            return refusal("Invalid code");
        if (expired(sub))
            return refusal("Subscription expired");
        String token = UUID.randomUUID().toString();
        tokens.put(token, code);
        devices.put(str(req, "mac") + "|" + str(req, "sn"), code);
        JsonObject ok = new JsonObject();
        ok.addProperty("status", 1);
        ok.addProperty("msg", "Subscription active until " + new java.util.Date(sub.get("expire").getAsLong() * 1000L));
        ok.addProperty("token", token);
        ok.add("expire", sub.get("expire"));
        return ok;
    }

    private JsonObject restore(JsonObject req) {
        String code = devices.get(str(req, "mac") + "|" + str(req, "sn"));
        if (code == null)
            return refusal("No subscription for this device");
        JsonObject ok = new JsonObject();
        ok.addProperty("status", 1);
        ok.addProperty("msg", "Subscription found");
        ok.addProperty("code", code);
        return ok;
    }

    /** The catalogue's entry for a code, or null. */
    private JsonObject listed(String code) {
        for (JsonElement c : catalogue.getAsJsonArray("codes"))
            if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code))
                return c.getAsJsonObject();
        return null;
    }

    /** True for no entry or one past its expiry. */
    private static boolean expired(JsonObject sub) {
        return sub == null || sub.get("expire").getAsLong() <= System.currentTimeMillis() / 1000;
    }

    private JsonElement currentProgramme(JsonObject channel) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement p : list(channel, "epg")) {
            JsonObject programme = p.getAsJsonObject();
            if (programme.get("start").getAsLong() <= now && now < programme.get("end").getAsLong())
                return project(programme, "title", "start", "end");
        }
        return null;
    }

    /** All categories of all groups of "movies" or "series". */
    private JsonArray categories(String kind) {
        JsonArray all = new JsonArray();
        for (JsonElement group : catalogue.getAsJsonArray(kind))
            all.addAll(group.getAsJsonObject().getAsJsonArray("categories"));
        return all;
    }

    /** The list named child of the entry with this id. */
    private static JsonArray items(JsonArray parents, String child, int id) {
        for (JsonElement p : parents)
            if (p.getAsJsonObject().get("id").getAsInt() == id)
                return p.getAsJsonObject().getAsJsonArray(child);
        return new JsonArray();
    }

    /** The item with this id in any category of live, movies or series. */
    private JsonObject find(String kind, String child, int id) {
        for (JsonElement c : kind.equals("live") ? catalogue.getAsJsonArray("live") : categories(kind))
            for (JsonElement item : c.getAsJsonObject().getAsJsonArray(child))
                if (item.getAsJsonObject().get("id").getAsInt() == id)
                    return item.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonArray list(JsonObject o, String f) {
        return o.has(f) ? o.getAsJsonArray(f) : new JsonArray();
    }

    private static JsonArray project(JsonArray list, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list)
            out.add(project(e.getAsJsonObject(), fields));
        return out;
    }

    private static JsonObject project(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields)
            if (o.has(f))
                out.add(f, o.get(f));
        return out;
    }

    private static JsonObject refusal(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static int num(JsonObject o, String f) {
        return o.has(f) ? o.get(f).getAsInt() : 0;
    }
}
