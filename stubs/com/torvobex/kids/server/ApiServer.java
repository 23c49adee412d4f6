package com.torvobex.kids.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, which can't be had here: a plain JDK HTTP server on 127.0.0.1
 * at the port of api_url. Every request is a POST of form fields to api_url + endpoint, signed in
 * the X-Haash header; a request whose signature does not match gets 403. It works on its own seed
 * catalog (api-seed.json beside this file) and on what each user does. It also serves a plain
 * placeholder picture for each image URL of the catalog.
 */
public class ApiServer {

    static final String FIRST_TIME_USER = "leela_first_time_user";

    final String baseUrl;
    final String hashString;
    HttpServer http;
    ExecutorService workers;

    final Map<Integer, JSONObject> channels = new LinkedHashMap<>();
    final Map<Integer, JSONObject> episodes = new LinkedHashMap<>();
    final Map<Integer, int[]> ratingBuckets = new HashMap<>();
    final Map<Integer, int[]> voteCounts = new HashMap<>();
    final Map<Integer, Integer> listenCounts = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    int nextUserId = 1;

    /** What one user did, kept per user id. */
    public static class User {
        public final List<Integer> listened = new ArrayList<>();
        public final Map<Integer, Integer> sliders = new HashMap<>();
        public final Map<Integer, Integer> ratings = new LinkedHashMap<>();
        public final Map<Integer, Integer> votes = new HashMap<>();
        public final Map<Integer, Integer> subscriptions = new LinkedHashMap<>();
        public final Map<Integer, Boolean> ageGroupsVisible = new HashMap<>();
        public final List<String> clicks = new ArrayList<>();
        public String deviceToken;
        public String country;
    }

