/*
 * Checks NetWork's GET calls to the auth server when no proxy is set. The setup saves Proxy.IP and
 * AppInfo.URL_AUTH and clears Proxy.IP. The teardown puts both back, so later tests see the values
 * they had before. One test aims at a loopback port where nothing answers. The other starts a JDK
 * HttpServer on a free port, points URL_AUTH at it, and checks both the path the register URL
 * produces and how a refusal body is read.
 */
package net.lorlalio.india.navi.play.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.lorlalio.android.navi.lib.navi.Proxy;
import net.lorlalio.india.navi.activity.Logo;
import net.lorlalio.india.navi.play.util.ServerResponse;
import net.lorlalio.india.navi.properties.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    /**
     * These hold the shared statics as they were before the test, and restore() writes them back.
     */
    private String mProxyIp;
    private String mUrlAuth;

    @Before
    public void directConnection() {
        mProxyIp = Proxy.IP;
        mUrlAuth = AppInfo.URL_AUTH;
        // Cleared so the request does not go through any proxy left set by the app or an earlier
        // test.
        Proxy.IP = null;
    }

    @After
    public void restore() {
        Proxy.IP = mProxyIp;
        AppInfo.URL_AUTH = mUrlAuth;
    }

    @Test
    public void noAnswerIsEmptyTextAndNeitherSuccessNorRefusal() {
        // Port 1 on loopback normally has no listener, so the connection is refused rather than
        // answered.
        String url = "http://127.0.0.1:1/offnavi/auth/regist?egid=a@example.com&edid=1";
        // With no answer, the text is empty rather than null.
        assertEquals("", NetWork.connectToJpServer(url, "GET"));
        // -999999 is the same code ServerResponse gives for a net error, so it is neither 0
        // (success) nor a code the server sent.
        assertEquals(-999999, NetWork.getJsonReturnCode(url));
    }

    @Test
    public void registerAsksTheConfiguredAuthServerAndReadsItsRefusal() throws IOException {
        // This is a one-element array because the anonymous handler can only capture effectively
        // final locals, and it still needs to hand the requested URI back.
        final String[] asked = new String[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress() once
        // the server has started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked[0] = exchange.getRequestURI().toString();
                byte[] body = "{\"returnCode\":-1,\"detail\":\"registered on another device\"}"
                        .getBytes(StandardCharsets.UTF_8);
                // The content length is declared before the body is written. Closing the exchange
                // ends the response.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            AppInfo.URL_AUTH = "http://127.0.0.1:" + server.getAddress().getPort() + "/offnavi/auth/";
            // getRegisterUrl builds its query from these two statics, egid first and then edid, as
            // the expected path below shows.
            Logo.egid = "a@example.com";
            Logo.edid = "358240051111110";
            ServerResponse response = ServerResponse.getServerResponseFromJson(
                    NetWork.connectToJpServer(NetWork.getRegisterUrl(), "GET"));
            assertEquals("/offnavi/auth/regist?egid=a@example.com&edid=358240051111110", asked[0]);
            assertEquals(-1, response.getCode());
            assertFalse(response.isResponseSuccess());
        } finally {
            // Stopped with no delay inside finally, so a failed assertion does not leave the
            // server running.
            server.stop(0);
        }
    }
}
