package com.tencent.gamehelper.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.common.util.XxteaCipher;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The start path's first two calls against the stand-in server, wrapped as the app's net scenes wrap them. */
public class StandInServerTest {
    private static final byte[] KEY = StandInServer.DEFAULT_TEA_KEY.getBytes(StandardCharsets.UTF_8);
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void qqLoginThenGameSettingRoundTrip() throws Exception {
        JsonObject login = post("/user/login", "loginType=qqConnect&openid=85D4E824EB04C3A5A30D737EF0ECC75D&accessToken=AT1&cGzip=1");
        assertEquals(0, login.get("returnCode").getAsInt());
        JsonObject account = login.getAsJsonObject("data");
        String userId = account.get("userId").getAsString();
        String token = account.get("token").getAsString();

        JsonObject setting = post("/game/setting", "userId=" + userId + "&token=" + token + "&apiVersion=5&cGzip=1");
        assertEquals(0, setting.get("result").getAsInt());
        assertEquals(0, setting.get("returnCode").getAsInt());
        JsonObject data = setting.getAsJsonObject("data");
        JsonArray gameIds = new JsonArray();
        data.getAsJsonArray("games").forEach(game -> gameIds.add(game.getAsJsonObject().get("id")));
        data.getAsJsonArray("myGameIds").forEach(id -> assertTrue(gameIds.contains(id)));
        JsonElement lastGameId = data.getAsJsonObject("userSetting").get("lastGameId");
        assertTrue(lastGameId.getAsInt() > 0 && gameIds.contains(lastGameId));
    }

    /** Sends the form as TeaEncryptedNetScene does (XxteaCipher.decrypt) and reads the reply as it does (encrypt, then gunzip on GH-gzip). */
    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(XxteaCipher.decrypt(form.getBytes(StandardCharsets.UTF_8), KEY));
        assertEquals(200, connection.getResponseCode());
        byte[] body = XxteaCipher.encrypt(connection.getInputStream().readAllBytes(), KEY);
        assertNotNull(body);
        if (connection.getHeaderField(StandInServer.GZIP_HEADER) != null) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
