/*
 * Models the device around the app for Robolectric tests: a recorder shadow that writes fixed
 * sound bytes, an in-memory SQLite table answering media-store queries, JPEG files made of noise,
 * and answers to camera and crop requests. Once wire() installs process-wide socket factories,
 * every Socket and DatagramSocket made afterwards runs through Link or Datagrams. At creation,
 * each of these decides whether it belongs to the device by checking the call stack. network()
 * then flips the shared online flag, closes the device's open links and broadcasts the change,
 * while sockets made from server-stub code keep working.
 */
package com.pritelor.shop.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zxing.support.library.QRCodeSupport;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;
import java.net.DatagramSocketImplFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOption;
import java.net.SocketOptions;
import java.net.StandardSocketOptions;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NetworkChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device around the app does, for the tests and the start: its media store and picture
 * folder, the camera and crop apps answering a request, the QR scanner's camera, the microphone,
 * the network.
 */
public final class Device {
    /** What the microphone hears: a recorder that starts writes it where the app asked (AMR). */
    public static byte[] sound = "#!AMR\n voice frames".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * Volatile because socket threads read it while the test thread switches the network.
     */
    private static volatile boolean online = true;
    /**
     * Guarded by wire()'s lock; once set, it stays set for the JVM, just as the factories do.
     */
    private static boolean wired;
    /** The device's open connections, dropped when its network goes off. */
    private static final Set<Link> LINKS = new HashSet<>();
    /** The standard socket options by their SocketOptions ids. */
    private static final Map<Integer, SocketOption<?>> OPTIONS = new HashMap<>();

    static {
        // Maps the legacy integer option ids to NIO options, because Link and Datagrams wrap
        // channel-backed sockets and set options through the channel; SO_TIMEOUT, SO_OOBINLINE and
        // SO_BINDADDR are handled before this map is consulted, and any other unlisted id makes
        // option() throw.
        OPTIONS.put(SocketOptions.TCP_NODELAY, StandardSocketOptions.TCP_NODELAY);
        OPTIONS.put(SocketOptions.SO_KEEPALIVE, StandardSocketOptions.SO_KEEPALIVE);
        OPTIONS.put(SocketOptions.SO_LINGER, StandardSocketOptions.SO_LINGER);
        OPTIONS.put(SocketOptions.SO_RCVBUF, StandardSocketOptions.SO_RCVBUF);
        OPTIONS.put(SocketOptions.SO_SNDBUF, StandardSocketOptions.SO_SNDBUF);
        OPTIONS.put(SocketOptions.SO_REUSEADDR, StandardSocketOptions.SO_REUSEADDR);
        OPTIONS.put(SocketOptions.SO_BROADCAST, StandardSocketOptions.SO_BROADCAST);
        OPTIONS.put(SocketOptions.IP_TOS, StandardSocketOptions.IP_TOS);
    }

    private Device() {
    }

    /** The microphone: a recorder that starts writes the sound to its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // The shadow starts first, so getOutputPath is the file the app configured; each start
            // overwrites that file with the current sound bytes.
            super.start();
            try {
                OutputStream out = new FileOutputStream(getOutputPath());
                out.write(sound);
                out.close();
            } catch (IOException e) {
                // A failed write fails the recording call itself instead of leaving an empty file.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's image table, answered by SQLite as the media provider does. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            // The column names are the values of the MediaStore.Images.Media constants, so content
            // values built from those constants insert and select directly.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
                    + " _data TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            // The URI is not looked at: every query, whatever its address, runs against the one
            // images table, with no grouping.
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; a failed insert returns -1 from SQLite,
            // which ends up as the id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /**
     * A mounted SD card (16 GB, 4 GB of it free) and a media store holding the named pictures,
     * written to the device's picture folder (DCIM/Camera); the files.
     */
    public static File[] gallery(String... names) {
        // The storage checks pass only with a mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 << 20 is 4,194,304 blocks and 1 << 20 is 1,048,576, so with 4 KB blocks the card
        // totals 16 GB, with 4 GB free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 1 << 20, 1 << 20);   // 4 KB blocks
        // This registers a new provider, so rows from an earlier gallery call are not carried
        // over.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), names[i]);
            // Each file is a 640 by 480 noise JPEG, created with its DCIM/Camera folder if
            // missing.
            writeJpeg(files[i], 640, 480);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, "100");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            values.put(MediaStore.Images.Media.DATA, files[i].getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The size comes from the written file, so it is never the zero size that an empty
            // file would give.
            values.put(MediaStore.Images.Media.SIZE, files[i].length());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
            // Goes through the application's resolver, so a row lands in the provider just
            // registered whether or not an activity exists.
            AppRun.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return files;
    }

