// Stand-in for the app's backend: the in-memory store of the stand-in server, seeded from stubs/server/data.json.
package com.pelnotia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables are lists of JsonObject rows, each seeded from the data.json array of the same name; a
 * data.json object section is read with object(name). Keys that start with '_' are private to the
 * server (passwords): clean(row) drops them before a row is sent.
 */
public class Store {
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(JsonObject seed) {
        this.seed = seed;
        for (JsonObject f : table("files")) {
            byte[] bytes = f.has("base64") ? Base64.getDecoder().decode(str(f, "base64"))
                    : str(f, "text").getBytes(StandardCharsets.UTF_8);
            files.put(str(f, "name"), bytes);
        }
    }

    /** Reads the system property stubserver.data, else stubs/server/data.json from the working directory or a parent. */
    public static Store load() throws IOException {
        String prop = System.getProperty("stubserver.data");
        File f = prop != null ? new File(prop) : null;
        for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            File c = new File(dir, "stubs/server/data.json");
            if (c.isFile()) f = c;
        }
        if (f == null) throw new IOException("stubs/server/data.json not found");
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    // ---- tables ----

    /** The rows of a table (mutable), seeded on first use from the data.json array of that name. */
    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            JsonElement e = seed.get(name);
            if (e != null && e.isJsonArray()) {
                for (JsonElement row : e.getAsJsonArray()) t.add(row.getAsJsonObject().deepCopy());
            }
            tables.put(name, t);
        }
        return t;
    }

    /** A data.json object section (mutable copy; empty when absent). */
    public JsonObject object(String name) {
        JsonObject o = objects.get(name);
        if (o == null) {
            JsonElement e = seed.get(name);
            o = e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            objects.put(name, o);
        }
        return o;
    }

    /** First row whose key equals value (compared as strings), or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) {
            if (eq(row, key, value)) return row;
        }
        return null;
    }

    /** All rows whose key equals value (compared as strings), in table order. */
    public List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (eq(row, key, value)) out.add(row);
        }
        return out;
    }

    /** One more than the largest idKey in the table (1 for an empty table). */
    public int nextId(String table, String idKey) {
        int max = 0;
        for (JsonObject row : table(table)) max = Math.max(max, integer(row, idKey));
        return max + 1;
    }

    /** Appends a row and returns it. */
    public JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** Inserts at the head (newest first lists). */
    public JsonObject addFirst(String table, JsonObject row) {
        table(table).add(0, row);
        return row;
    }

    public static boolean eq(JsonObject row, String key, Object value) {
        JsonElement e = row.get(key);
        if (e == null || e.isJsonNull()) return value == null;
        return value != null && e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(value));
    }

    // ---- users and tokens ----

    public JsonObject userById(int id) {
        return find("users", "user_id", id);
    }

    /** By account or phone. */
    public JsonObject userByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        JsonObject u = find("users", "account", account);
        return u != null ? u : find("users", "phone", account);
    }

    public JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** Issues a new token for the user (older ones stay valid) and stores it in the row's token. */
    public String newToken(JsonObject user) {
        String t = hex(16);
        tokens.put(t, integer(user, "user_id"));
        user.addProperty("token", t);
        return t;
    }

    /** All tokens issued to the user. */
    public List<String> tokensOf(JsonObject user) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == integer(user, "user_id")) out.add(e.getKey());
        }
        return out;
    }

    /** Drops one token (sign out). */
    public void dropToken(String token) {
        if (token != null) tokens.remove(token);
    }

    /** A new account with the defaults of the data.json "new_user" object. */
    public JsonObject newUser(String phone, String password, String nickname) {
        JsonObject u = object("new_user").deepCopy();
        int id = nextId("users", "user_id");
        u.addProperty("user_id", id);
        u.addProperty("account", phone);
        u.addProperty("phone", phone);
        u.addProperty("nickname", nickname == null || nickname.isEmpty() ? "user" + phone.substring(Math.max(0, phone.length() - 4)) : nickname);
        u.addProperty("user_number", String.valueOf(100000 + id));
        u.addProperty("_password", password == null ? "" : password);
        u.addProperty("create_time", now());
        return add("users", u);
    }

    /** What the app's UserInfo reads: the row without private keys. */
    public static JsonObject clean(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    /** Another user's public fields, as lists and posts show them. */
    public static JsonObject publicUser(JsonObject u) {
        return pick(u, "user_id", "nickname", "head_img", "sex", "signature", "user_number", "vip_grade", "vip_head");
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for the phone and prints it to the log (stdout). */
    public String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StubServer.log("SMS to " + phone + " (" + purpose + "): code " + code);
        return code;
    }

    /** True when code is the last one sent to phone; it stays valid until useCode. */
    public boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    public void useCode(String phone) {
        codes.remove(phone);
    }

    // ---- files ----

    public byte[] file(String name) {
        return files.get(name);
    }

    /** Keeps bytes under a fresh name with the given extension; returns the URL ("{server}/files/NAME"). */
    public String saveFile(String ext, byte[] bytes) {
        String name = "up" + hex(6) + (ext.startsWith(".") ? ext : "." + ext);
        files.put(name, bytes);
        return "{server}/files/" + name;
    }

    // ---- helpers ----

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** Seconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss" of seconds since the epoch. */
    public static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** obj("id", 1, "name", "x", "list", someList) -> JsonObject (values through Gson). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy of the named keys that the row has. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (row.has(k)) o.add(k, row.get(k).deepCopy());
        return o;
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int integer(JsonObject o, String key) {
        return (int) num(o, key);
    }

    public static long lng(JsonObject o, String key) {
        return (long) num(o, key);
    }

    public static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return Double.parseDouble(e.getAsString());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** Adds delta to a numeric key and returns the new value. */
    public static double addNum(JsonObject o, String key, double delta) {
        double v = num(o, key) + delta;
        if (v == Math.rint(v) && Math.abs(v) < 1e15) o.addProperty(key, (long) v);
        else o.addProperty(key, Math.round(v * 100) / 100.0);
        return v;
    }

    /** Money as the app shows it: "12.50". */
    public static String money(double v) {
        return String.format("%.2f", v);
    }
}
