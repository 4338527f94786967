/*
 * Stand-in for the app's servers, which cannot be had: the API host (guide info by id, redeem of a
 * passphrase, a guide's description and venue coordinates, the guide directory: categories, a
 * category's guides, recommended guides, search; sign-in with the users of the data file, a token per
 * sign-in; the attendee list per guide, resend invite, change and reset password, register user)
 * and the static host (a guide's images and bundle zip under
 * /static/service/<productIdentifier>/). Every answer is computed from the data folder
 * (backend.json, guides/<productIdentifier>/, guide.db) and from the request.
 * Photo albums: the album, report, delete and like paths of PhotoApi/LikeApi, photos served from
 * photos/ under /static/photos/; likes are kept per user token and photo while it runs.
 */
package com.sydato.android.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";

    /** One entry of the path table: method, path pattern (groups are the path parameters), handler. */
    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private interface Handler {
        Response handle(Request request, Matcher path) throws Exception;
    }

    /**
     * What a handler gets: method, path, query parameters, the body's fields (a URL-decoded form,
     * the text parts of a multipart body or the top-level values of a JSON object) and the session
     * token of the Authorization header ("JWT " prefix dropped).
     */
    private static class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String token;
        String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> form, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.token = token;
        }
    }

    private static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final File dataDir;
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<Route>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> bundles = new HashMap<String, byte[]>();
    private final Map<Integer, Set<String>> likes = new HashMap<Integer, Set<String>>();
    private final Set<Integer> deleted = Collections.synchronizedSet(new HashSet<Integer>());
    /** Signed-in sessions: token to user. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();

    private Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = readJson(new File(dataDir, "backend.json"));
        this.server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        });

        // The path table. Paths are matched whole; groups are passed to the handler.
        routes.add(new Route("GET", "/guides/(\\d+)/", this::guideInfo));
        routes.add(new Route("POST", "/redeem/", this::redeem));
        routes.add(new Route("GET", "/static/service/([^/]+)/([^/]+)", this::staticFile));
        routes.add(new Route("GET", "/api/discovery/browse/", this::browse));
        routes.add(new Route("GET", "/api/discovery/categories/(\\d+)/", this::category));
        routes.add(new Route("GET", "/api/discovery/recommended/", this::recommended));
        routes.add(new Route("GET", "/api/discovery/search/", this::search));
        routes.add(new Route("GET", "/api/guides/(\\d+)/details/", this::guideDetails));
        routes.add(new Route("POST", "/api/guides/(\\d+)/validate-attendee/", this::validateAttendee));
        routes.add(new Route("GET", "/api/service/v2/guides/([^/]+)/photos/", this::album));
        routes.add(new Route("POST", "/api/service/v2/guides/([^/]+)/photos/report/(\\d+)/", this::reportPhoto));
        routes.add(new Route("DELETE", "/api/api/photos/(\\d+)/", this::deletePhoto));
        routes.add(new Route("PATCH", "/api/ua/v2/user-likes/", this::like));
        routes.add(new Route("GET", "/static/photos/([^/.][^/]*)", this::photoFile));
        for (JsonElement like : data.getAsJsonArray("likes")) {
            likers(like.getAsJsonObject().get("photo").getAsInt()).add(str(like.getAsJsonObject(), "token"));
        }
        routes.add(new Route("POST", "/api/guides/(\\d+)/validate-attendee-email/", this::validateAttendeeEmail));
        routes.add(new Route("POST", "/api/attendees-list/resend-invite-email/", this::resendInvite));
        routes.add(new Route("POST", "/api/ua/v1/login/", this::login));
        routes.add(new Route("POST", "/api/ua/v1/startresetpassword/", this::resetPassword));
        routes.add(new Route("POST", "/api/auth/change-password/", this::changePassword));
        routes.add(new Route("POST", "/api/api/auth/get-jwt-for-auth-user/", this::newJwt));
        routes.add(new Route("POST", "/service/v2/register-user/", this::registerUser));

        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
    }

    public static Backend start(File dataDir) throws IOException {
        Backend backend = new Backend(dataDir);
        backend.server.start();
        return backend;
    }

    public String apiHost() {
        return "http://" + LOOPBACK + ":" + server.getAddress().getPort() + "/api/";
    }

    public String staticHost() {
        return "http://" + LOOPBACK + ":" + server.getAddress().getPort() + "/static";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> requests() {
        return requests;
    }

    // ---- handlers ----

    /** GET /guides/{id}/ : the guide's public info as JSON. */
    private Response guideInfo(Request request, Matcher path) {
        JsonObject guide = guideById(Long.parseLong(path.group(1)));
        if (guide == null) {
            return error(404, "Guide not found");
        }
        JsonObject json = new JsonObject();
        json.add("id", guide.get("id"));
        json.add("productIdentifier", guide.get("productIdentifier"));
        json.add("name", guide.get("name"));
        json.add("startDate", guide.get("startDate"));
        json.add("endDate", guide.get("endDate"));
        json.addProperty("icon", iconUrl(guide));
        json.add("venue", guide.get("venue"));
        json.add("loginRequired", guide.get("loginRequired"));
        json.add("inviteOnly", guide.get("inviteOnly"));
        json.add("guideVersion", guide.get("guideVersion"));
        json.add("minAppVersion-android", guide.get("minAppVersion"));
        json.addProperty("private", bool(guide, "private"));
        return json(200, json);
    }

    /** GET /api/guides/{id}/details/ : the guide's description and the coordinates of its venue. */
    private Response guideDetails(Request request, Matcher path) {
        JsonObject guide = guideById(Long.parseLong(path.group(1)));
        if (guide == null) {
            return error(404, "Guide not found");
        }
        JsonObject venue = guide.getAsJsonObject("venue");
        JsonObject location = new JsonObject();
        location.add("latitude", venue.get("latitude"));
        location.add("longitude", venue.get("longitude"));
        JsonObject json = new JsonObject();
        json.add("description", guide.get("description"));
        json.add("location", location);
        return json(200, json);
    }

    /** POST /api/guides/{id}/validate-attendee/ (token): 200 when the signed-in user is on the guide's attendee list. */
    private Response validateAttendee(Request request, Matcher path) {
        JsonObject user = sessions.get(request.token);
        if (user == null) {
            return error(401, "Authentication credentials were not provided.");
        }
        return attendee(path.group(1), str(user, "email")) ? single("guide_id", path.group(1)) : error(404, "Not an attendee of this guide");
    }

    /**
     * POST /api/guides/{id}/validate-attendee-email/ (JSON: email): 400 without an email, 404 when it is
     * not on the guide's attendee list, else whether the attendee has still to choose a password.
     */
    private Response validateAttendeeEmail(Request request, Matcher path) {
        String email = request.form.get("email");
        if (email == null || !email.contains("@")) {
            return error(400, "Enter a valid email address");
        }
        if (!attendee(path.group(1), email)) {
            return error(404, "Not an attendee of this guide");
        }
        JsonObject user = user(email);
        JsonObject json = new JsonObject();
        json.addProperty("password_change_needed", user == null || str(user, "password") == null || bool(user, "password_change_required"));
        return json(200, json);
    }

    /** POST /api/attendees-list/resend-invite-email/ (JSON: guide_id, email): 200 for an attendee of the guide. */
    private Response resendInvite(Request request, Matcher path) {
        String email = request.form.get("email");
        String guideId = request.form.get("guide_id");
        if (email == null || guideId == null) {
            return error(400, "guide_id and email are required");
        }
        return attendee(guideId, email) ? single("sent_to", email) : error(404, "Not an attendee of this guide");
    }

    /**
     * POST /api/ua/v1/login/ (multipart: provider, bundle, credentials {"email", "password"}): a new
     * token, the user and whether a new password is required; 401 when email or password is wrong.
     */
    private Response login(Request request, Matcher path) {
        JsonObject credentials = new JsonParser().parse(request.form.getOrDefault("credentials", "{}")).getAsJsonObject();
        JsonObject user = user(str(credentials, "email"));
        String password = str(credentials, "password");
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            return error(401, "invalid_credentials", "Wrong email or password");
        }
        JsonObject profile = new JsonObject();
        for (String key : Arrays.asList("id", "email", "first_name", "last_name")) {
            profile.add(key, user.get(key));
        }
        JsonObject loginData = new JsonObject();
        loginData.addProperty("jwt", newToken(user));
        loginData.add("user", profile);
        loginData.addProperty("password_change_required", bool(user, "password_change_required"));
        JsonObject json = new JsonObject();
        json.add("data", loginData);
        return json(200, json);
    }

    /** POST /api/ua/v1/startresetpassword/ (multipart: email): 200 when an account has that email (no mail is sent). */
    private Response resetPassword(Request request, Matcher path) {
        JsonObject user = user(request.form.get("email"));
        return user == null ? error(404, "No account with this email") : single("sent_to", str(user, "email"));
    }

    /**
     * POST /api/auth/change-password/ (token; JSON: current_password, new_password): 400 when the
     * current password is wrong or the new one equals it; else the password changes and a new token is given.
     */
    private Response changePassword(Request request, Matcher path) {
        JsonObject user = sessions.get(request.token);
        if (user == null) {
            return error(401, "Authentication credentials were not provided.");
        }
        String current = request.form.get("current_password");
        String next = request.form.get("new_password");
        if (current == null || next == null || !current.equals(str(user, "password")) || next.equals(current)) {
            return error(400, "The new password must differ from the current one");
        }
        user.addProperty("password", next);
        user.addProperty("password_change_required", false);
        return single("jwt", newToken(user));
    }

    /** POST /api/api/auth/get-jwt-for-auth-user/ (token): a fresh token for the same user. */
    private Response newJwt(Request request, Matcher path) {
        JsonObject user = sessions.get(request.token);
        return user == null ? error(401, "Invalid token") : single("jwt", newToken(user));
    }

    /** POST /service/v2/register-user/ (token; JSON: guide_id): the user joins the attendee list of a guide that is not invite-only. */
    private Response registerUser(Request request, Matcher path) {
        JsonObject user = sessions.get(request.token);
        if (user == null) {
            return error(401, "Authentication credentials were not provided.");
        }
        String guideId = request.form.getOrDefault("guide_id", "0");
        JsonObject guide = guideById(Long.parseLong(guideId));
        if (guide == null || bool(guide, "inviteOnly")) {
            return error(404, "No such open guide");
        }
        JsonObject attendees = data.getAsJsonObject("attendees");
        if (!attendees.has(guideId)) {
            attendees.add(guideId, new JsonArray());
        }
        if (!attendee(guideId, str(user, "email"))) {
            attendees.getAsJsonArray(guideId).add(user.get("email"));
        }
        return single("registered", str(user, "email"));
    }

    /** POST /redeem/ (form: code, package_name, category_id): the guide whose passphrase is the code, as XML. */
    private Response redeem(Request request, Matcher path) {
        String code = request.form.get("code");
        JsonObject guide = code == null ? null : guideByPassphrase(code.trim());
        if (guide == null) {
            return error(200, "Invalid redeem code");
        }
        JsonObject venue = guide.getAsJsonObject("venue");
        StringBuilder xml = new StringBuilder();
        xml.append("<storeItem id=\"").append(escape(str(guide, "id"))).append("\">");
        element(xml, "productIdentifier", str(guide, "productIdentifier"));
        element(xml, "name", str(guide, "name"));
        element(xml, "startDate", str(guide, "startDate"));
        element(xml, "endDate", str(guide, "endDate"));
        element(xml, "icon", iconUrl(guide));
        element(xml, "guideVersion", str(guide, "guideVersion"));
        element(xml, "minAppVersion-android", str(guide, "minAppVersion"));
        element(xml, "ownerId", str(guide, "ownerId"));
        element(xml, "isPreview", String.valueOf(bool(guide, "isPreview")));
        element(xml, "loginRequired", String.valueOf(bool(guide, "loginRequired")));
        element(xml, "inviteOnly", String.valueOf(bool(guide, "inviteOnly")));
        xml.append("<venue>");
        for (String key : Arrays.asList("name", "street", "city", "state", "zipcode", "latitude", "longitude")) {
            element(xml, key, venue == null ? null : str(venue, key));
        }
        xml.append("</venue></storeItem>");
        return new Response(200, XML, utf8(xml.toString()));
    }

    /** GET /static/service/{productIdentifier}/{file} : bundle.zip (built) or a file of the guide's folder. */
    private Response staticFile(Request request, Matcher path) throws IOException {
        String productIdentifier = path.group(1);
        String name = path.group(2);
        if (productIdentifier.startsWith(".") || name.startsWith(".")) {
            return error(404, "Not found");
        }
        File folder = new File(new File(dataDir, "guides"), productIdentifier);
        if (name.equals("bundle.zip")) {
            byte[] zip = bundle(productIdentifier, folder);
            return zip == null ? error(404, "Not found") : new Response(200, "application/zip", zip);
        }
        File file = new File(folder, name);
        if (!file.isFile()) {
            return error(404, "Not found");
        }
        return new Response(200, contentType(name), readBytes(new FileInputStream(file)));
    }

    /** GET /api/discovery/browse/ : the categories (as they are in the data) and the filter tags. */
    private Response browse(Request request, Matcher path) {
        JsonObject json = new JsonObject();
        json.add("results", data.getAsJsonArray("categories"));
        json.add("filters", data.getAsJsonArray("filters"));
        return json(200, json);
    }

    /**
     * GET /api/discovery/categories/{id}/ (query: filters, limit): with filters (comma-separated),
     * the guides tagged with one of them; without, the guides of the category.
     */
    private Response category(Request request, Matcher path) {
        long id = Long.parseLong(path.group(1));
        String filters = request.query.get("filters");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : guides()) {
            JsonObject guide = element.getAsJsonObject();
            if (filters == null || filters.isEmpty() ? guide.get("category").getAsLong() == id : tagged(guide, filters)) {
                found.add(guide);
            }
        }
        return browseList(found, request.query.get("limit"));
    }

    /**
     * GET /api/discovery/recommended/ (query: category, limit, longitude, latitude): the guides of
     * the category (all without one), nearest first when a location is given.
     */
    private Response recommended(Request request, Matcher path) {
        String category = request.query.get("category");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : guides()) {
            JsonObject guide = element.getAsJsonObject();
            if (category == null || guide.get("category").getAsLong() == Long.parseLong(category)) {
                found.add(guide);
            }
        }
        if (request.query.containsKey("latitude") && request.query.containsKey("longitude")) {
            double latitude = Double.parseDouble(request.query.get("latitude"));
            double longitude = Double.parseDouble(request.query.get("longitude"));
            found.sort(Comparator.comparingDouble(guide -> distance(guide, latitude, longitude)));
        }
        return browseList(found, request.query.get("limit"));
    }

    /** GET /api/discovery/search/ (query: q): the guides whose name contains q, ignoring case, as an array. */
    private Response search(Request request, Matcher path) {
        String query = request.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement element : guides()) {
            JsonObject guide = element.getAsJsonObject();
            if (str(guide, "name").toLowerCase(Locale.ROOT).contains(query)) {
                results.add(guideItem(guide));
            }
        }
        return new Response(200, JSON, utf8(results.toString()));
    }

    /** {"results": [guide items], "filters": []}, at most limit items when a limit is given. */
    private Response browseList(List<JsonObject> guides, String limit) {
        JsonArray results = new JsonArray();
        for (JsonObject guide : guides) {
            if (limit == null || results.size() < Integer.parseInt(limit)) {
                results.add(guideItem(guide));
            }
        }
        JsonObject json = new JsonObject();
        json.add("results", results);
        json.add("filters", new JsonArray());
        return json(200, json);
    }

    /** A guide as the browse lists and the search give it. */
    private JsonObject guideItem(JsonObject guide) {
        JsonObject item = new JsonObject();
        for (String key : Arrays.asList("id", "productIdentifier", "name", "startDate", "endDate", "guideVersion",
                "venue", "ownerId", "isPreview", "loginRequired", "inviteOnly")) {
            item.add(key, guide.get(key));
        }
        item.addProperty("icon", iconUrl(guide));
        item.add("minAppVersion-Android", guide.get("minAppVersion"));
        return item;
    }

    private static boolean tagged(JsonObject guide, String filters) {
        JsonArray tags = guide.getAsJsonArray("tags");
        for (String filter : filters.split(",")) {
            for (int i = 0; tags != null && i < tags.size(); i++) {
                if (tags.get(i).getAsString().equalsIgnoreCase(filter.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The squared distance in degrees, longitude scaled to the latitude: enough to order by. */
    private static double distance(JsonObject guide, double latitude, double longitude) {
        JsonObject venue = guide.getAsJsonObject("venue");
        double dLat = venue.get("latitude").getAsDouble() - latitude;
        double dLon = (venue.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
        return dLat * dLat + dLon * dLon;
    }

    // ---- photos ----

    /** GET /api/service/v2/guides/{productIdentifier}/photos/?album={id} : the album's photos with their like counts. */
    private Response album(Request request, Matcher path) {
        String album = request.query.get("album");
        boolean known = false;
        for (JsonElement element : data.getAsJsonArray("albums")) {
            JsonObject candidate = element.getAsJsonObject();
            known |= candidate.get("id").getAsString().equals(album) && path.group(1).equals(str(candidate, "guide"));
        }
        if (!known) {
            return error(404, "Album not found");
        }
        JsonArray photos = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("photos")) {
            JsonObject photo = element.getAsJsonObject();
            int id = photo.get("id").getAsInt();
            if (photo.get("album").getAsString().equals(album) && !deleted.contains(id)) {
                JsonObject json = new JsonObject();
                for (String key : Arrays.asList("id", "album", "caption", "tags", "comment_count", "user")) {
                    json.add(key, photo.get(key));
                }
                json.addProperty("url", staticHost() + "/photos/" + str(photo, "file"));
                json.addProperty("like_count", likers(id).size());
                photos.add(json);
            }
        }
        return new Response(200, JSON, utf8(photos.toString()));
    }

    /** POST /api/service/v2/guides/{productIdentifier}/photos/report/{photoId}/ : a photo of one of the guide's albums. */
    private Response reportPhoto(Request request, Matcher path) {
        JsonObject photo = photo(Integer.parseInt(path.group(2)));
        if (photo == null || !albumGuide(photo).equals(path.group(1))) {
            return error(404, "Photo not found");
        }
        JsonObject json = new JsonObject();
        json.addProperty("reported", photo.get("id").getAsInt());
        return json(200, json);
    }

    /** DELETE /api/api/photos/{photoId}/ : needs a signed-in user's token. */
    private Response deletePhoto(Request request, Matcher path) {
        if (request.token.isEmpty()) {
            return error(401, "Not signed in");
        }
        JsonObject photo = photo(Integer.parseInt(path.group(1)));
        if (photo == null) {
            return error(404, "Photo not found");
        }
        deleted.add(photo.get("id").getAsInt());
        return new Response(204, JSON, new byte[0]);
    }

    /** PATCH /api/ua/v2/user-likes/ (JSON: content_type "photo", object_id, liked) : the token's like of the photo. */
    private Response like(Request request, Matcher path) {
        if (request.token.isEmpty()) {
            return error(401, "Not signed in");
        }
        JsonObject payload = new JsonParser().parse(request.body).getAsJsonObject();
        int id = payload.get("object_id").getAsInt();
        if (!"photo".equals(str(payload, "content_type")) || photo(id) == null) {
            return error(404, "Photo not found");
        }
        Set<String> likers = likers(id);
        if (payload.get("liked").getAsBoolean()) {
            likers.add(request.token);
        } else {
            likers.remove(request.token);
        }
        payload.addProperty("like_count", likers.size());
        return json(200, payload);
    }

    /** GET /static/photos/{file} : a sample photo. */
    private Response photoFile(Request request, Matcher path) throws IOException {
        File file = new File(new File(dataDir, "photos"), path.group(1));
        return file.isFile() ? new Response(200, contentType(file.getName()), readBytes(new FileInputStream(file))) : error(404, "Not found");
    }

    /** The photo with this id, null when there is none or it was deleted. */
    private JsonObject photo(int id) {
        for (JsonElement element : data.getAsJsonArray("photos")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id && !deleted.contains(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String albumGuide(JsonObject photo) {
        for (JsonElement element : data.getAsJsonArray("albums")) {
            if (element.getAsJsonObject().get("id").equals(photo.get("album"))) {
                return str(element.getAsJsonObject(), "guide");
            }
        }
        return "";
    }

    /** The tokens of the users who like the photo. */
    private synchronized Set<String> likers(int photoId) {
        Set<String> likers = likes.get(photoId);
        if (likers == null) {
            likers = Collections.synchronizedSet(new LinkedHashSet<String>());
            likes.put(photoId, likers);
        }
        return likers;
    }

    // ---- bundles ----

    /** The guide's bundle zip: every file of its folder plus the shared guide.db, built once. */
    private byte[] bundle(String productIdentifier, File folder) throws IOException {
        synchronized (bundles) {
            if (bundles.containsKey(productIdentifier)) {
                return bundles.get(productIdentifier);
            }
            File[] files = folder.listFiles();
            if (files == null) {
                return null;
            }
            Arrays.sort(files);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (File file : files) {
                if (file.isFile()) {
                    addToZip(zip, file.getName(), file);
                }
            }
            File database = new File(dataDir, "guide.db");
            if (database.isFile()) {
                addToZip(zip, "guide.db", database);
            }
            zip.close();
            byte[] result = bytes.toByteArray();
            bundles.put(productIdentifier, result);
            return result;
        }
    }

    private static void addToZip(ZipOutputStream zip, String name, File file) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(readBytes(new FileInputStream(file)));
        zip.closeEntry();
    }

    // ---- data ----

    private JsonArray guides() {
        return data.getAsJsonArray("guides");
    }

    private JsonObject guideById(long id) {
        for (JsonElement element : guides()) {
            JsonObject guide = element.getAsJsonObject();
            if (guide.get("id").getAsLong() == id) {
                return guide;
            }
        }
        return null;
    }

    private JsonObject guideByPassphrase(String code) {
        for (JsonElement element : guides()) {
            JsonObject guide = element.getAsJsonObject();
            String passphrase = str(guide, "passphrase");
            if (passphrase != null && passphrase.trim().equalsIgnoreCase(code)) {
                return guide;
            }
        }
        return null;
    }

    private JsonObject user(String email) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (str(element.getAsJsonObject(), "email").equalsIgnoreCase(String.valueOf(email).trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean attendee(String guideId, String email) {
        JsonArray list = data.getAsJsonObject("attendees").getAsJsonArray(guideId);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getAsString().equalsIgnoreCase(email.trim())) {
                return true;
            }
        }
        return false;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    private String iconUrl(JsonObject guide) {
        return staticHost() + "/service/" + str(guide, "productIdentifier") + "/logo.png";
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static JsonObject readJson(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        Response response;
        try {
            response = route(exchange, method, path);
        } catch (Exception e) {
            e.printStackTrace();
            response = error(500, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        // A fixed length sets Content-Length (the app reads it as the download size); -1 means no body.
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    private Response route(HttpExchange exchange, String method, String path) throws Exception {
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(method) && matcher.matches()) {
                Map<String, String> query = parseParams(exchange.getRequestURI().getRawQuery());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                String body = new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> form = contentType == null ? new HashMap<String, String>()
                        : contentType.contains("form-urlencoded") ? parseParams(body)
                        : contentType.contains("multipart") ? parts(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                        : contentType.contains("json") ? jsonFields(body) : new HashMap<String, String>();
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                token = token == null ? "" : token.replaceFirst("^JWT ", "");
                Request request = new Request(method, path, query, form, token);
                request.body = body;
                return route.handler.handle(request, matcher);
            }
        }
        return error(404, "Not found");
    }

    /** Parses "a=1&b=x%20y" (a query string or a form body) into a map, URL-decoded. */
    static Map<String, String> parseParams(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** The text parts of a multipart body, by name. */
    static Map<String, String> parts(String body, String boundary) {
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd > 0 && name.find()) {
                parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
            }
        }
        return parts;
    }

    /** The top-level plain values of a JSON object body, as text. */
    static Map<String, String> jsonFields(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return fields;
    }

    private static Response single(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json(200, json);
    }

    private static Response json(int status, JsonObject json) {
        return new Response(status, JSON, utf8(json.toString()));
    }

    private static Response error(int status, String message) {
        return error(status, null, message);
    }

    /** Every error answer is {"error": message, "code": kind}, the code left out where no kind applies. */
    private static Response error(int status, String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        if (code != null) {
            json.addProperty("code", code);
        }
        return json(status, json);
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>');
        xml.append(escape(text == null ? "" : text));
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".json")) return JSON;
        return "application/octet-stream";
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
