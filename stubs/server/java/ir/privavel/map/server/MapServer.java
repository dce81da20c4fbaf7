// Stand-in for the app's server (every URL of URLHelper and the route base URL), which cannot be had here: a small
// HTTP server on 127.0.0.1 that keeps users, tokens, SMS codes, profiles, tags, bookmarks, tickets and media in memory,
// searches and reverse-geocodes over the place list in data/places.json, computes routes from the given points and
// draws static map images. The app reaches it through the system property maptex.server.
package ir.privavel.map.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MapServer {

    /**
     * Page size used by page() for bookmark and tag listings.
     */
    private static final int PAGE = 10;
    /**
     * One server per class loader: start() reuses it rather than binding a second port.
     */
    private static MapServer running;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * The "places" and "weather" arrays of places.json; search, geocode, reverse and weather only
     * read them.
     */
    private final JsonArray places;
    private final JsonArray weather;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /**
     * Maps each issued token to a username; a user may hold several tokens at once, one per
     * sign-in.
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Insertion-ordered by tag id; re-putting an existing id keeps its first position, so an
     * edited tag keeps its place in the newest-first listing.
     */
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    /**
     * Bookmarks and tickets are keyed by the owner's username; these plain maps are touched only
     * under the server's monitor.
     */
    private final Map<String, List<JsonObject>> bookmarks = new HashMap<>();
    private final Map<String, List<JsonObject>> tickets = new HashMap<>();
    /**
     * Uploaded file bytes by generated id, served back under /media/{id}.
     */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Messages sent to phones and mail boxes, as a development SMS gateway would log them. */
    public final List<String> outbox = new ArrayList<>();
    /**
     * Raw request bodies posted to any /api path, kept as UTF-8 text.
     */
    public final List<String> feedback = new ArrayList<>();

    /**
     * Reads places.json from the class path and fails with an exception if its top level is not a
     * JSON object.
     */
    private MapServer() throws IOException {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                MapServer.class.getResourceAsStream("/places.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        places = data.getAsJsonArray("places");
        weather = data.getAsJsonArray("weather");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" sends every path to handle(), which dispatches on the first path
        // segment.
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once and points the app at it; each Robolectric sandbox has its own, the test's one is set. */
    public static synchronized MapServer start() throws IOException {
        if (running == null) {
            running = new MapServer();
        }
        // Set on every call, not only the first, so each caller gets the property pointing at the
        // shared instance.
        System.setProperty("maptex.server", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** What the support staff does: moves a user's ticket on to another status. */
    public synchronized void setTicketStatus(String user, int index, String status) {
        // The index counts the user's tickets in posting order; a user who never posted a ticket
        // gets a NullPointerException here, not an HTTP error.
        tickets.get(user).get(index).addProperty("status", status);
    }

    /** The last SMS code sent to a phone number. */
    public synchronized String lastCode(String mobile) {
        // Scans from the newest entry, so a resent code wins over an older one.
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).startsWith("sms " + mobile + ": ")) {
                // Strips any trailing non-digits, then everything up to the last non-digit,
                // leaving the final run of digits: "sms 0912: your verification code is 48213"
                // gives "48213".
                return outbox.get(i).replaceAll("\\D+$", "").replaceAll(".*\\D", "");
            }
        }
        return null;
    }

    /**
     * Thrown by handlers to end a request with a given HTTP status; handle() turns it into a JSON
     * message.
     */
    private static class Reply extends RuntimeException {
        final int status;

        Reply(int status) {
            // No message, no cause, suppression and stack trace disabled: it carries only the
            // status.
            super(null, null, false, false);
            this.status = status;
        }
    }

    /**
     * Reads the whole body before routing, runs the handler, then writes either PNG bytes or JSON,
     * with the status taken from a thrown Reply.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        Object answer;
        try {
            // Routing runs under this object's monitor, the same one as setTicketStatus and
            // lastCode, so the non-concurrent maps and lists are never changed by two requests at
            // once.
            synchronized (this) {
                answer = route(exchange, method, path, params(query), body);
            }
        } catch (Reply reply) {
            status = reply.status;
            // Statuses other than 401, 404 and 403 (in practice 400) get "Bad request!".
            answer = message(status == 401 ? "Unauthorized" : status == 404 ? "Not Found"
                    : status == 403 ? "Forbidden" : "Bad request!");
        } catch (RuntimeException e) {
            status = 400;
            answer = message("Bad request!");
        }
        byte[] out;
        // Only staticMap and stored media return byte[]; both are labelled image/png whatever was
        // uploaded.
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // An empty uploaded file served back gives length 0, which HttpServer treats as unknown
        // length and sends chunked; JSON output is never empty.
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body) {
        // "/auth/users/bob" splits into ["auth", "users", "bob"]; a lone "/" gives [""], which
        // falls through to 404.
        String[] part = path.substring(1).split("/");
        // The session token travels in a "token" request header, not in the URL.
        String token = exchange.getRequestHeaders().getFirst("token");
        switch (part[0]) {
            case "authenticate":
                // DELETE signs the token out; any other method is a sign-in with the JSON body.
                return method.equals("DELETE") ? signOut(token) : signIn(json(body));
            case "auth":
                return auth(method, part, query, body, token);
            case "tbt":
                // Arguments are evaluated left to right, so a malformed body gives 400 before a
                // missing token gives 401.
                return tbt(method, part, query, json(body), user(token));
            case "media":
                // "/media/{id}" downloads without a token; "/media" alone uploads and needs one.
                return part.length > 1 ? found(media.get(part[1])) : upload(exchange, body, user(token));
            case "search":
                return search(json(body));
            case "geocode":
                // The postcode is the last path segment.
                return postCode(part[part.length - 1]);
            case "reverse":
                // A missing lat or lon makes parseDouble fail, which ends as 400.
                return reverse(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            case "routes":
            case "sound":
                return route(part, query);
            case "weather":
                // "/weather/weathers" returns the whole array; otherwise the third segment is
                // "lat,lng" and the nearest entry is returned.
                return part[1].equals("weathers") ? weather : nearest(weather, part[2]);
            case "static":
                return staticMap(query);
            case "api":
                // Any method with any body is accepted and stored as text.
                feedback.add(new String(body, StandardCharsets.UTF_8));
                return message("ok");
            default:
                throw new Reply(404);
        }
    }

    // users, tokens and codes

    private Object auth(String method, String[] part, Map<String, String> query, byte[] body, String token) {
        // Dispatches /auth/users, /auth/sms, /auth/forgot-password and /auth/social on the second
        // segment.
        switch (part[1]) {
            case "users":
                // "/auth/users" with no name is a sign-up.
                if (part.length == 2) {
                    return signUp(json(body));
                }
                // The named user is looked up before the token is checked, so an unknown name
                // gives 404 and a stranger's name gives 401.
                JsonObject user = account(part[2]);
                if (!text(user, "username").equals(user(token))) {
                    throw new Reply(401);
                }
                // PUT takes the first element of each of the four arrays under "data"; the profile
                // is returned after any update.
                if (method.equals("PUT")) {
                    JsonObject data = json(body).getAsJsonObject("data");
                    user.addProperty("nickname", data.getAsJsonArray("nickname").get(0).getAsString());
                    user.addProperty("mobile", data.getAsJsonArray("phone").get(0).getAsString());
                    user.addProperty("email", data.getAsJsonArray("email").get(0).getAsString());
                    user.addProperty("address", data.getAsJsonArray("address").get(0).getAsString());
                }
                return profile(user);
            case "sms":
                if (part.length == 4) {
                    // "/auth/sms/{name}/{code}" verifies; "/auth/sms/{name}" sends a fresh code
                    // that replaces the previous one.
                    return verify(part[3], part[2]);
                }
                // The name may be a username, mobile or email, as matches() allows.
                JsonObject pending = account(part[2]);
                sendCode(pending);
                return message("sms has sent");
            case "forgot-password":
                JsonObject forgotten = account(query.get("user"));
                // No mail is sent; the line is only appended to outbox.
                outbox.add("mail " + text(forgotten, "email") + ": password reset link for " + text(forgotten, "username"));
                return message("ok");
            case "social":
                // The Google ID token comes as the "token" query parameter.
                return googleSignIn(query.get("token"));
            default:
                throw new Reply(404);
        }
    }

    /**
     * Stores the request object itself as the user record, so the password, mobile and email it
     * carries become the stored fields.
     */
    private JsonObject signUp(JsonObject request) {
        String username = text(request, "username");
        if (username == null || username.trim().isEmpty() || text(request, "password") == null) {
            throw new Reply(400);
        }
        // A clash on username or mobile is answered with 404; a request without mobile fails with
        // 400 through a NullPointerException.
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equals(username) || text(request, "mobile").equals(text(user, "mobile"))) {
                throw new Reply(404);
            }
        }
        // New accounts start Inactive until verify() accepts the SMS code; the nickname defaults
        // to the username.
        request.addProperty("status", "Inactive");
        request.addProperty("nickname", username);
        users.put(username, request);
        sendCode(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("userName", username);
        answer.add("phoneNumber", array(text(request, "mobile")));
        answer.add("status", array("Inactive"));
        return answer;
    }

    private void sendCode(JsonObject user) {
        // 10000 plus a number in 0..89999 always gives a five-digit code, 10000 to 99999.
        String code = String.valueOf(10000 + random.nextInt(90000));
        user.addProperty("code", code);
        outbox.add("sms " + text(user, "mobile") + ": your verification code is " + code);
    }

    private JsonObject verify(String code, String name) {
        JsonObject user = account(name);
        // The code must equal the last one sent; a wrong code gives 403.
        if (!code.equals(text(user, "code"))) {
            throw new Reply(403);
        }
        user.addProperty("status", "Active");
        // Removing the code makes it work only once; a later verify with the same code fails with
        // 403.
        user.remove("code");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newToken(user));
        answer.addProperty("userName", text(user, "username"));
        answer.addProperty("message", "verified!");
        answer.add("status", array("Active"));
        return answer;
    }

    private JsonObject signIn(JsonObject login) {
        // The "user" field may be a username, mobile or email; the first match in map iteration
        // order is used, then its password is compared with "pass".
        JsonObject user = users.values().stream().filter(u -> matches(u, text(login, "user"))).findFirst().orElse(null);
        if (user == null || !text(user, "password").equals(text(login, "pass"))) {
            throw new Reply(401);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newToken(user));
        return answer;
    }

    // the id token of Google sign-in: base64 of {"sub", "email", "name"}
    private JsonObject googleSignIn(String idToken) {
        JsonObject account;
        try {
            // A null, non-base64 or non-JSON token all end in 401.
            account = json(java.util.Base64.getUrlDecoder().decode(idToken));
        } catch (RuntimeException e) {
            throw new Reply(401);
        }
        String email = text(account, "email");
        JsonObject user = users.values().stream().filter(u -> email.equals(text(u, "email"))).findFirst().orElse(null);
        if (user == null) {
            user = new JsonObject();
            // A new account's username is the email text before the first '@'; it has no password
            // or mobile and is Active at once.
            user.addProperty("username", email.substring(0, email.indexOf('@')));
            user.addProperty("email", email);
            user.addProperty("nickname", text(account, "name"));
            user.addProperty("status", "Active");
            users.put(text(user, "username"), user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newToken(user));
        return answer;
    }

    private JsonObject signOut(String token) {
        // Resolving the token first makes an unknown token answer 401 instead of succeeding.
        user(token);
        tokens.remove(token);
        return message("ok");
    }

    private String newToken(JsonObject user) {
        // Each call issues a new random token; earlier tokens of the same user stay valid.
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(user, "username"));
        return token;
    }

    private String user(String token) {
        // A missing header and an unknown token are both 401.
        String user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Reply(401);
        }
        return user;
    }

    private JsonObject account(String name) {
        // Linear scan over all users; no match is 404.
        return found(users.values().stream().filter(u -> matches(u, name)).findFirst().orElse(null));
    }

    private static boolean matches(JsonObject user, String name) {
        // A null name matches nobody, so a missing "user" parameter ends as 404.
        return name != null && (name.equals(text(user, "username")) || name.equals(text(user, "mobile"))
                || name.equals(text(user, "email")));
    }

    /**
     * Renames the stored fields to the reply's attribute names; all but username and
     * inetUserStatus are one-element arrays, with JSON null for a field the user lacks.
     */
    private JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("username", text(user, "username"));
        profile.add("cn", array(text(user, "nickname")));
        profile.add("mail", array(text(user, "email")));
        profile.add("telephoneNumber", array(text(user, "mobile")));
        profile.add("postalAddress", array(text(user, "address")));
        profile.addProperty("inetUserStatus", text(user, "status"));
        return profile;
    }

    // tags, bookmarks and tickets

    private Object tbt(String method, String[] part, Map<String, String> query, JsonObject body, String user) {
        // Paths are /tbt/{tags|bookmarks|tickets}[/{id}]; the id is null when the third segment is
        // absent.
        String id = part.length > 2 ? part[2] : null;
        switch (part[1]) {
            case "tags":
                if (method.equals("DELETE")) {
                    // Only the owner may delete; an unknown id is 404 before the owner check.
                    if (!user.equals(text(found(tags.get(id)), "owner"))) {
                        throw new Reply(401);
                    }
                    tags.remove(id);
                    return message("ok");
                }
                if (method.equals("POST")) {
                    return saveTag(body, user);
                }
                if (id != null) {
                    JsonArray one = new JsonArray();
                    one.add(tagFor(found(tags.get(id)), user));
                    return one;
                }
                // A $filter ending in "self" lists the caller's own tags, public or not; otherwise
                // every user's public tags.
                boolean own = query.getOrDefault("$filter", "").endsWith("self");
                List<JsonObject> list = new ArrayList<>();
                // Reversing insertion order lists the newest tags first.
                List<JsonObject> newestFirst = new ArrayList<>(tags.values());
                java.util.Collections.reverse(newestFirst);
                for (JsonObject tag : newestFirst) {
                    // Each listed tag gets an ownership flag for the caller through tagFor.
                    if (own ? user.equals(text(tag, "owner")) : tag.get("isPublic").getAsBoolean()) {
                        list.add(tagFor(tag, user));
                    }
                }
                return page(list, query);
            case "bookmarks":
                // The caller's bookmark list is created on first use, even by a GET.
                List<JsonObject> marks = bookmarks.computeIfAbsent(user, k -> new ArrayList<>());
                if (method.equals("DELETE")) {
                    // Deletes by id; no match, including a request without an id, is 404.
                    if (!marks.removeIf(b -> text(b, "id").equals(id))) {
                        throw new Reply(404);
                    }
                    return message("ok");
                }
                if (method.equals("POST")) {
                    stamp(body, user);
                    // The stamped request body itself is stored as the bookmark.
                    marks.add(body);
                    return message("successfully created");
                }
                return page(marks, query);
            case "tickets":
                if (method.equals("POST")) {
                    stamp(body, user);
                    body.addProperty("status", "open");
                    // "/tbt/tickets/report" marks the ticket as a report; other ids are ignored.
                    if ("report".equals(id)) {
                        body.addProperty("report", true);
                    }
                    tickets.computeIfAbsent(user, k -> new ArrayList<>()).add(body);
                    return message("successfully created");
                }
                // Tickets are returned whole, not paged; the empty default is not stored.
                return tickets.getOrDefault(user, new ArrayList<>());
            default:
                throw new Reply(404);
        }
    }

    /**
     * Creates a tag, or replaces an existing one, and answers only with a message, not the saved
     * tag.
     */
    private JsonObject saveTag(JsonObject tag, String user) {
        String id = text(tag, "id");
        if (text(tag, "title") == null || text(tag, "title").trim().isEmpty()) {
            throw new Reply(400);
        }
        // An id that is not stored yet is treated as new and overwritten by stamp().
        if (id != null && tags.containsKey(id)) {
            JsonObject old = tags.get(id);
            if (!user.equals(text(old, "owner"))) {
                throw new Reply(401);
            }
            // The new body replaces the old tag entirely; only createdAt carries over, and fields
            // not sent are dropped.
            tag.addProperty("createdAt", text(old, "createdAt"));
            tag.addProperty("owner", user);
            tag.addProperty("updatedAt", java.time.Instant.now().toString());
        } else {
            stamp(tag, user);
            id = text(tag, "id");
        }
        JsonArray medias = new JsonArray();
        // Each media id becomes a media object with its links; the ids are not checked against
        // stored media.
        if (tag.has("mediaIDs")) {
            for (JsonElement mediaId : tag.getAsJsonArray("mediaIDs")) {
                medias.add(mediaObject(mediaId.getAsString()));
            }
        }
        tag.add("medias", medias);
        // ownership is per reader, added to copies by tagFor, so it is never stored.
        tag.remove("ownership");
        tags.put(id, tag);
        return message("successfully created");
    }

    private JsonObject tagFor(JsonObject tag, String user) {
        // A deep copy keeps the reader-specific flag out of the stored tag.
        JsonObject copy = tag.deepCopy();
        copy.addProperty("ownership", user.equals(text(tag, "owner")));
        return copy;
    }

    private void stamp(JsonObject item, String user) {
        String now = java.time.Instant.now().toString();
        // Java's % keeps the sign of nextLong, so the remainder lies strictly between -1e9 and 1e9
        // and abs gives a decimal id from 0 to 999999999.
        item.addProperty("id", String.valueOf(Math.abs(random.nextLong() % 1_000_000_000L)));
        item.addProperty("owner", user);
        item.addProperty("createdAt", now);
        item.addProperty("updatedAt", now);
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        // A non-numeric or negative $skip makes this fail and ends as 400.
        int skip = Integer.parseInt(query.getOrDefault("$skip", "0"));
        // With 13 items, $skip=10 gives items 10 to 12 and $skip=20 gives an empty page; the copy
        // detaches the result from the stored list.
        return new ArrayList<>(list.subList(Math.min(skip, list.size()), Math.min(skip + PAGE, list.size())));
    }

    // media

    private JsonObject upload(HttpExchange exchange, byte[] body, String user) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // The multipart boundary is read from the Content-Type header; without one the upload is
        // 400.
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            throw new Reply(400);
        }
        // ISO-8859-1 maps every byte to one char and back unchanged, so binary file data survives
        // the string search.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // Only the first part is kept: its data starts after the blank line ending the part
        // headers.
        int start = text.indexOf("\r\n\r\n") + 4;
        // The data ends at the CRLF before the next boundary line; if none is found, substring
        // fails and the request ends as 400.
        int end = text.indexOf("\r\n--" + boundary.group(1), start);
        String id = UUID.randomUUID().toString();
        media.put(id, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return mediaObject(id);
    }

    private JsonObject mediaObject(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        // Both links point at the download path of the same stored bytes.
        item.addProperty("link", "/media/" + id);
        item.addProperty("thumbnailLink", "/media/" + id);
        return item;
    }

    // places

    private JsonObject search(JsonObject request) {
        // Lowercasing with Locale.ROOT makes matching independent of the device locale; a missing
        // "text" field ends as 400.
        String text = text(request, "text").trim().toLowerCase(Locale.ROOT);
        // Coordinates come in GeoJSON order, longitude first.
        JsonArray position = request.getAsJsonObject("location").getAsJsonArray("coordinates");
        double lng = position.get(0).getAsDouble(), lat = position.get(1).getAsDouble();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            // A place matches if the query occurs in its title and address joined by a space; an
            // empty query matches nothing.
            if (!text.isEmpty() && (text(place, "title") + " " + text(place, "address")).toLowerCase(Locale.ROOT).contains(text)) {
                found.add(place);
            }
        }
        // A position of exactly (0, 0) counts as none, and results keep the order of places.json.
        if (lat != 0 || lng != 0) {
            found.sort(Comparator.comparingDouble(p -> distance(lat, lng, p)));
        }
        JsonArray values = new JsonArray();
        for (JsonObject place : found) {
            JsonObject item = new JsonObject();
            item.addProperty("title", text(place, "title"));
            item.addProperty("address", text(place, "address"));
            item.addProperty("fClass", text(place, "fClass"));
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("latitude", place.get("lat").getAsDouble());
            coordinate.addProperty("longitude", place.get("lng").getAsDouble());
            item.add("coordinate", coordinate);
            values.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("values", values);
        return answer;
    }

    private JsonObject postCode(String code) {
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            // The first place whose postcode equals the segment wins; none gives 404.
            if (code.equals(text(place, "postcode"))) {
                JsonObject result = new JsonObject();
                result.addProperty("lat", place.get("lat").getAsString());
                result.addProperty("lon", place.get("lng").getAsString());
                JsonObject answer = new JsonObject();
                answer.add("result", result);
                return answer;
            }
        }
        throw new Reply(404);
    }

    private JsonObject reverse(double lat, double lng) {
        JsonObject place = nearestPlace(places, lat, lng);
        JsonObject answer = new JsonObject();
        answer.addProperty("last", text(place, "title"));
        // Joins the address and the title with an Arabic comma.
        answer.addProperty("address_compact", text(place, "address") + "، " + text(place, "title"));
        return answer;
    }

    private JsonObject nearest(JsonArray list, String latLng) {
        // Expects "lat,lng"; a value without a comma fails and ends as 400.
        String[] at = latLng.split(",");
        return nearestPlace(list, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
    }

    private static JsonObject nearestPlace(JsonArray list, double lat, double lng) {
        JsonObject best = null;
        for (JsonElement element : list) {
            // The strict comparison keeps the earlier entry on ties; an empty list gives null.
            if (best == null || distance(lat, lng, element.getAsJsonObject()) < distance(lat, lng, best)) {
                best = element.getAsJsonObject();
            }
        }
        return best;
    }

    private static double distance(double lat, double lng, JsonObject place) {
        // Accepts either lat/lng or latitude/longitude keys, so the same code serves any entry
        // that uses one of these pairs.
        JsonElement placeLat = place.has("lat") ? place.get("lat") : place.get("latitude");
        JsonElement placeLng = place.has("lng") ? place.get("lng") : place.get("longitude");
        return meters(lat, lng, placeLat.getAsDouble(), placeLng.getAsDouble());
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine distance on a mean earth radius of 6371008.8 m; one degree of latitude gives
        // about 111195 m.
        return 6371008.8 * 2 * Math.asin(Math.sqrt(a));
    }

    // routes: /routes/{profile}/v1/driving/{lng,lat;lng,lat}, and in the directions form under the route base URL
    // /sound/routes/{profile}/directions/v5/{user}/{profile}/{lng,lat;lng,lat}

    private JsonObject route(String[] part, Map<String, String> query) {
        // The profile is the segment right after "routes", which serves both URL forms.
        String profile = part[java.util.Arrays.asList(part).indexOf("routes") + 1];
        // Speeds are in metres per second: 1.4 for walking, 4.2 for cycling and 8.3 for anything
        // else.
        double speed = profile.contains("foot") || profile.contains("walking") ? 1.4
                : profile.contains("bicycle") || profile.contains("cycling") ? 4.2 : 8.3;
        List<double[]> points = new ArrayList<>();
        // The last segment is URL-decoded before splitting, so an encoded ";" between points still
        // works; each point is "lng,lat".
        for (String position : URLDecoder.decode(part[part.length - 1], StandardCharsets.UTF_8).split(";")) {
            String[] lngLat = position.split(",");
            points.add(new double[]{Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1])});
        }
        // A route needs at least two points.
        if (points.size() < 2) {
            throw new Reply(400);
        }
        // polyline6 requests six decimal places in the encoded geometry; any other value gives
        // five.
        int precision = "polyline6".equals(query.get("geometries")) ? 6 : 5;
        JsonArray legs = new JsonArray();
        List<double[]> line = new ArrayList<>();
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1), to = points.get(i);
            double legDistance = meters(from[1], from[0], to[1], to[0]);
            // Each leg is a straight line sampled at eleven points; after the first leg step 0 is
            // skipped so shared points are not repeated, so 3 points give 21 line points.
            for (int step = i == 1 ? 0 : 1; step <= 10; step++) {
                line.add(new double[]{from[0] + (to[0] - from[0]) * step / 10, from[1] + (to[1] - from[1]) * step / 10});
            }
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", legDistance);
            // Duration is distance over speed: a 1000 m walking leg takes about 714 s.
            leg.addProperty("duration", legDistance / speed);
            leg.addProperty("summary", "");
            leg.add("steps", new JsonArray());
            legs.add(leg);
            distance += legDistance;
        }
        JsonObject route = new JsonObject();
        route.addProperty("distance", distance);
        route.addProperty("duration", distance / speed);
        route.addProperty("weight", distance / speed);
        route.addProperty("weight_name", "routability");
        route.addProperty("geometry", encode(line, precision));
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonArray waypoints = new JsonArray();
        for (double[] point : points) {
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("name", "");
            // Gson writes each double[] as a [lng, lat] array.
            waypoint.add("location", gson.toJsonTree(point));
            waypoints.add(waypoint);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "Ok");
        answer.addProperty("uuid", UUID.randomUUID().toString());
        answer.add("routes", routes);
        answer.add("waypoints", waypoints);
        return answer;
    }

    private static String encode(List<double[]> line, int precision) {
        StringBuilder out = new StringBuilder();
        // Coordinates are scaled to integers at the requested precision and written as deltas from
        // the previous point, latitude before longitude.
        double factor = Math.pow(10, precision);
        long lastLat = 0, lastLng = 0;
        for (double[] point : line) {
            long lat = Math.round(point[1] * factor), lng = Math.round(point[0] * factor);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                // Shifting left and inverting negatives puts the sign in the lowest bit: delta 1
                // becomes 2 and delta -1 becomes 1.
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                // Five bits at a time, lowest first; 0x20 marks that more chunks follow.
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                // Adding 63 keeps each character printable: value 2 gives 'A' and value 1 gives
                // '@'.
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // a static map: a plain background with a pin at the centre
    private byte[] staticMap(Map<String, String> query) {
        // width and height are required; a missing or non-numeric one, or a size the image can't
        // take, ends as 400.
        int width = Integer.parseInt(query.get("width")), height = Integer.parseInt(query.get("height"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEDE9E1));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        // Draws 6 px wide white stripes every 64 px; other query parameters such as the centre are
        // ignored.
        for (int x = 0; x < width; x += 64) {
            g.fillRect(x, 0, 6, height);
        }
        g.setColor(Color.BLUE);
        // A 20 px blue circle centred in the image.
        g.fillOval(width / 2 - 10, height / 2 - 10, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // Writing into memory is not expected to fail; if it does, the IllegalStateException
            // becomes a 400 reply.
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    // helpers

    private static byte[] read(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are skipped; a repeated name keeps its last
                // value.
                if (eq > 0) {
                    // Names and values are decoded after splitting, so an encoded '&' or '='
                    // inside a value is kept.
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static JsonObject json(byte[] body) {
        // An empty body gives an empty object, so handlers read null fields; a body that is not a
        // JSON object fails and ends as 400.
        return body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // A missing field and a JSON null both give null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static <T> T found(T item) {
        // Turns a missing lookup result into a 404 reply.
        if (item == null) {
            throw new Reply(404);
        }
        return item;
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        // A null value is stored as JSON null.
        array.add(value);
        return array;
    }

    /**
     * The {"message": text} shape used for simple acknowledgements and for every error reply.
     */
    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }
}