    public ApiServer(String apiUrl, String hashString) throws Exception {
        this.baseUrl = apiUrl;
        this.hashString = hashString;
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = seed.getJSONArray("channels");
            for (int i = 0; i < list.length(); i++) {
                channels.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
            }
            list = seed.getJSONArray("episodes");
            for (int i = 0; i < list.length(); i++) {
                JSONObject episode = list.getJSONObject(i);
                episodes.put(episode.getInt("id"), episode);
                ratingBuckets.put(episode.getInt("id"), new int[5]);
                JSONArray votes = episode.optJSONArray("votes");
                voteCounts.put(episode.getInt("id"), votes == null ? new int[2] : new int[]{votes.getInt(0), votes.getInt(1)});
            }
        }
    }

    public synchronized void start() throws Exception {
        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        http.createContext("/", this::handle);
        workers = Executors.newFixedThreadPool(4);
        http.setExecutor(workers);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            workers.shutdownNow();
        }
    }

    /** The media URL of every episode with its length in milliseconds, for the device's player. */
    public synchronized Map<String, Integer> mediaDurations() {
        Map<String, Integer> media = new LinkedHashMap<>();
        for (JSONObject episode : episodes.values()) {
            media.put(mediaUrl(episode), episode.optInt("duration") * 1000);
        }
        return media;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    String mediaUrl(JSONObject episode) {
        return baseUrl + "media/" + episode.optInt("id") + ".mp3";
    }

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("art/")) {
                sendArt(exchange, path);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            if (!sign(body).equals(exchange.getRequestHeaders().getFirst("X-Haash"))) {
                send(exchange, 403, "{\"error\":\"signature\"}");
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, form(body));
            }
            if (answer == null) {
                send(exchange, 404, "{\"error\":\"no such endpoint\"}");
            } else {
                send(exchange, 200, answer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "{}");
            } catch (Exception ignored) {
            }
        }
    }

    /** SHA-256 hex of hash_string + the decoded body less its last character + hash_string. */
    String sign(String body) throws Exception {
        if (body.isEmpty()) {
            return "";
        }
        String base = body.substring(0, body.length() - 1).replace("+", " ").replace("%2C", ",");
        base = URLDecoder.decode(base, "UTF-8");
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((hashString + base + hashString).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    JSONObject answer(String endpoint, Map<String, String> in) throws Exception {
        if (endpoint.equals("getUser")) {
            return getUser(in);
        }
        User user = users.get(in.get("user_id"));
        if (user == null) {
            user = new User();
        }
        int episodeId = parseInt(in.get("episode_id"));
        int channelId = parseInt(in.get("channel_id"));
        switch (endpoint) {
            case "getEpisodes": {
                List<JSONObject> found = new ArrayList<>();
                for (String id : in.getOrDefault("episode_ids", "").split(",")) {
                    JSONObject episode = episodes.get(parseInt(id.trim()));
                    if (episode != null) {
                        found.add(episode);
                    }
                }
                return episodeList(found, user);
            }
            case "categoryToEpisodes": {
                String category = in.getOrDefault("category", "");
                int minAge = parseInt(in.get("min_age"));
                int maxAge = parseInt(in.get("max_age"));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject episode : newestFirst(episodes.values())) {
                    JSONObject channel = channels.get(episode.getInt("channel"));
                    if (contains(channel.getJSONArray("categories"), category)
                            && channel.getInt("min_age") <= maxAge && channel.getInt("max_age") >= minAge) {
                        found.add(episode);
                    }
                }
                return episodeList(found, user);
            }
            case "getAllEpisodesForChannel":
                return episodeList(channelEpisodes(channelId), user);
            case "getMyListenedEpisodes": {
                List<JSONObject> found = new ArrayList<>();
                for (int i = user.listened.size() - 1; i >= 0; i--) {
                    found.add(episodes.get(user.listened.get(i)));
                }
                return episodeList(found, user);
            }
            case "getMyRatedEpisodes": {
                List<JSONObject> found = new ArrayList<>();
                for (int id : user.ratings.keySet()) {
                    found.add(episodes.get(id));
                }
                return episodeList(found, user);
            }
            case "getChannelsInfo": {
                JSONArray results = new JSONArray();
                for (String text : in.getOrDefault("channel_ids", "").split(",")) {
                    int id = parseInt(text.trim());
                    if (channels.containsKey(id)) {
                        results.put(channelInfo(id));
                    }
                }
                return new JSONObject().put("results", results);
            }
            case "getChannelInfo":
                if (!channels.containsKey(channelId)) {
                    return new JSONObject().put("error", "no such channel");
                }
                return channelInfo(channelId).put("user_subscribed", user.subscriptions.containsKey(channelId) ? 1 : 0);
            case "getSubscribedChannels": {
                JSONArray results = new JSONArray();
                for (int id : user.subscriptions.keySet()) {
                    JSONObject channel = channels.get(id);
                    results.put(new JSONObject().put("channel_id_leela", id)
                            .put("channel_title", channel.getString("title"))
                            .put("channel_itunes_subcategory_m", channel.getString("subcategory"))
                            .put("channel_image_url", baseUrl + "art/" + channel.getString("image"))
                            .put("channel_description", channel.getString("description")));
                }
                return new JSONObject().put("results", results);
            }
            case "getAllSubscribedChannelsInfo": {
                JSONArray results = new JSONArray();
                for (int id : user.subscriptions.keySet()) {
                    int unheard = 0;
                    for (JSONObject episode : channelEpisodes(id)) {
                        if (!user.listened.contains(episode.getInt("id"))) {
                            unheard++;
                        }
                    }
                    results.put(channelInfo(id).put("num_new_episodes", unheard));
                }
                return new JSONObject().put("results", results);
            }
            default:
                break;
        }
        // Everything below changes what the server keeps, and needs a known user.
        if (!users.containsValue(user)) {
            return new JSONObject().put("error", "unknown user");
        }
        switch (endpoint) {
            case "subscribeChannel":
                user.subscriptions.put(channelId, parseInt(in.get("index")));
                break;
            case "unsubscribeChannel":
                user.subscriptions.remove(channelId);
                break;
            case "clickEpisode":
                user.clicks.add(episodeId + "@" + in.get("click_to_listen_position_in_list"));
                break;
            case "startEpisodeListen":
                user.listened.remove(Integer.valueOf(episodeId));
                user.listened.add(episodeId);
                listenCounts.merge(episodeId, 1, Integer::sum);
                break;
            case "recordProgressEpisode":
                user.sliders.put(episodeId, parseInt(in.get("time_slider_in_seconds")));
                break;
            case "rateEpisode": {
                int rating = Math.max(1, Math.min(5, parseInt(in.get("rating"))));
                Integer old = user.ratings.put(episodeId, rating);
                if (old != null) {
                    ratingBuckets.get(episodeId)[old - 1]--;
                }
                ratingBuckets.get(episodeId)[rating - 1]++;
                break;
            }
            case "recordVotingResponse": {
                int vote = parseInt(in.get("voting_response"));
                if (vote == 1 || vote == 2) {
                    Integer old = user.votes.put(episodeId, vote);
                    if (old != null) {
                        voteCounts.get(episodeId)[old - 1]--;
                    }
                    voteCounts.get(episodeId)[vote - 1]++;
                }
                break;
            }
            case "setUserSettingAgeGroupChildLock":
                user.ageGroupsVisible.put(parseInt(in.get("age_group")), "1".equals(in.get("visible")));
                break;
            case "setUserDeviceToken":
                user.deviceToken = in.get("device_token");
                break;
            default:
                return null;
        }
        return new JSONObject().put("status", "ok");
    }

    /** A new user, as a first start gets one. */
    public synchronized String register() {
        String id = "kid-" + (nextUserId++);
        users.put(id, new User());
        return id;
    }

    JSONObject getUser(Map<String, String> in) throws Exception {
        String id = in.get("user_id");
        if (id == null || id.equals(FIRST_TIME_USER) || !users.containsKey(id)) {
            id = register();
        }
        users.get(id).country = in.get("mobile_country");
        return new JSONObject()
                .put("user", new JSONObject().put("id", id))
                .put("settings", new JSONObject().put("episode_send_progress_timer_interval_secs", 30));
    }

    JSONObject channelInfo(int channelId) throws Exception {
        List<JSONObject> list = channelEpisodes(channelId);
        return new JSONObject().put("channel_id", channelId)
                .put("num_total_episodes", list.size())
                .put("last_episode_pubdate", list.isEmpty() ? "" : list.get(0).getString("pubdate"));
    }

    List<JSONObject> channelEpisodes(int channelId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject episode : newestFirst(episodes.values())) {
            if (episode.getInt("channel") == channelId) {
                list.add(episode);
            }
        }
        return list;
    }

    static List<JSONObject> newestFirst(java.util.Collection<JSONObject> all) {
        List<JSONObject> list = new ArrayList<>(all);
        list.sort((a, b) -> b.optString("pubdate").compareTo(a.optString("pubdate")));
        return list;
    }

    /** The episodes, each with exactly the keys the app's parsers read, filled in for this user. */
    JSONObject episodeList(List<JSONObject> list, User user) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject episode : list) {
            int id = episode.getInt("id");
            JSONObject channel = channels.get(episode.getInt("channel"));
            int[] buckets = ratingBuckets.get(id);
            int count = 0, sum = 0;
            for (int i = 0; i < 5; i++) {
                count += buckets[i];
                sum += buckets[i] * (i + 1);
            }
            JSONObject out = new JSONObject()
                    .put("episode_id_leela", id)
                    .put("episode_title", episode.getString("title"))
                    .put("episode_description", episode.getString("description"))
                    .put("episode_url", mediaUrl(episode))
                    .put("episode_itunes_duration_in_seconds_m", episode.getInt("duration"))
                    .put("episode_pubdate_m", episode.getString("pubdate"))
                    .put("episode_itunes_image_url", baseUrl + "art/" + episode.getString("image"))
                    .put("episode_is_sponsored_leela", episode.optBoolean("sponsored"))
                    .put("episode_partial_listen1_count_leela", listenCounts.getOrDefault(id, 0))
                    .put("episode_average_rating_leela", count == 0 ? 0 : Math.round((float) sum / count))
                    .put("episode_current_user_rating_leela", user.ratings.getOrDefault(id, 0))
                    .put("episode_current_user_time_slider_in_secs_leela", user.sliders.getOrDefault(id, 0))
                    .put("channel_id_leela", channel.getInt("id"))
                    .put("channel_title", channel.getString("title"))
                    .put("channel_description", channel.getString("description"))
                    .put("channel_itunes_subcategory_m", channel.getString("subcategory"))
                    .put("channel_itunes_image_url", "")
                    .put("channel_image_url", baseUrl + "art/" + channel.getString("image"))
                    .put("channel_language", channel.getString("language"))
                    .put("channel_itunes_rating", channel.getInt("itunes_rating"));
            for (int i = 0; i < 5; i++) {
                out.put("episode_rating" + (i + 1) + "_leela", buckets[i]);
            }
            if (episode.has("question")) {
                int[] votes = voteCounts.get(id);
                out.put("episode_voting_question_leela", episode.getString("question") + "|||" + votes[0] + "|||" + votes[1]);
                out.put("episode_current_user_voting_response_leela", user.votes.getOrDefault(id, 0));
            }
            results.put(out);
        }
        return new JSONObject().put("results", results);
    }

    static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A plain square in a colour taken from the picture's name. */
    void sendArt(HttpExchange exchange, String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    static void send(HttpExchange exchange, int status, String json) throws Exception {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