    public static void writeJpeg(File f, int w, int h) {
        try {
            // The mkdirs result is not checked; an unwritable path surfaces as the
            // FileOutputStream's IOException instead.
            f.getParentFile().mkdirs();
            writeJpeg(new FileOutputStream(f), w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Noise, so the JPEG is as large as a real photo and the app has to compress it; closes out. */
    static void writeJpeg(OutputStream out, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The seed depends only on the size, so equal sizes give identical bytes; 640 by 480 seeds
        // with 640 * 31 + 480 = 20320.
        Random r = new Random(w * 31 + h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red is random noise, green ramps across the width and blue down the height; for
                // example, x = 320 with w = 640 gives green 320 * 255 / 640 = 127.
                img.setRGB(x, y, new Color(r.nextInt(256), (x * 255) / w, (y * 255) / h).getRGB());
            }
        }
        try {
            // ImageIO returns false, rather than throwing, when no writer handles the format, so
            // that case is turned into an IOException.
            if (!ImageIO.write(img, "jpg", out)) {
                throw new IOException("no jpeg writer");
            }
        } finally {
            // The stream is closed even when encoding fails, so callers need not close it.
            out.close();
        }
    }

    /**
     * The camera or the crop app answers the caller's request: a picture written where the request
     * asked (its output address; a crop's outputX by outputY), then RESULT_OK.
     */
    public static void photo(Activity caller, Intent request) {
        // The request must carry an output address; the camera and the crop app both write there.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a content address is the app's file provider's: the file behind it
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : (File) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                ClassParameter.from(Context.class, caller), ClassParameter.from(String.class, out.getAuthority())),
                "getFileForUri", ClassParameter.from(Uri.class, out));
        // A crop request's outputX and outputY set the picture size; a plain camera request has
        // neither and gets 640 by 480.
        writeJpeg(file, request.getIntExtra("outputX", 640), request.getIntExtra("outputY", 480));
        // The result goes back to the caller's onActivityResult as RESULT_OK with an empty data
        // intent, so the app has to read the picture from the address it chose.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent());
        // A short idle lets the app handle the result before the test goes on.
        AppRun.idle(100);
    }

