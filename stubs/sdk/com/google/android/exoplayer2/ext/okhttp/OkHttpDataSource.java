/*
 * Stand-in for ExoPlayer's OkHttp extension (extension-okhttp), which no registry serves: a data
 * source that fetches media over HTTP(S) through the OkHttp client it is given.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.google.android.exoplayer2.upstream.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Unlike the library's class, this one does not implement HttpDataSource, so callers cannot set
 * request properties or read the response code and headers through it.
 */
public class OkHttpDataSource extends BaseDataSource {

    /** Makes data sources that share one OkHttp client. */
    public static final class Factory implements DataSource.Factory {

        private final Call.Factory callFactory;
        @Nullable
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory, userAgent);
        }
    }

    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;

    private DataSpec dataSpec;
    @Nullable
    private Response response;
    private InputStream body;
    /** What is left to read of the requested range, or C.LENGTH_UNSET while unknown. */
    private long bytesLeft;
    private boolean opened;

    private OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        String range = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
        if (range != null) {
            request.header("Range", range);
        }
        // The library also sends Accept-Encoding: identity unless the DataSpec allows gzip, but
        // this stub never sets that header.
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        request.method(dataSpec.getHttpMethodString(), dataSpec.httpBody == null ? null : RequestBody.create(dataSpec.httpBody));
        try {
            response = callFactory.newCall(request.build()).execute();
            body = response.body().byteStream();
            // The library opens a 416 reply for a position at the document's end as empty input,
            // but here every unsuccessful code throws.
            if (!response.isSuccessful()) {
                byte[] content = response.body().bytes();
                Response failed = response;
                closeResponse();
                throw new InvalidResponseCodeException(failed.code(), failed.message(), null,
                        failed.headers().toMultimap(), dataSpec, content);
            }
            // A server that ignores the range answers 200 with the whole document.
            long skip = response.code() == 200 ? dataSpec.position : 0;
            long size = response.body().contentLength();
            bytesLeft = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : size == -1 ? C.LENGTH_UNSET : size - skip;
            opened = true;
            transferStarted(dataSpec);
            while (skip > 0) {
                long skipped = body.skip(skip);
                if (skipped <= 0) {
                    throw new IOException("Ended before position " + dataSpec.position);
                }
                skip -= skipped;
            }
            return bytesLeft;
        } catch (InvalidResponseCodeException e) {
            throw e;
        } catch (IOException e) {
            closeResponse();
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesLeft == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int wanted = bytesLeft == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesLeft);
        int read;
        try {
            read = body.read(buffer, offset, wanted);
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesLeft != C.LENGTH_UNSET) {
            bytesLeft -= read;
        }
        bytesTransferred(read);
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            transferEnded();
        }
        closeResponse();
    }

    private void closeResponse() {
        if (response != null) {
            response.close();
            response = null;
        }
    }
}
