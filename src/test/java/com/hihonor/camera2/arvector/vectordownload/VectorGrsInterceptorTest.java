/*
 * Runs the interceptor once over a fake okhttp chain and checks which request it passes on. The
 * fake answers at once with 200 OK and records the request given to proceed, so the test reads the
 * outgoing URL without any network.
 */
package com.hihonor.camera2.arvector.vectordownload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class VectorGrsInterceptorTest {
    /** Answers every request at once and keeps the one that went out. */
    private static final class Chain implements Interceptor.Chain {
        private final Request request;
        /**
         * Set by proceed. If the interceptor never proceeds it stays null, and the assertion fails
         * with a NullPointerException.
         */
        Request proceeded;

        Chain(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            proceeded = request;
            // okhttp's Response.Builder refuses to build without a request, protocol, code and
            // message, so all four are supplied.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
        }

        /**
         * This fake has no connection or call and reports zero timeouts; the with-timeout methods
         * return the same chain unchanged.
         */
        @Override
        public Connection connection() {
            return null;
        }

        @Override
        public Call call() {
            return null;
        }

        @Override
        public int connectTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int readTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int writeTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return this;
        }
    }

    @Test
    public void withoutARouteTheRequestGoesOutAsItWas() throws Exception {
        Request request = new Request.Builder().url("https://gateway.example/rest.php?a=1").build();
        Chain chain = new Chain(request);
        new VectorGrsInterceptor().intercept(chain);
        // With no route, the URL comes out exactly as it went in, query included.
        assertEquals("https://gateway.example/rest.php?a=1", chain.proceeded.url().toString());
    }
}
