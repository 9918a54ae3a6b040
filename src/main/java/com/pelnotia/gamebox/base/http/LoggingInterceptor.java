/*
 * OkHttp interceptor that builds a text line for each request and response, including the body
 * when it is readable text, and passes the line to log. Request text is built only when the
 * request has a body in a supported encoding. The response line holds the status, URL, elapsed
 * milliseconds and size. The whole response body is buffered in memory, but it is read only
 * through copies, so the body handed on stays unread.
 */
package com.pelnotia.gamebox.base.http;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        String requestStartMessage = "--> " + request.method() + ' ' + request.url()
                + (connection != null ? " " + connection.protocol() : "") + "\n";

        // With no body, or with an encoding other than none, identity or gzip, no request text is
        // built at all, so a GET produces no request line.
        if (hasRequestBody && isSupportedEncoding(request.headers())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (!LoggingInterceptor.isPrintable((buffer))) {
                log(requestStartMessage + "(binary "
                        + requestBody.contentLength() + "-byte body omitted)");
            } else {
                if (charset != null) {
                    log(requestStartMessage + buffer.readString(charset));
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            requestStartMessage += "HTTP FAILED: " + e;
            log(requestStartMessage);
            // The failure is logged and then rethrown, so callers still see the original
            // exception.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // A null body counts as length 0, which also skips the body section below. A length of -1
        // means the length is unknown and is printed as unknown-length.
        long contentLength = responseBody != null ? responseBody.contentLength() : 0;
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        String responseStartMessage = "<-- " + response.code()
                + (!response.message().isEmpty() ? ' ' + response.message() : "")
                + ' ' + response.request().url() + " (" + tookMs + "ms "
                + bodySize + ")\n";

        // HttpHeaders.hasBody excludes responses that normally carry no body, such as answers to
        // HEAD requests.
        if (contentLength != 0 && okhttp3.internal.http.HttpHeaders.hasBody(response) && isSupportedEncoding(response.headers())) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes makes the source buffer the entire body, which the
            // caller then reads from this same source.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                Long gzippedLength = buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    // Decompresses a clone, so the source buffer keeps the original gzip bytes for
                    // the caller; the local variable then points at the inflated copy.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) gzippedResponseBody.close();
                }
            }
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (!LoggingInterceptor.isPrintable(buffer)) {
                responseStartMessage += " HTTP (binary " + buffer.size() + "-byte body omitted)";
                log(responseStartMessage);
                return response;
            }

            if (charset != null) {
                // Reads from a clone so the bytes stay in the source buffer.
                responseStartMessage += buffer.clone().readString(charset);
                log(responseStartMessage);
            }

        }

        return response;
    }

    /**
     * Samples at most the first 64 bytes and checks up to 16 code points; any control character
     * that is not whitespace means binary. Text starting with a brace and a newline passes because
     * newline counts as whitespace, while a leading U+0001 fails.
     */
    private static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A code point cut off by the 64-byte limit, or truncated data, ends the read with
            // EOFException, which is treated as binary.
            return false;
        }
    }

    private boolean isSupportedEncoding(Headers headers) {
        String encoding = headers.get("Content-Encoding");
        // A missing header counts as identity. Any other encoding, such as deflate, skips body
        // reading.
        return encoding == null
                || encoding.equalsIgnoreCase("identity")
                || encoding.equalsIgnoreCase("gzip");
    }

    // Log output is disabled.
    private void log(String msg) {
    }
}
