/*
 * Stand-in for the shop's HTTP API server: every api/*.action call the app posts (answered as
 * {"code","msg","info"}), file upload/download, the topic page the app loads, the share pages
 * it hands out and the QR code pictures (qr/qrcode.action). State lives in memory; files in a
 * folder. Paths are matched by their last part, so the app's base addresses (shop.api.base =
 * getBaseUrl(), shop.file.base = getBaseUrl() + "file/") resolve whatever folders they hold.
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** Answer code of a successful call; ResponseBean.isSuccess() checks the same. */
    public static final String SUCCESS = "0000";

    private final int requestedPort;
    private File fileDir;
    private HttpServer server;
    private ExecutorService executor;

    final Data data = new Data();
    private final AccountApi accounts = new AccountApi(this);
    private final MarketApi market = new MarketApi(this);

    public ApiServer(int port) {
        this(port, null);
    }

    /** fileDir: where uploaded files are kept; null makes a temporary folder. */
    public ApiServer(int port, File fileDir) {
        this.requestedPort = port;
        this.fileDir = fileDir;
    }

    public void start() throws IOException {
        if (fileDir == null) {
            fileDir = Files.createTempDirectory("shop-files").toFile();
        }
        fileDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", new Handler());
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        log("API server on " + getBaseUrl() + ", files in " + fileDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base address for shop.api.base (ends in "/"); shop.file.base is this + "file/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code "sent" to this phone, or null. */
    public String smsCode(String phone) {
        synchronized (data) {
            return data.lastSms.get(phone);
        }
    }

    /**
     * Makes a registered merchant account a customer-service member of the shop of another
     * (done by the platform's staff in the real service; the app has no call for it).
     */
    public void addStaff(String ownerPhone, String staffPhone) {
        synchronized (data) {
            accounts.addStaff(ownerPhone, staffPhone);
        }
    }

    /**
     * AliPay's notice that a cash order was paid (the payment service calls the real server; here
     * only tests do). Answers false for an unknown order.
     */
    public boolean payCashOrder(String orderNo) {
        synchronized (data) {
            JSONObject order = data.cashOrders.get(orderNo);
            if (order != null) {
                order.put("payStatus", 110);
            }
            return order != null;
        }
    }

    /** Adds money (yuan) to the red-envelope pool of the shop of a merchant (the platform's doing). */
    public void fundRedPool(String ownerPhone, double money) {
        synchronized (data) {
            JSONObject shop = data.shops.get(data.userByPhone(ownerPhone).getIntValue("shopId"));
            shop.put("_balance3", Data.money(shop.getDoubleValue("_balance3") + money));
        }
    }

    /**
     * The IM server's log-in check: a user logs in with his current phone (the userName) and
     * Base64(MD5(userName + token of his latest API log-in)); answers his chat id (the phone he
     * registered with), or null.
     */
    public ImServer.TokenCheck imTokenCheck() {
        return new ImServer.TokenCheck() {
            @Override
            public String check(String loginUserId, String loginToken) {
                synchronized (data) {
                    JSONObject u = loginUserId == null ? null : data.userByPhone(loginUserId);
                    if (u == null || u.getString("_token") == null || loginToken == null) {
                        return null;
                    }
                    String expected = imToken(u.getString("userName"), u.getString("_token"));
                    return expected.equals(loginToken.trim()) ? u.getString("imId") : null;
                }
            }
        };
    }

    /** Base64(MD5(userName + token)), as the app computes its IM password. */
    static String imToken(String userName, String token) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((userName + token).getBytes(Req.UTF8));
            return Base64.getEncoder().encodeToString(md5);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[api] " + line);
        System.out.flush();
    }

    // ---- files

    /** Stores a file and returns its id. */
    String saveFile(byte[] bytes, String name, String contentType, int width, int height) throws IOException {
        String id = "f" + data.nextId();
        Files.write(new File(fileDir, id).toPath(), bytes);
        if (contentType == null || contentType.isEmpty() || contentType.startsWith("application/octet")) {
            contentType = guessType(name);
        }
        if (contentType.startsWith("image/") && (width <= 0 || height <= 0)) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                if (img != null) {
                    width = img.getWidth();
                    height = img.getHeight();
                }
            } catch (Exception ignored) {
                // not readable here: sizes stay unknown
            }
        }
        JSONObject meta = new JSONObject();
        meta.put("name", name == null ? id : name);
        meta.put("contentType", contentType);
        meta.put("width", width);
        meta.put("height", height);
        synchronized (data) {
            data.files.put(id, meta);
        }
        return id;
    }

    private static String guessType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".aac") || n.endsWith(".m4a")) {
            return "audio/aac";
        }
        return "application/octet-stream";
    }

    /** A PNG picture of a QR code (zxing) holding the text. */
    static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new Fail("二维码生成失败：" + e.getMessage());
        }
    }

    private void upload(HttpExchange ex, Req r) throws IOException {
        Req.Part part = r.files.get(r.params.containsKey("paramName") ? r.params.get("paramName") : "file");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        JSONObject out = new JSONObject();
        JSONArray ids = new JSONArray();
        if (part != null && part.data.length > 0) {
            int w = 0;
            int h = 0;
            String size = r.str("fileImgSize");
            if (size != null && size.contains("|")) {
                try {
                    w = Integer.parseInt(size.substring(0, size.indexOf('|')).trim());
                    h = Integer.parseInt(size.substring(size.indexOf('|') + 1).trim());
                } catch (NumberFormatException ignored) {
                    // measured from the file instead
                }
            }
            ids.add(saveFile(part.data, part.fileName, part.contentType, w, h));
        }
        out.put("fileIdList", ids);
        log("uploadFile -> " + ids);
        send(ex, 200, "application/json;charset=utf-8", out.toJSONString().getBytes(Req.UTF8), null);
    }

    private void download(HttpExchange ex, Req r) throws IOException {
        String id = r.str("id");
        JSONObject meta;
        synchronized (data) {
            meta = id == null ? null : data.files.get(id);
        }
        File f = id == null || id.contains("/") || id.contains("\\") ? null : new File(fileDir, id);
        if (meta == null || !f.isFile()) {
            send(ex, 404, "text/plain;charset=utf-8", "no such file".getBytes(Req.UTF8), null);
            return;
        }
        send(ex, 200, meta.getString("contentType"), Files.readAllBytes(f.toPath()),
                "inline; filename=\"" + meta.getString("name").replace("\"", "") + "\"");
    }

    // ---- dispatch

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                Req r = Req.parse(path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
                if ("uploadFile.action".equals(name)) {
                    upload(ex, r);
                } else if ("downloadFile.action".equals(name)) {
                    download(ex, r);
                } else if ("qrcode.action".equals(name)) {
                    // a picture of the QR code holding this request's own address
                    String own = getBaseUrl() + ex.getRequestURI().toString().substring(1);
                    send(ex, 200, "image/png", qrPng(own), null);
                } else {
                    String page;
                    synchronized (data) {
                        page = Pages.page(ApiServer.this, name, r);
                    }
                    if (page != null) {
                        send(ex, 200, "text/html;charset=utf-8", page.getBytes(Req.UTF8), null);
                    } else {
                        answer(ex, name, r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject out = new JSONObject();
                out.put("code", "9999");
                out.put("msg", "服务器错误：" + e);
                send(ex, 500, "application/json;charset=utf-8", out.toJSONString().getBytes(Req.UTF8), null);
            } finally {
                ex.close();
            }
        }
    }

    private void answer(HttpExchange ex, String name, Req r) throws IOException {
        JSONObject out = new JSONObject(true);
        Object info;
        try {
            synchronized (data) {
                info = accounts.call(name, r);
                if (info == AccountApi.NONE) {
                    info = market.call(name, r);
                }
            }
            if (info == AccountApi.NONE) {
                log(name + " " + r.params + " -> 404");
                send(ex, 404, "text/plain;charset=utf-8", ("no such call: " + name).getBytes(Req.UTF8), null);
                return;
            }
            if (info instanceof RawJson) {
                // not enveloped (getTotalCategoryTree)
                log(name + " " + r.params + " -> raw");
                send(ex, 200, "application/json;charset=utf-8",
                        ((RawJson) info).json.getBytes(Req.UTF8), null);
                return;
            }
            out.put("code", SUCCESS);
            out.put("msg", "成功");
            out.put("info", info);
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
        }
        String body = JSON.toJSONString(out);
        log(name + " " + r.params + " -> " + (body.length() > 300 ? body.substring(0, 300) + "…" : body));
        send(ex, 200, "application/json;charset=utf-8", body.getBytes(Req.UTF8), null);
    }

    /** A body sent as it is, without the {"code","msg","info"} envelope. */
    static class RawJson {
        final String json;

        RawJson(String json) {
            this.json = json;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String disposition)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) {
            ex.getResponseHeaders().set("Content-Disposition", disposition);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws Exception {
        Servers.main(args);
    }
}
