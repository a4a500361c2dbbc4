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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device around the app does, for the tests and the start: its media store and picture
 * folder, the camera and crop apps answering a request, the QR scanner's camera, the microphone.
 */
public final class Device {
    /** What the microphone hears: a recorder that starts writes it where the app asked (AMR). */
    public static byte[] sound = "#!AMR\n voice frames".getBytes(StandardCharsets.ISO_8859_1);

    private Device() {
    }

    /** The microphone: a recorder that starts writes the sound to its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                OutputStream out = new FileOutputStream(getOutputPath());
                out.write(sound);
                out.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's image table, answered by SQLite as the media provider does. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
                    + " _data TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
            return 0;
        }
    }

    /**
     * A mounted SD card and a media store holding the named pictures, written to the device's
     * picture folder (DCIM/Camera); the files.
     */
    public static File[] gallery(String... names) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), names[i]);
            writeJpeg(files[i], 640, 480);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, "100");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            values.put(MediaStore.Images.Media.DATA, files[i].getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.SIZE, files[i].length());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
            AppRun.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return files;
    }

    public static void writeJpeg(File f, int w, int h) {
        try {
            f.getParentFile().mkdirs();
            writeJpeg(new FileOutputStream(f), w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Noise, so the JPEG is as large as a real photo and the app has to compress it; closes out. */
    static void writeJpeg(OutputStream out, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(w * 31 + h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, new Color(r.nextInt(256), (x * 255) / w, (y * 255) / h).getRGB());
            }
        }
        try {
            if (!ImageIO.write(img, "jpg", out)) {
                throw new IOException("no jpeg writer");
            }
        } finally {
            out.close();
        }
    }

    /**
     * The camera or the crop app answers the caller's request: a picture written where the request
     * asked (its output address; a crop's outputX by outputY), then RESULT_OK.
     */
    public static void photo(Activity caller, Intent request) {
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a content address is the app's file provider's: the file behind it
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : (File) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                ClassParameter.from(Context.class, caller), ClassParameter.from(String.class, out.getAuthority())),
                "getFileForUri", ClassParameter.from(Uri.class, out));
        writeJpeg(file, request.getIntExtra("outputX", 640), request.getIntExtra("outputY", 480));
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent());
        AppRun.idle(100);
    }

    /** Switches the device's network off or on (Wi-Fi), with the broadcast that the device sends. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Holds the code before the scanner's camera until the scanner reads it; false if it never did. */
    public static boolean scan(String text) {
        for (int i = 0; i < 50; i++) {
            AppRun.idle(100);
            if (QRCodeSupport.deliver(text)) {
                AppRun.idle(100);
                return true;
            }
        }
        return false;
    }
}
