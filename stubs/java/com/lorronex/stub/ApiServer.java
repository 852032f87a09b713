package com.lorronex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the station's server script api_deqp.php, which can't be had here. It answers every
 * call in the app's manager/http/ApiService from a data file (stubs/data.json, or any file given),
 * keeps changes (logins, profile edits, view counts) in memory, and serves stubs/files/ under
 * /files/ for the pictures that the data names. "${base}" in the data stands for this server's URL.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final File filesDir;
    private final int pageSize;

    public static ApiServer start(int port, File dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    private ApiServer(int port, File dataFile) throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("${base}", base)).getAsJsonObject();
        pageSize = data.get("page_size").getAsInt();
        filesDir = new File(new File("stubs"), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api_deqp.php", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "ไม่พบไฟล์".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            params.putAll(parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
        } else {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        JsonElement answer;
        try {
            synchronized (this) {
                answer = answer(params);
            }
        } catch (RuntimeException e) {
            // data that lacks what a call needs
            String text = "ข้อผิดพลาดของเซิร์ฟเวอร์: " + e;
            send(exchange, 500, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            String text = "ไม่พบข้อมูลที่ร้องขอ (type=" + params.get("type") + ")";
            send(exchange, 404, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one call, or null for a type it does not know or an id its data lacks. */
    private JsonElement answer(Map<String, String> p) {
        String type = String.valueOf(p.get("type"));
        switch (type) {
            case "media":
                return wrap(data.get("media"));
            case "livelist":
                return page(list("channels", o -> true), "live_id", p);
            case "live":
                return wrap(find("channels", "live_id", p.get("id")));
            case "videomenu":
                return wrap(data.get("menu"));
            case "videolist":
                return page(list("videos", o -> String.valueOf(o.get("catid")).equals(p.get("catid"))), "video_id", p);
            case "video": {
                JsonObject video = find("videos", "video_id", p.get("id"));
                if (video != null) {
                    video.addProperty("video_viewcount", video.get("video_viewcount").getAsInt() + 1);
                }
                return wrap(video);
            }
            case "search":
                return search(p);
            case "schedule":
                return schedule(p);
            case "authen":
                return wrap(authen(p.get("username"), p.get("password")));
            case "info":
                return wrap(info(p.get("token")));
            case "update":
                return wrap(update(p));
            default:
                return null;
        }
    }

    private JsonObject wrap(JsonElement element) {
        if (element == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", element);
        return answer;
    }

    private List<JsonObject> list(String name, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            if (filter.test(element.getAsJsonObject())) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    private JsonObject find(String name, String idKey, String id) {
        List<JsonObject> found = list(name, o -> o.get(idKey).getAsString().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Newest id first; cond=before gives the next page below id, cond=after everything above it. */
    private JsonObject page(List<JsonObject> items, String idKey, Map<String, String> p) {
        int total = items.size();
        items.sort(Comparator.comparingInt((JsonObject o) -> o.get(idKey).getAsInt()).reversed());
        List<JsonObject> result = new ArrayList<>();
        String cond = p.get("cond");
        int id = p.containsKey("id") ? Integer.parseInt(p.get("id")) : 0;
        for (JsonObject item : items) {
            int itemId = item.get(idKey).getAsInt();
            if ("after".equals(cond) ? itemId > id : !"before".equals(cond) || itemId < id) {
                result.add(item);
            }
        }
        if (!"after".equals(cond) && result.size() > pageSize) {
            result = result.subList(0, pageSize);
        }
        return collection(result, total);
    }

    private JsonObject collection(List<JsonObject> items, int total) {
        JsonObject answer = wrap(GSON.toJsonTree(items));
        JsonObject count = new JsonObject();
        count.addProperty("last", total);
        answer.add("items", count);
        return answer;
    }

    private JsonObject search(Map<String, String> p) {
        String keyword = String.valueOf(p.get("keyword")).toLowerCase();
        boolean live = "0".equals(p.get("cate"));
        String titleKey = live ? "live_title" : "video_title";
        List<JsonObject> found = list(live ? "channels" : "videos",
                o -> o.get(titleKey).getAsString().toLowerCase().contains(keyword));
        return collection(found, found.size());
    }

    /** Day 0 is Sunday to 6 Saturday, 7 today by this server's clock. */
    private JsonObject schedule(Map<String, String> p) {
        String liveId = p.get("id");
        if (find("channels", "live_id", liveId) == null) {
            return null;
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int day = Integer.parseInt(String.valueOf(p.get("day")));
        int wanted = day == 7 ? today : day;
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        List<JsonObject> programmes = new ArrayList<>();
        for (JsonObject item : list("schedules", o -> o.get("live_id").getAsString().equals(liveId)
                && o.get("day").getAsInt() == wanted)) {
            JsonObject programme = item.deepCopy();
            programme.addProperty("onair", wanted == today
                    && item.get("schedule_timestart").getAsString().compareTo(now) <= 0
                    && now.compareTo(item.get("schedule_timeend").getAsString()) < 0);
            programmes.add(programme);
        }
        return wrap(GSON.toJsonTree(programmes));
    }

    private JsonObject authen(String username, String password) {
        JsonObject answer = new JsonObject();
        JsonObject member = find("members", "username", username);
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            refuse(answer, 401, "กรุณากรอกชื่อผู้ใช้และรหัสผ่าน");
        } else if (member == null) {
            refuse(answer, 402, "ไม่พบชื่อผู้ใช้นี้");
        } else if (!member.get("password").getAsString().equals(password)) {
            refuse(answer, 403, "รหัสผ่านไม่ถูกต้อง");
        } else if (member.get("disabled").getAsBoolean()) {
            refuse(answer, 404, "บัญชีนี้ถูกระงับการใช้งาน");
        } else {
            // a new login replaces the token, so another device holding the old one is logged out
            member.addProperty("member_token", UUID.randomUUID().toString());
            answer = profile(member);
            answer.addProperty("code", 0);
        }
        return answer;
    }

    private void refuse(JsonObject answer, int code, String messages) {
        answer.addProperty("code", code);
        answer.addProperty("messages", messages);
        answer.addProperty("status", false);
    }

    private JsonObject profile(JsonObject member) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        for (String key : new String[]{"member_token", "member_name", "member_address", "member_email", "member_phone"}) {
            answer.add(key, member.get(key));
        }
        return answer;
    }

    private JsonObject memberOf(String token) {
        return token == null || token.isEmpty() ? null : find("members", "member_token", token);
    }

    private JsonObject info(String token) {
        JsonObject member = memberOf(token);
        if (member == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", false);
            return answer;
        }
        return profile(member);
    }

    private JsonObject update(Map<String, String> p) {
        JsonObject member = memberOf(p.get("token"));
        String field = String.valueOf(p.get("fields"));
        String value = p.get(field);
        if (member == null) {
            return result(false, "Token ไม่ถูกต้อง กรุณาเข้าสู่ระบบใหม่");
        } else if (value == null || value.trim().isEmpty()) {
            return result(false, "กรุณากรอกข้อมูลให้ครบถ้วน");
        } else if (field.equals("password")) {
            if (!member.get("password").getAsString().equals(p.get("passwordOld"))) {
                return result(false, "รหัสผ่านเดิมไม่ถูกต้อง");
            }
            member.addProperty("password", value);
        } else if (field.equals("picture")) {
            member.addProperty("member_picture", value);
        } else if (member.has("member_" + field)) {
            member.addProperty("member_" + field, value);
        } else {
            return null;
        }
        return result(true, "");
    }

    private JsonObject result(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    //------------------------- HTTP helpers -------------------------

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** Each part's name and content; a file part's bytes are kept one char per byte. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            boolean isFile = part.substring(0, headerEnd).contains("filename=");
            params.put(name, isFile ? content : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
