package com.pelnotia.gamebox.base.http;

import c.B;
import c.C;
import c.H;
import c.J;
import c.K;
import c.M;
import c.k;
import c.z;

import d.f;
import d.h;
import d.m;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

public class LoggingInterceptor implements B {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public K a(B.a_2 chain) throws IOException {
        H request = chain.e();

        J requestBody = request.a();
        boolean hasRequestBody = requestBody != null;

        k connection = chain.c();
        String requestStartMessage = "--> " + request.e() + ' ' + request.g()
                + (connection != null ? " " + connection.a() : "") + "\n";

        // A request body is only shown for identity, gzip or absent encodings.
        if (hasRequestBody && isSupportedEncoding(request.c())) {
            f buffer = new f();
            requestBody.a(buffer);

            Charset charset = UTF8;
            C contentType = requestBody.b();
            if (contentType != null) {
                charset = contentType.a(UTF8);
            }

            // Non-text bodies are summarised by size instead of dumped.
            if (!LoggingInterceptor.isPrintable((buffer))) {
                log(requestStartMessage + "(binary "
                        + requestBody.a() + "-byte body omitted)");
            } else {
                if (charset != null) {
                    log(requestStartMessage + buffer.a(charset));
                }
            }
        }

        long startNs = System.nanoTime();
        K response;
        try {
            response = chain.a(request);
        } catch (Exception e) {
            // The failure is noted and then rethrown, so callers still see the exception.
            requestStartMessage += "HTTP FAILED: " + e;
            log(requestStartMessage);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        M responseBody = response.a();
        long contentLength = responseBody != null ? responseBody.b() : 0;
        // A length of -1 means unknown. For example, 512 becomes "512-byte".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        String responseStartMessage = "<-- " + response.c()
                + (!response.g().isEmpty() ? ' ' + response.g() : "")
                + ' ' + response.k().g() + " (" + tookMs + "ms "
                + bodySize + ")\n";

        // Skips bodies known to be empty, bodies the response does not carry, and unsupported
        // encodings.
        if (contentLength != 0 && c.a.c.f.b(response) && isSupportedEncoding(response.e())) {
            h source = responseBody.d();
            source.c(Long.MAX_VALUE);
            f buffer = source.n();
            if ("gzip".equalsIgnoreCase(response.e().a("Content-Encoding"))) {
                Long gzippedLength = buffer.size();
                m gzippedResponseBody = null;
                try {
                    // The clone keeps the buffered bytes untouched. Only the local buffer is
                    // swapped for the decompressed text.
                    gzippedResponseBody = new m(buffer.clone());
                    buffer = new f();
                    buffer.a(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) gzippedResponseBody.close();
                }
            }
            Charset charset = UTF8;
            C contentType = responseBody.c();
            if (contentType != null) {
                charset = contentType.a(UTF8);
            }

            if (!LoggingInterceptor.isPrintable(buffer)) {
                responseStartMessage += " HTTP (binary " + buffer.size() + "-byte body omitted)";
                log(responseStartMessage);
                // An early return, so a binary body's text is never decoded.
                return response;
            }

            if (charset != null) {
                // Reading from a clone leaves the original buffer unread.
                responseStartMessage += buffer.clone().a(charset);
                log(responseStartMessage);
            }

        }

        return response;
    }

    /**
     * Looks at up to the first 64 bytes and at most 16 code points. A 10-byte body copies all 10.
     * Any control character other than whitespace marks the body as binary.
     */
    private static boolean isPrintable(f buffer) {
        try {
            f prefix = new f();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.a(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.p()) {
                    break;
                }
                int codePoint = prefix.f();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // Running out of bytes mid-character counts as binary.
            return false;
        }
    }

    private boolean isSupportedEncoding(z headers) {
        String encoding = headers.a("Content-Encoding");
        return encoding == null
                || encoding.equalsIgnoreCase("identity")
                || encoding.equalsIgnoreCase("gzip");
    }

    // Log output is disabled.
    private void log(String msg) {
    }
}
