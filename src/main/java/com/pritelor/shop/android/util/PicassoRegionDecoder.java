/*
 * Decodes tiles of a large image for the subsampling image view. init opens the source, over
 * OkHttp for http and https and through the content resolver otherwise. It builds one
 * BitmapRegionDecoder and returns the full size. decodeRegion and recycle share decoderLock. All
 * instances share one lazily created OkHttpClient.
 */
package com.pritelor.shop.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Region decoder for the subsampling image view, companion of PicassoDecoder: a network image is
 * fetched once and its tiles are decoded in RGB_565. init() blocks and must not run on the main
 * thread.
 */
public class PicassoRegionDecoder implements ImageRegionDecoder {
    private static OkHttpClient client;
    private BitmapRegionDecoder decoder;
    private final Object decoderLock = new Object();

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        // The scheme test ignores case. Any other scheme, including a null one, goes to the
        // content resolver.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Response response = getClient().newCall(new Request.Builder().url(uri.toString()).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("load image failed: " + response.code());
                }
                // The decoder is built while the body is open; the finally block then closes the
                // response whether or not building succeeded.
                decoder = BitmapRegionDecoder.newInstance(response.body().byteStream(), false);
            } finally {
                response.close();
            }
        } else {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        // All tile requests share one decoder, so decoding and recycle are serialized here.
        // Without the lock, a tile could be decoded after recycle.
        synchronized (decoderLock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sampleSize of 4 gives a bitmap a quarter as wide and tall as rect; a 1024×1024
            // rect yields 256×256.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            if (bitmap == null) {
                throw new RuntimeException("cannot decode region " + rect);
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public void recycle() {
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
