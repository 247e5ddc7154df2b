package com.alretra.alretra.server;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in is reachable by the app's host names over TLS, through OkHttp and HttpsURLConnection. */
public class StubTransportTest {
    @Test
    public void hostsReachStandInOverTls() throws Exception {
        StubServer.start().reset();
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.service.example/api/course/courseLevel").build()).execute()) {
            assertTrue(r.body().string().contains("\"Level 1\""));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://s.service.example/media/beep.mp3").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            int n = 0;
            while (in.read() >= 0) n++;
            assertEquals(c.getContentLength(), n);
        }
    }
}
