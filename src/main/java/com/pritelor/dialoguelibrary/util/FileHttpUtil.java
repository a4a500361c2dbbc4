/*
 * Downloads files by id and uploads local files through HttpUtils.postData, handing every listener
 * callback to Platform.execute inside a Runnable. Downloads are keyed by a pair of file id and
 * absolute target path in a shared static map. The first request for a key posts the HTTP call,
 * and later requests for the same key only add their listener, so all of them receive the same
 * loading, file-type and result events. The key is removed when the request fails or answers, so
 * the next call for it starts a new download. Uploads post a single file and report either the
 * first returned file id or null.
 */
package com.pritelor.dialoguelibrary.util;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.FileCallBack;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.http.utils.Platform;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.bean.UploadFileBean;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class FileHttpUtil {
    /**
     * Shared by every send helper: each listener call is wrapped in a Runnable and passed to its
     * execute method instead of being run directly inside the HTTP callback.
     */
    private static final Platform platform;
    /**
     * Listeners waiting on each in-flight download, keyed by file id plus absolute destination
     * path. Pair compares both values, so the same id downloaded to two different paths gives two
     * keys and two requests. A key is present only while its request is outstanding.
     */
    private static final ConcurrentHashMap<Pair<String, String>, List<EventDownLoadListener>>
            downLoadingListeners = new ConcurrentHashMap<>();
    static {
        platform = Platform.get();
    }
    public static void downloadFile(final String fileId, final String filePath, final String fileName,
                                    final EventDownLoadListener downLoadListener) {
        // A missing id, folder or name returns without touching the listener, so the caller never
        // gets onFinish for such input.
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }

        // The absolute path makes a relative and an absolute spelling of the same destination
        // resolve to one key.
        final Pair<String, String> filePair = new Pair<>(fileId,
                new File(filePath, fileName).getAbsolutePath());
        // The lock makes the check-and-insert atomic and is the same lock the completion callbacks
        // take before removing the key. Without it, two callers could both miss the key and post
        // two requests, or a listener could be added to a list that completion has just drained
        // and removed, and it would never hear back.
        synchronized (downLoadingListeners) {
        // A key that is present means a request is already running, so the listener is only queued
        // and no new request is made.
        if (downLoadingListeners.containsKey(filePair)) {
            if (downLoadingListeners.get(filePair) != null) {
                downLoadingListeners.get(filePair).add(downLoadListener);
            } else {
                List<EventDownLoadListener> listeners = new CopyOnWriteArrayList<>();
                listeners.add(downLoadListener);
                downLoadingListeners.put(filePair, listeners);
            }
        } else {
            // CopyOnWriteArrayList lets onGetFileType and onLoading iterate while another caller
            // appends a listener; null listeners are accepted here and skipped when events are
            // sent.
            List<EventDownLoadListener> listeners = new CopyOnWriteArrayList<>();
            listeners.add(downLoadListener);
            downLoadingListeners.put(filePair, listeners);
            // Only this branch posts the request, so one HTTP call serves every listener queued
            // for the key until it completes.
            HttpRequestParams params = new HttpRequestParams();
            params.addParameter("id", fileId);
            HttpUtils.postData(DownLoadHelper.DownLoadFile, params,
                    new FileCallBack(filePath, fileName) {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // On error each queued listener gets onFinish(null) and the key is
                            // removed under the lock, so a retry posts a fresh request.
                            synchronized (downLoadingListeners) {
                            if (downLoadingListeners.containsKey(filePair)) {
                                if (downLoadingListeners.get(filePair) != null) {
                                    for (int index = 0; index < downLoadingListeners.get(filePair).size(); index++) {
                                        EventDownLoadListener listener = downLoadingListeners.get(filePair).get(index);
                                        if (listener != null) {
                                            sendDownLoadResult(listener, null);
                                        }
                                    }
                                }
                                downLoadingListeners.remove(filePair);
                            }
                            }
                        }

                        @Override
                        public void onResponse(File file, int i) {
                            synchronized (downLoadingListeners) {
                            // A null file is treated like an error, so onFinish(null) is how
                            // download listeners learn of any failure.
                            if (file == null) {
                                if (downLoadingListeners.containsKey(filePair)) {
                                    if (downLoadingListeners.get(filePair) != null) {
                                        for (int index = 0; index < downLoadingListeners.get(filePair).size(); index++) {
                                            EventDownLoadListener listener = downLoadingListeners.get(filePair).get(index);
                                            if (listener != null) {
                                                sendDownLoadResult(listener, null);
                                            }
                                        }
                                    }
                                    downLoadingListeners.remove(filePair);
                                }
                            } else {
                                // On success the same File object goes to every listener and the
                                // key is then cleared; a later call with this key downloads again
                                // rather than reusing the file.
                                if (downLoadingListeners.containsKey(filePair)) {
                                    if (downLoadingListeners.get(filePair) != null) {
                                        for (int index = 0; index < downLoadingListeners.get(filePair).size(); index++) {
                                            EventDownLoadListener listener = downLoadingListeners.get(filePair).get(index);
                                            if (listener != null) {
                                                sendDownLoadResult(listener, file);
                                            }
                                        }
                                    }
                                    downLoadingListeners.remove(filePair);
                                }
                            }
                            }
                        }

                        @Override
                        public void onGetFileType(String mimeType, String extFileType) {
                            // Type and progress events are forwarded without removing the key, so
                            // a listener that joins mid-download receives only the events that
                            // arrive after it joined.
                            if (downLoadingListeners.containsKey(filePair)) {
                                if (downLoadingListeners.get(filePair) != null) {
                                    for (int index = 0; index < downLoadingListeners.get(filePair).size(); index++) {
                                        EventDownLoadListener listener = downLoadingListeners.get(filePair).get(index);
                                        if (listener != null) {
                                            sendFileType(listener, mimeType, extFileType);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, int id) {
                            if (downLoadingListeners.containsKey(filePair)) {
                                if (downLoadingListeners.get(filePair) != null) {
                                    for (int index = 0; index < downLoadingListeners.get(filePair).size(); index++) {
                                        EventDownLoadListener listener = downLoadingListeners.get(filePair).get(index);
                                        if (listener != null) {
                                            sendDownLoadLoading(listener, total, current);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
        }
    }

    /**
     * onFinish runs on whatever thread Platform.execute uses, and by then the key has already been
     * removed from the map.
     */
    private static void sendDownLoadResult(final EventDownLoadListener listener, final File file) {
        platform.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(file);
            }
        });
    }

    private static void sendDownLoadLoading(final EventDownLoadListener listener, final long total, final long current) {
        platform.execute(new Runnable() {
            @Override
            public void run() {
                listener.onLoading(total, current);
            }
        });
    }

    private static void sendFileType(final EventDownLoadListener listener, final String mimeType, final String extFileType) {
        platform.execute(new Runnable() {
            @Override
            public void run() {
                listener.onGetFileType(mimeType, extFileType);
            }
        });
    }

    /**
     * Skips the image-dimension probe, so no fileImgSize parameter is sent.
     */
    public static void uploadNotImageFile(String filePath, final EventUploadListener listener) {
        uploadFile(filePath, false, listener);
    }

    /**
     * Treats the file as an image and sends its dimensions when both can be read as positive
     * values.
     */
    public static void uploadFile(String filePath, final EventUploadListener listener) {
        uploadFile(filePath, true, listener);
    }

    /**
     * Posts one file as the part named file, together with fixed paramName and storeName values.
     * The listener may be null; the upload still runs and its results are simply dropped.
     */
    public static void uploadFile(String filePath, boolean isImageFile, final EventUploadListener listener) {
        HttpRequestParams params = new HttpRequestParams();
        params.addParameter("paramName", "file");

        params.addParameterFile("file", new File(filePath));
        if (isImageFile) {
            // fileImgSize is sent as wh[0] + "|" + wh[1], so values 800 and 600 give "800|600",
            // and only when both are positive.
            int[] wh = DisplayUtil.getImageWH(filePath);
            if (wh[0] > 0 && wh[1] > 0) {
                params.addParameter("fileImgSize", wh[0] + "|" + wh[1]);
            }
        }

        params.addParameter("storeName", "ds_upload");
        HttpUtils.postData(DownLoadHelper.UploadFile, params, new StringCallback() {
            @Override
            public void onLoading(long total, long current, int id) {
                if (listener != null) {
                    sendUpLoadLoading(listener, total, current);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.e("uploadFile error:" + e.getMessage());
                if (listener != null) {
                    sendUpLoadResult(listener, null);
                }
            }

            @Override
            public void onResponse(String s, int i) {
                // An empty body, a parsed object with no id list, or an empty list all report
                // onFinish(null). Otherwise only the first id is reported, even when several are
                // returned.
                if (TextUtils.isEmpty(s)) {
                    if (listener != null) {
                        sendUpLoadResult(listener, null);
                    }
                } else {
                    UploadFileBean json = JSON.parseObject(s, UploadFileBean.class);
                    if (json.getFileIdList() != null && json.getFileIdList().size() > 0) {
                        if (listener != null) {
                            sendUpLoadResult(listener, json.getFileIdList().get(0));
                        }
                    } else {
                        if (listener != null) {
                            sendUpLoadResult(listener, null);
                        }
                    }
                }
            }
        });
    }

    private static void sendUpLoadResult(final EventUploadListener listener, final String fileId) {
        platform.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(fileId);
            }
        });
    }

    private static void sendUpLoadLoading(final EventUploadListener listener, final long total, final long current) {
        platform.execute(new Runnable() {
            @Override
            public void run() {
                listener.onLoading(total, current);
            }
        });
    }

    public static void upLoadMultiFile() {}

    /**
     * A null or empty id gives an empty string. Otherwise the id is appended as is, so id abc
     * yields DownLoadFile + "?id=abc".
     */
    public static String getImgUrl(String id) {
        return TextUtils.isEmpty(id) ? "":(DownLoadHelper.DownLoadFile+"?id="+id);
    }
}
