/*
 * Loads local images into ImageViews off the main thread, decoding each at a reduced sample size
 * and caching bitmaps in memory. loadImage serves a cache hit at once; on a miss it queues a
 * decode task and submits a runnable that pops one task from the shared queue, FIFO or LIFO.
 * Decoded bitmaps are cached on the worker thread and set on the view through a main-thread
 * handler.
 */
package com.pritelor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载：按控件尺寸采样解码，内存 LruCache 缓存
 */
public class ImageLoaderUtil {

    public enum Type {
        FIFO, LIFO
    }

    private static final int DEFAULT_THREAD_COUNT = 3;
    private static volatile ImageLoaderUtil instance;

    private LruCache<String, Bitmap> lruCache;
    private ExecutorService threadPool;
    private final LinkedList<Runnable> taskQueue = new LinkedList<>();
    private Type type;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private int maxSide;

    private ImageLoaderUtil(Context context, int threadCount, Type type) {
        this.type = type;
        // The budget is one eighth of the max heap in bytes and sizeOf counts each bitmap's bytes
        // (row bytes times height), so a 256 MB heap allows 32 MB of bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        threadPool = Executors.newFixedThreadPool(threadCount);
        maxSide = DisplayUtil.getMaxTextureSize();
    }

    public static ImageLoaderUtil getInstance(Context context) {
        return getInstance(context, DEFAULT_THREAD_COUNT, Type.LIFO);
    }

    public static ImageLoaderUtil getInstance(Context context, int threadCount, Type type) {
        // Double-checked singleton on the volatile field; the thread count and type of the first
        // call win, and later arguments are ignored.
        if (instance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil(context, threadCount, type);
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片；控件以路径作 tag，复用的控件只显示最后请求的图片
     */
    public void loadImage(final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set before the cache check so a pending task for an older path sees a
        // mismatch and leaves this view alone.
        imageView.setTag(path);
        Bitmap bitmap = lruCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A view not yet laid out reports 0, so screen dimensions become the decode target.
        final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : DisplayUtil.getScreenWidth();
        final int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : DisplayUtil.getScreenHeight();
        synchronized (taskQueue) {
            taskQueue.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bm = decodeSampled(path, reqWidth, reqHeight);
                    if (bm == null) {
                        return;
                    }
                    lruCache.put(path, bm);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bm);
                            }
                        }
                    });
                }
            });
        }
        // Each submitted runnable runs whichever task the queue yields at that moment, not
        // necessarily the one just added; with LIFO the newest request decodes first.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (taskQueue) {
                    task = type == Type.FIFO ? taskQueue.pollFirst() : taskQueue.pollLast();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Example: 4000x3000 for a 1000x750 view doubles to 2, then 4 (1000x750 still fits), and
        // stops before 8.
        int sampleSize = 1;
        // 采样到控件尺寸，且最长边不超过最大纹理尺寸
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        while (Math.max(width, height) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void clearAll() {
        lruCache.evictAll();
    }
}
