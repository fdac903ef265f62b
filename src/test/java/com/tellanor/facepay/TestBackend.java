package com.tellanor.facepay;

import backend.BackendServer;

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
}
