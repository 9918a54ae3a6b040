package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in server's rules that the jobs rest on. */
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static JsonObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.getUrl() + "/app.php/" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        String body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    @Test
    public void registerWithTheLoggedCodeThenSignIn() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            assertEquals(200, post("user/send_msg", "phone", "13900000009", "type", "1").get("code").getAsInt());
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("13900000009.*?(\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), m.find());
        assertNotEquals(200, post("user/user_phone_register", "phone", "13900000009", "v_code", "000000x", "password", "secret1").get("code").getAsInt());
        JsonObject reg = post("user/user_phone_register", "phone", "13900000009", "v_code", m.group(1), "password", "secret1");
        assertEquals(200, reg.get("code").getAsInt());

        JsonObject wrong = post("user/user_login", "account", "13900000009", "password", "secret2");
        assertNotEquals(200, wrong.get("code").getAsInt());
        JsonObject login = post("user/user_login", "account", "13900000009", "password", "secret1");
        assertEquals(200, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").get("token").getAsString();

        assertEquals(StubServer.NOT_SIGNED_IN, post("user/get_user_info").get("code").getAsInt());
        JsonObject info = post("user/get_user_info", "token", token);
        assertEquals("13900000009", info.getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void listsPageByThePageParams() throws Exception {
        JsonObject first = post("circle/lists", "page", "1", "row", "1");
        JsonObject second = post("circle/lists", "page", "2", "row", "1");
        assertEquals(200, first.get("code").getAsInt());
        assertEquals(1, first.getAsJsonArray("data").size());
        assertNotEquals(first.getAsJsonArray("data").get(0).getAsJsonObject().get("id"),
                second.getAsJsonArray("data").get(0).getAsJsonObject().get("id"));
        assertEquals(0, post("circle/lists", "page", "99", "row", "10").getAsJsonArray("data").size());
    }
}
