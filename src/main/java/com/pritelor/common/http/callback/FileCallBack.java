package com.pritelor.common.http.callback;

import android.webkit.MimeTypeMap;

import com.pritelor.common.http.utils.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 下载文件到指定目录
 */
public abstract class FileCallBack extends HttpRequestCallback<File> {

    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * 获取到文件类型（Content-Type 及其扩展名）
     */
    public void onGetFileType(String mimeType, String extFileType) {

    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        MediaType type = response.body().contentType();
        if (type != null) {
            String mimeType = type.type() + "/" + type.subtype();
            onGetFileType(mimeType, MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType));
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                final long current = sum;
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        onLoading(total, current, id);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
