/*
 * Fetches a JSON page, apk bytes and an icon from the stub server with plain HttpURLConnection,
 * checking status codes and bodies. The server is started once for the whole class. One test edits
 * a stored game and then resets the store so that later tests see the seeded data.
 */
package com.evteria.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Content-API pages come back over HTTP(S) from the hosts the code names (stubs/hosts). */
public class StubServerHttpTest {
    @BeforeClass
    public static void start() {
        StubServer.start();
    }

    /**
     * Asserts the status before reading; for 400 and above the body comes from the error stream,
     * and a null stream gives an empty array.
     */
    private static byte[] get(String url, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(status, c.getResponseCode());
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    @Test
    public void gamePageOverHttpsFromTheStore() throws Exception {
        // the URL GameInfoPresenter builds
        JSONObject page = new JSONObject(new String(get("https://content.example/contentapi/game?gameId=103&uuid=100001", 200), StandardCharsets.UTF_8));
        JSONObject info = page.getJSONObject("game").getJSONObject("gameInfo");
        assertEquals(103, info.getLong("gameId"));
        assertEquals("Puzzle Tower", info.getString("displayName"));
        assertEquals(0, page.getInt("collectStatus"));

        // The edit to the stored JSON must appear in the next response, so the page is built from
        // the store on each request; the reset restores the seeded data.
        Store.get().find("games", "gameId", 103).put("displayName", "Puzzle Tower II");
        page = new JSONObject(new String(get("https://content.example/contentapi/game?gameId=103", 200), StandardCharsets.UTF_8));
        assertEquals("Puzzle Tower II", page.getJSONObject("game").getJSONObject("gameInfo").getString("displayName"));
        Store.get().reset();
    }

    @Test
    public void apkAndImagesOverHttp() throws Exception {
        JSONObject game = Store.get().find("games", "gameId", 101);
        byte[] apk = get(game.getString("gameApk"), 200);
        assertArrayEquals(Files.readAllBytes(Store.get().dataFile("apk/com.example.knightsquest.apk").toPath()), apk);
        assertEquals(game.getLong("apkSize"), apk.length);
        // An apk is a zip file, so its first two bytes are 'P' and 'K'.
        assertEquals('P', apk[0]);
        assertEquals('K', apk[1]);
        byte[] icon = get("http://thumb.cdn.example/thumbnail/webp/w320q90/" + game.getString("icon"), 200);
        // A second byte of 'P' matches the PNG signature, which is 0x89 followed by "PNG".
        assertEquals('P', icon[1]);
    }

    @Test
    public void unknownPathsAnswer404() throws Exception {
        get("http://api.example/contentapi/no/such/page", 404);
        get("http://app.example/apk/missing.apk", 404);
    }
}
