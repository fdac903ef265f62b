package com.tellanor.facepay;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.tellanor.facepay.util.OkHttpRequest;

import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The backend stand-in for tests: started once per test JVM, since Consts reads facepay.head once
 * per class loader.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static String start() {
        String head = System.getProperty("facepay.head");
        if (head == null) {
            head = BackendServer.baseUrl(BackendServer.start(0));
            System.setProperty("facepay.head", head);
        }
        return head;
    }

    /**
     * Starts another stand-in with the data in dir (store.json and files/, as in stubs/backend); it
     * reads them at start, so the setting that names dir is cleared again at once.
     */
    public static HttpServer startFrom(Path dir) {
        System.setProperty("backend.dir", dir.toString());
        try {
            return BackendServer.start(0);
        } finally {
            System.clearProperty("backend.dir");
        }
    }

    /** Puts an interceptor in front of the app's HTTP client until the result is closed. */
    public static AutoCloseable intercept(Interceptor interceptor) {
        OkHttpRequest http = OkHttpRequest.getInstance();
        OkHttpClient client = ReflectionHelpers.getField(http, "client");
        ReflectionHelpers.setField(http, "client", client.newBuilder().addInterceptor(interceptor).build());
        return () -> ReflectionHelpers.setField(http, "client", client);
    }
}
