package com.pritelor.dialoguelibrary;

import android.app.Application;
import android.os.Looper;

import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHttpUtilTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static HttpServer server;
    private static final Map<String, byte[]> files = new HashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/uploadFile.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = read(exchange.getRequestBody());
                String id = "f" + (files.size() + 1);
                files.put(id, filePart(body, type.substring(type.indexOf("boundary=") + 9)));
                reply(exchange, ("{\"fileIdList\":[\"" + id + "\"]}").getBytes(UTF8));
            }
        });
        server.createContext("/file/downloadFile.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(read(exchange.getRequestBody()), UTF8);
                byte[] data = files.get(form.substring(form.indexOf("id=") + 3));
                if (data == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    reply(exchange, data);
                }
            }
        });
        server.start();
        System.setProperty("shop.file.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/file/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The bytes of the multipart part that carries a filename. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, Charset.forName("ISO-8859-1"));
        for (String part : text.split("--" + boundary)) {
            if (part.contains("filename=")) {
                String data = part.substring(part.indexOf("\r\n\r\n") + 4, part.lastIndexOf("\r\n"));
                return data.getBytes(Charset.forName("ISO-8859-1"));
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    private static void waitFor(Object[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadedFileComesBackByItsId() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File voice = new File(dir, "voice_1.amr");
        FileOutputStream out = new FileOutputStream(voice);
        out.write("#!AMR 语音".getBytes(UTF8));
        out.close();

        final Object[] fileId = new Object[1];
        FileHttpUtil.uploadNotImageFile(voice.getAbsolutePath(), new EventUploadListener() {
            @Override
            public <T> void onFinish(T result) {
                fileId[0] = result == null ? "failed" : result;
            }
        });
        waitFor(fileId);
        assertEquals("f1", fileId[0]);

        final Object[] downloaded = new Object[1];
        FileHttpUtil.downloadFile("f1", new File(dir, "in").getAbsolutePath(), "voice_f1.amr", new EventDownLoadListener() {
            @Override
            public void onFinish(File file) {
                downloaded[0] = file == null ? "failed" : file;
            }
        });
        waitFor(downloaded);
        assertNotNull(downloaded[0]);
        assertEquals("#!AMR 语音", new String(Files.readAllBytes(((File) downloaded[0]).toPath()), UTF8));
    }

    @Test
    public void unknownFileReportsNull() throws Exception {
        final Object[] downloaded = new Object[1];
        FileHttpUtil.downloadFile("missing", RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), "x", new EventDownLoadListener() {
            @Override
            public void onFinish(File file) {
                downloaded[0] = file == null ? "failed" : file;
            }
        });
        waitFor(downloaded);
        assertEquals("failed", downloaded[0]);
    }
}
