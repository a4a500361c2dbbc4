package com.pritelor.common.http.request;

import com.pritelor.common.http.builder.PostFormBuilder;
import com.pritelor.common.http.callback.HttpRequestCallback;
import com.pritelor.common.http.utils.Platform;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 表单 POST：无文件时为普通表单，有文件时为 multipart，并回报上传进度
 */
public class PostFormRequest extends OkHttpRequest {
    private List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        for (PostFormBuilder.FileInput fileInput : files) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(fileInput.filename);
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(fileInput.key, fileInput.filename, RequestBody.create(mediaType, fileInput.file));
        }
        return builder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final HttpRequestCallback callback) {
        if (callback == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody) {
            @Override
            protected void onRequestProgress(final long bytesWritten, final long contentLength) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(contentLength, bytesWritten, id);
                    }
                });
            }
        };
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    /**
     * 统计已写出的字节数
     */
    private abstract static class CountingRequestBody extends RequestBody {
        private RequestBody delegate;

        CountingRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        protected abstract void onRequestProgress(long bytesWritten, long contentLength);

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long contentLength = contentLength();
            Sink countingSink = new ForwardingSink(sink) {
                private long bytesWritten = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    onRequestProgress(bytesWritten, contentLength);
                }
            };
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            bufferedSink.flush();
        }
    }
}
