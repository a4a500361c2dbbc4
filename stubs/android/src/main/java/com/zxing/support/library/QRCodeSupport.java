// Stand-in for zxing-support's QRCodeSupport. The camera is a device and is not opened here:
// onResume "opens" it when the app holds the CAMERA permission and no other scanner holds it.
// While it previews, a test or run hands in what the camera would see:
//   QRCodeSupport.deliver(text)                 - a decoded text, or
//   QRCodeSupport.deliverFrame(yuv, w, h)       - a preview frame (NV21 / Y plane first), decoded
//                                                 inside the scan rectangle with zxing core.
// Either reports the text to the listener on the main thread; then, as a real scanner, it stops
// decoding until restartPreview().
package com.zxing.support.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.Charset;

public class QRCodeSupport {
    /** The scanner whose camera is open, if any. */
    private static QRCodeSupport previewing;

    private final Rect scanRect;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultListener listener;
    private boolean decoding;

    public QRCodeSupport(Builder builder, SurfaceView surfaceView, View finderView) {
        this.scanRect = new Rect(builder.scanRect);
        this.surfaceView = surfaceView;
    }

    public void setScanResultListener(OnScanResultListener listener) {
        this.listener = listener;
    }

    /** Opens the camera and starts the preview; the callback runs on the main thread. */
    public void onResume(final InitCameraCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = surfaceView.getContext();
                boolean success = context.checkPermission(Manifest.permission.CAMERA, Process.myPid(),
                        Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                synchronized (QRCodeSupport.class) {
                    success = success && (previewing == null || previewing == QRCodeSupport.this);
                    if (success) {
                        previewing = QRCodeSupport.this;
                        decoding = true;
                    }
                }
                if (callback != null) {
                    callback.isInitSuccess(success);
                }
            }
        });
    }

    /** Stops the preview and releases the camera. */
    public void onPause() {
        synchronized (QRCodeSupport.class) {
            decoding = false;
            if (previewing == this) {
                previewing = null;
            }
        }
    }

    /** Decodes again after a result. */
    public void restartPreview() {
        synchronized (QRCodeSupport.class) {
            if (previewing == this) {
                decoding = true;
            }
        }
    }

    /** Hands a scanned text to the open scanner. Returns false when none is decoding. */
    public static boolean deliver(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return deliver(text, text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Decodes a preview frame inside the scan rectangle (clipped to the frame; the whole frame
     * when they don't meet) and hands the text on. Returns false when nothing was found.
     */
    public static boolean deliverFrame(byte[] yuv, int width, int height) {
        QRCodeSupport support;
        synchronized (QRCodeSupport.class) {
            support = previewing;
        }
        if (support == null) {
            return false;
        }
        Rect area = new Rect(support.scanRect);
        if (!area.intersect(0, 0, width, height)) {
            area.set(0, 0, width, height);
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                    area.left, area.top, area.width(), area.height(), false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return deliver(result.getText(), result.getRawBytes());
        } catch (ReaderException e) {
            return false;
        }
    }

    private static boolean deliver(final String text, final byte[] bytes) {
        final QRCodeSupport support;
        synchronized (QRCodeSupport.class) {
            support = previewing;
            if (support == null || !support.decoding || TextUtils.isEmpty(text)) {
                return false;
            }
            support.decoding = false;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (support.listener != null) {
                    support.listener.onScanResult(text, bytes);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            support.mainHandler.post(report);
        }
        return true;
    }

    public static class Builder {
        private final Rect scanRect = new Rect();

        /** The area to decode, in screen pixels. */
        public Builder setScanRect(int left, int top, int width, int height) {
            scanRect.set(left, top, left + width, top + height);
            return this;
        }
    }

    public interface OnScanResultListener {
        void onScanResult(String notNullResult, byte[] resultBytes);
    }
}
