/*
 * Exercises the network layer against a loopback HttpServer that gives whatever reply answer()
 * last set and records each request's Cookie header. ServerCommunication is pointed at that
 * server's url, and ChannelLogic gets the url and a list that collects what it reports. Another
 * test tees System.out to check the channel request sent after the language choice. The server is
 * started before each test and stopped after it.
 */
package com.norrifen.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrifen.android.activity.SplashActivity;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.logic.BaseLogic;
import com.norrifen.commonlib.logic.ChannelLogic;
import com.norrifen.commonlib.network.ServerCommunication;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared network classes: ServerCommunication/HttpRequest against a local server, a Logic reading
 * the ResponseCollectionModel envelope, and the language LanguageFragment saves as ChannelLogic reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    private HttpServer server;
    private String url;
    /**
     * volatile because the server handler runs on the server's own threads while the test thread
     * sets the reply and reads the cookie.
     */
    private volatile int status;
    private volatile String body;
    private volatile String cookie;

    @Before
    public void startServer() throws Exception {
        // Port 0 binds any free port on the loopback address only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            // Stays null when a request carries no Cookie header.
            cookie = x.getRequestHeaders().getFirst("Cookie");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer no body follows, as for answer(401, ""); otherwise
            // the exact byte count is sent.
            x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(bytes);
            }
        });
        server.start();
        // Built from the port actually bound, since it is chosen at start.
        url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/answer";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(int code, String json) {
        status = code;
        body = json;
    }

    @Test
    public void onlyExactly200PassesAnd401IsUnauthorized() throws Exception {
        ServerCommunication communication = new ServerCommunication(AppHost.app(), url);
        answer(200, "{\"response\":\"ok\"}");
        try (InputStream in = communication.performGetRequest()) {
            assertEquals("{\"response\":\"ok\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        answer(401, "");
        assertThrows(HttpRequestUnauthorizedException.class, communication::performGetRequest);
        // 201 fails as well, so only exactly 200 passes.
        for (int code : new int[] {201, 404, 500}) {
            answer(code, "{}");
            assertThrows("code " + code, HttpRequestServerResponseException.class, communication::performGetRequest);
        }
    }

    @Test
    public void sessionCookieGoesOnlyWhileLoggedIn() throws Exception {
        AppHost host = AppHost.start();
        UserSteps.chooseEnglish(host);
        ServerCommunication communication = new ServerCommunication(AppHost.app(), url);
        answer(200, "{}");

        // Each stream is closed so its connection is released before the next request.
        communication.performGetRequest().close();
        assertNull(cookie);

        UserSteps.logIn(host, "ana", "ana123");
        communication.performGetRequest().close();
        // The cookie carries the session token, which is the key of the user's session in the
        // store.
        assertTrue(cookie, cookie.startsWith("_tvinsessid="));
        String token = cookie.substring("_tvinsessid=".length());
        assertEquals("ana", BackendServer.store().sessions.get(token).user);

        // the backend ends the session; the next start's session check finds it gone
        BackendServer.store().sessions.remove(token);
        // Relaunching the splash runs the session check, which finds the token gone and drops the
        // user, so the next request has no cookie.
        host.launch(new Intent(AppHost.app(), SplashActivity.class));
        communication.performGetRequest().close();
        assertNull(cookie);
    }

    @Test
    public void channelLogicStoresAnOkCollectionAndReportsAnyOtherAsServerError() {
        final List<Intent> sent = new ArrayList<>();
        // Results the logic hands to sent::add are read back from the list instead of being
        // broadcast.
        ChannelLogic logic = new ChannelLogic(AppHost.app(), false, sent::add);
        logic.setUrl(AppHost.app(), url);
        Intent request = new Intent("TVIN_INCOMING_ACTION_CHANNELS").putExtra("sender_fragemnt", "test");
        TvinApp app = (TvinApp) AppHost.app();

        answer(200, "{\"response\":\"ok\",\"data\":[{\"epg_id\":\"t1\",\"name\":\"Test one\"}]}");
        logic.handleIntent(request);
        assertEquals("Test one", app.getDataModel().getChannelById("t1").getName());
        assertEquals(1, sent.size());
        assertEquals("TVIN_RESULT_ACTION_NEW_DATA_CHANNELS", sent.get(0).getAction());

        sent.clear();
        // Without "response":"ok" the data is not stored and a server error with EXCEPTION_CODE is
        // reported.
        answer(200, "{\"message\":\"\",\"data\":[{\"epg_id\":\"t2\",\"name\":\"Test two\"}]}");
        logic.handleIntent(request);
        assertNull(app.getDataModel().getChannelById("t2"));
        assertEquals("TVIN_RESULT_ACTION_SERVER_ERROR", sent.get(0).getAction());
        assertEquals(BaseLogic.EXCEPTION_CODE, sent.get(0).getIntExtra("returnCode", 0));
    }

    @Test
    public void languagePickedOnFirstRunIsTheOneChannelLogicAsksFor() {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Bulk writes are synchronized and write(int) goes through them, so single bytes and whole
        // lines land in the buffer in the same order.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                seen.write(b, off, len);
            }

            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }
        }, true));
        try {
            AppHost host = AppHost.start();
            // Reset after the start so only output from chooseEnglish is searched.
            seen.reset();
            UserSteps.chooseEnglish(host);
        } finally {
            System.setOut(out);
        }
        // Matches the whole printed request line, with its query and the 200 status.
        assertTrue(seen.toString().contains("GET /script/mobile/v7/streamchans?thumbs=true&include=adult&lang=en -> 200"));
    }
}
