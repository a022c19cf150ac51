package com.syrelia.sdk.f;

import a.b.a.m;
import a.b.a.z.c;
import a.b.a.z.e;
import a.b.a.z.g;
import a.b.a.z.h;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's one request queue. It counts its own requests until their finish, so isIdle tells the
 * callbacks whether the progress dialog may be dismissed.
 */
public class HttpClient {

    private static HttpClient instance;

    private final g queue = m.a(3);
    private final AtomicInteger running = new AtomicInteger();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Queues the request. The count drops before the listener's finish a(what) runs.
     */
    public void add(int what, e<String> request, c<String> listener) {
        running.incrementAndGet();
        queue.a(what, request, new c<String>() {
            @Override
            public void b(int what) {
                listener.b(what);
            }

            @Override
            public void b(int what, h<String> response) {
                listener.b(what, response);
            }

            @Override
            public void a(int what, h<String> response) {
                listener.a(what, response);
            }

            @Override
            public void a(int what) {
                running.decrementAndGet();
                listener.a(what);
            }
        });
    }

    /**
     * True when none of this client's requests is still running.
     */
    public boolean isIdle() {
        return running.get() == 0;
    }
}
