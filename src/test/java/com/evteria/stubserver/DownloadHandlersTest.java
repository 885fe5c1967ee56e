package com.evteria.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evteria.knights.proto.GameStatProto;
import com.evteria.stubserver.handlers.DownloadHandlers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The downloader's Range GETs of an apk, and the installed-app update lookups. */
public class DownloadHandlersTest {
    @BeforeClass
    public static void start() {
        StubServer.start();
    }

    @Test
    public void rangeGetServesThatPartOnly() throws Exception {
        JSONObject game = Store.get().find("games", "gameId", 101);
        byte[] apk = Files.readAllBytes(Store.get().dataFile("apk/com.example.knightsquest.apk").toPath());
        HttpURLConnection c = (HttpURLConnection) new URL(game.getString("gameApk")).openConnection();
        c.setRequestProperty("Range", "bytes=10-19");
        assertEquals(206, c.getResponseCode());
        byte[] part;
        try (InputStream in = c.getInputStream()) {
            part = in.readAllBytes();
        }
        assertArrayEquals(Arrays.copyOfRange(apk, 10, 20), part);
    }

    @Test
    public void batchLookupAndMyGames() throws Exception {
        JSONObject game = Store.get().find("games", "gameId", 101);
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.gamestore.example/store/contentapi/batchgetgames?id="
                + game.getString("packageName") + ",no.such.pkg").openConnection();
        assertEquals(200, c.getResponseCode());
        JSONArray data;
        try (InputStream in = c.getInputStream()) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
        assertEquals(1, data.length());
        assertEquals(101, data.getJSONObject(0).getJSONObject("gameInfo").getLong("gameId"));

        Store.get().insert("installs", new JSONObject().put("uuid", 424242L).put("gameId", 101L));
        GameStatProto.GetMyGamesRsp rsp = (GameStatProto.GetMyGamesRsp) DownloadHandlers.getMyGames(
                GameStatProto.GetMyGamesReq.newBuilder().setUuid(424242L).build(), Store.get());
        assertEquals(0, rsp.getRetCode());
        assertEquals(Arrays.asList(101L), rsp.getGameIdsList());
        Store.get().reset();
    }
}