    /**
     * The device's network: from here on the app's sockets go through it (the outside world's, the
     * stand-in servers' and customers', don't), so that network(false) cuts them.
     */
    public static synchronized void wire() {
        // Socket.setSocketImplFactory and DatagramSocket.setDatagramSocketImplFactory throw if a
        // factory is already set in the JVM, so the flag, under this method's lock, makes repeated
        // calls harmless.
        if (!wired) {
            try {
                // From now on, each Socket made in the process gets a fresh Link as its
                // implementation.
                Socket.setSocketImplFactory(new SocketImplFactory() {
                    @Override
                    public SocketImpl createSocketImpl() {
                        return new Link();
                    }
                });
                DatagramSocket.setDatagramSocketImplFactory(new DatagramSocketImplFactory() {
                    @Override
                    public DatagramSocketImpl createDatagramSocketImpl() {
                        return new Datagrams();
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            wired = true;
        }
    }

    /** Switches the device's network off or on (Wi-Fi), with the broadcast that the device sends. */
    public static void network(boolean on) {
        // Wiring first means that sockets made from now on obey the flag.
        wire();
        // The flag drops before the open links are closed, so a connect racing with this call
        // fails in reach instead of joining LINKS after the sweep.
        online = on;
        if (!on) {
            synchronized (LINKS) {
                // The set is copied because each close removes its link from LINKS; holding the
                // lock here is fine, since the lock is reentrant for the thread that calls close.
                for (Link link : new ArrayList<>(LINKS)) {
                    link.close();   // the device drops its connections with its network
                }
            }
        }
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On: a connected Wi-Fi network is reported as active; off: there is no active network at
        // all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast lets the app's connectivity receivers see the change as they would on a
        // device.
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Whether a socket made now is the device's: not made by the outside world's code that runs here. */
    private static boolean onDevice() {
        // Walks the stack of the thread making the socket; any frame from the server stubs'
        // package marks the socket as theirs.
        for (StackTraceElement f : new Throwable().getStackTrace()) {
            if (f.getClassName().startsWith("com.pritelor.stubs.server.")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only device sockets are refused while offline; NoRouteToHostException is an IOException, so
     * callers see an ordinary connection failure.
     */
    private static void reach(boolean device) throws IOException {
        if (device && !online) {
            throw new NoRouteToHostException("Network is unreachable");
        }
    }

    /** A TCP connection through the device's network (over a channel's socket). */
    static class Link extends SocketImpl {
        /**
         * Fixed when the factory builds the link, which happens while the Socket is being
         * constructed, so the stack check sees who made it.
         */
        private final boolean device = onDevice();
        private Socket s;

        @Override
        protected void create(boolean stream) throws IOException {
            // A channel's socket is used, so that getChannel is non-null and option() can work
            // through it; the stream flag is not looked at.
            s = SocketChannel.open().socket();
        }

        @Override
        protected void connect(String host, int port) throws IOException {
            connect(new InetSocketAddress(host, port), 0);
        }

        @Override
        protected void connect(InetAddress address, int port) throws IOException {
            connect(new InetSocketAddress(address, port), 0);
        }

        @Override
        protected void connect(SocketAddress address, int timeout) throws IOException {
            // The network is checked before the link is registered, so a refused connect is never
            // added to LINKS.
            reach(device);
            if (device) {
                synchronized (LINKS) {
                    // Only device links are tracked, so network(false) closes just those.
                    LINKS.add(this);
                }
            }
            s.connect(address, timeout);
            // Fills the fields that SocketImpl keeps for the owning Socket's getters, from the
            // inner socket after the connect.
            this.address = s.getInetAddress();
            this.port = s.getPort();
            this.localport = s.getLocalPort();
        }

        @Override
        protected void bind(InetAddress host, int port) throws IOException {
            s.bind(new InetSocketAddress(host, port));
            localport = s.getLocalPort();
        }

        @Override
        protected void listen(int backlog) throws IOException {
            // A link can only connect; listening on it fails.
            throw new SocketException("a device's link only connects");
        }

        @Override
        protected void accept(SocketImpl s) throws IOException {
            throw new SocketException("a device's link only connects");
        }

        @Override
        protected InputStream getInputStream() throws IOException {
            return s.getInputStream();
        }

        @Override
        protected OutputStream getOutputStream() throws IOException {
            return s.getOutputStream();
        }

        @Override
        protected int available() throws IOException {
            return s.getInputStream().available();
        }

        @Override
        protected void close() {
            synchronized (LINKS) {
                // The link leaves LINKS before its socket closes, so a later network switch no
                // longer sees it.
                LINKS.remove(this);
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // closed already
            }
        }

        @Override
        protected void shutdownInput() throws IOException {
            s.shutdownInput();
        }

        @Override
        protected void shutdownOutput() throws IOException {
            s.shutdownOutput();
        }

        @Override
        protected void sendUrgentData(int data) throws IOException {
            s.sendUrgentData(data);
        }

        @Override
        public void setOption(int id, Object value) throws SocketException {
            // These two options have no StandardSocketOptions form, so they go straight to the
            // inner socket; every other id goes through the channel.
            if (id == SO_TIMEOUT) {
                s.setSoTimeout((Integer) value);
            } else if (id == SO_OOBINLINE) {
                s.setOOBInline((Boolean) value);
            } else {
                option(s.getChannel(), id, value);
            }
        }

        @Override
        public Object getOption(int id) throws SocketException {
            if (id == SO_TIMEOUT) {
                return s.getSoTimeout();
            } else if (id == SO_OOBINLINE) {
                return s.getOOBInline();
            }
            // SO_BINDADDR is answered from the inner socket; for any other id, a null value tells
            // option() to read rather than set.
            return id == SO_BINDADDR ? s.getLocalAddress() : option(s.getChannel(), id, null);
        }
    }

    /** A UDP socket on the device's network (over a channel's socket): while it is off, nothing goes out or comes in. */
    static class Datagrams extends DatagramSocketImpl {
        private final boolean device = onDevice();
        private DatagramSocket s;
        /**
         * A one-packet buffer shared by peek, peekData and receive: a peek fills it, and only
         * receive empties it.
         */
        private DatagramPacket next;

        @Override
        protected void create() throws SocketException {
            try {
                // The create method may throw only SocketException, so the channel's IOException
                // is wrapped.
                s = DatagramChannel.open().socket();
            } catch (IOException e) {
                throw new SocketException(e.toString());
            }
        }

        @Override
        protected void bind(int port, InetAddress address) throws SocketException {
            s.bind(new InetSocketAddress(address, port));
            localPort = s.getLocalPort();
        }

        @Override
        protected void send(DatagramPacket p) throws IOException {
            // Sending is refused while the device is offline; receiving is filtered in next()
            // instead.
            reach(device);
            s.send(p);
        }

        @Override
        protected int peek(InetAddress from) throws IOException {
            return next().getPort();
        }

        @Override
        protected int peekData(DatagramPacket p) throws IOException {
            // Copies the waiting packet without consuming it, so a later receive gets the same
            // one.
            copy(next(), p);
            return p.getPort();
        }

        @Override
        protected void receive(DatagramPacket p) throws IOException {
            copy(next(), p);
            next = null;
        }

        /** The packet that came in next, kept until received; a device off the network hears none. */
        private DatagramPacket next() throws IOException {
            // Packets that arrive while the device is offline are read and dropped, so the wait
            // goes on until a packet arrives while online or the socket's timeout throws.
            while (next == null) {
                // 65536 bytes hold any UDP payload, so an incoming packet is never cut short here.
                DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
                s.receive(p);
                if (!device || online) {
                    next = p;
                }
            }
            return next;
        }

        private static void copy(DatagramPacket from, DatagramPacket to) {
            // The receiver's length caps the copy: a 100-byte packet into a 64-byte buffer copies
            // 64 bytes and sets the length to 64; the source is read from offset 0, which is where
            // next() packets start.
            int n = Math.min(from.getLength(), to.getLength());
            System.arraycopy(from.getData(), 0, to.getData(), to.getOffset(), n);
            to.setLength(n);
            // The sender's address travels with the data, so the caller can reply.
            to.setSocketAddress(from.getSocketAddress());
        }

        @Override
        protected void setTTL(byte ttl) throws IOException {
            // Every multicast setting and group call fails the same way, since these sockets only
            // send and receive.
            throw new SocketException("no multicast");
        }

        @Override
        protected byte getTTL() throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void setTimeToLive(int ttl) throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected int getTimeToLive() throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void join(InetAddress group) throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void leave(InetAddress group) throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void joinGroup(SocketAddress group, NetworkInterface nif) throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void leaveGroup(SocketAddress group, NetworkInterface nif) throws IOException {
            throw new SocketException("no multicast");
        }

        @Override
        protected void close() {
            s.close();
        }

        @Override
        public void setOption(int id, Object value) throws SocketException {
            if (id == SO_TIMEOUT) {
                s.setSoTimeout((Integer) value);
            } else {
                // Apart from SO_TIMEOUT, options go through the channel by their legacy id.
                option(s.getChannel(), id, value);
            }
        }

        @Override
        public Object getOption(int id) throws SocketException {
            if (id == SO_TIMEOUT) {
                return s.getSoTimeout();
            }
            return id == SO_BINDADDR ? s.getLocalAddress() : option(s.getChannel(), id, null);
        }
    }

    /** Sets (a value given) or reads an option, named by its SocketOptions id, on the channel under a socket. */
    @SuppressWarnings("unchecked")
    private static Object option(NetworkChannel channel, int id, Object value) throws SocketException {
        // Any id missing from OPTIONS, such as a multicast one, fails with a SocketException
        // naming the id.
        SocketOption<Object> option = (SocketOption<Object>) OPTIONS.get(id);
        if (option == null) {
            throw new SocketException("option " + id);
        }
        try {
            // A null value means a read; setters always pass a value.
            if (value == null) {
                return channel.getOption(option);
            }
            // NIO's SO_LINGER takes an integer, and a negative one turns lingering off, so the
            // Boolean that java.net passes when lingering is disabled becomes -1.
            channel.setOption(option, id == SocketOptions.SO_LINGER && value instanceof Boolean ? -1 : value);   // false: no linger
            return value;
        } catch (IOException e) {
            throw new SocketException(e.toString());
        }
    }

    /** Holds the code before the scanner's camera until the scanner reads it; false if it never did. */
    public static boolean scan(String text) {
        // At most 50 rounds, each at least 100 ms of looper time, so a code the scanner never
        // reads gives up after about five seconds.
        for (int i = 0; i < 50; i++) {
            AppRun.idle(100);
            if (QRCodeSupport.deliver(text)) {
                // After a successful delivery, one more idle lets the app act on the scan before
                // the caller checks.
                AppRun.idle(100);
                return true;
            }
        }
        return false;
    }
}
