package com.pritelor.shop.android;

import com.pritelor.stubs.server.ApiServer;
import com.pritelor.stubs.server.CustomerClient;
import com.pritelor.stubs.server.ImServer;

import java.io.IOException;

/**
 * The stand-in servers on this machine, started once per test run on the ports that the surefire
 * settings (shop.api.base, shop.file.base, shop.im.port) point the app at.
 */
public final class TestServers {
    private static ApiServer api;
    private static ImServer im;

    private TestServers() {
    }

    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = new ApiServer(Integer.getInteger("shop.test.api.port"));
                api.start();
                im = new ImServer(Integer.getInteger("shop.im.port"));
                im.setTokenCheck(api.imTokenCheck());
                im.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return api;
    }

    /** A customer on the customer client, talking to the same servers. */
    public static CustomerClient customer() {
        api();
        return new CustomerClient(api.getBaseUrl(), "127.0.0.1", im.getPort());
    }

    /** A customer on the customer client, logged in (registered at the first log-in). */
    public static CustomerClient customer(String phone, String nick) {
        CustomerClient c = customer();
        try {
            c.login(phone, "pw123456", nick);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return c;
    }
}
