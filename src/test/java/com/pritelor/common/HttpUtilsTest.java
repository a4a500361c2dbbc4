package com.pritelor.common;

import android.app.Application;
import android.os.Looper;

import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * HttpUtils posts a form to a server on this machine; the callback runs on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                // The reply is method, Content-Type and raw body joined by single spaces, the
                // exact string formPostDeliversBodyOnMainThread compares.
                byte[] reply = (exchange.getRequestMethod() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes("UTF-8");
                // The declared length must match the bytes written; closing the response body ends
                // the exchange.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static class Recorder extends StringCallback {
        String body;
        Exception error;
        boolean onMainThread;
        boolean done;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            // Compared against the main looper so the tests can check the callback was posted
            // there rather than run on the thread that did the request.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onResponse(String response, int id) {
            body = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        void await() throws InterruptedException {
            // Waits up to 500 rounds of 10 ms, about 5 seconds; each round runs whatever has been
            // posted to the main looper, which is how the callback gets delivered under
            // Robolectric.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no callback", done);
        }
    }

    @Test
    public void formPostDeliversBodyOnMainThread() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.addParameter("name", "shop");
        params.addParameter("n", "1");
        Recorder recorder = new Recorder();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo.action";
        HttpUtils.postData(url, params, recorder, "tag");
        recorder.await();
        assertNull(recorder.error);
        // The body shows the parameters form-encoded in the order they were added.
        assertEquals("POST application/x-www-form-urlencoded name=shop&n=1", recorder.body);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        // Binding to port 0 and closing the socket at once yields a local port with no listener,
        // so the post should be refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        Recorder recorder = new Recorder();
        HttpUtils.postData("http://127.0.0.1:" + port + "/x.action", new HttpRequestParams(), recorder, "tag");
        recorder.await();
        assertTrue(recorder.error instanceof ConnectException);
        assertTrue(recorder.onMainThread);
    }
}
