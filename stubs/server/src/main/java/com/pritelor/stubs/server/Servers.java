/*
 * Starts the stand-ins for the shop's servers on this machine: the HTTP API server (ApiServer) and
 * the instant-messaging server (ImServer), joined by the IM log-in check, and prints the settings
 * the app needs to reach them.
 * Usage: java com.pritelor.stubs.server.Servers [apiPort [imPort [fileDir]]]  (0 = a free port)
 */
package com.pritelor.stubs.server;

import java.io.File;

public class Servers {

    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 7999;
        File dir = args.length > 2 ? new File(args[2]) : null;

        final ApiServer api = new ApiServer(apiPort, dir);
        api.start();
        final ImServer im = new ImServer(imPort);
        im.setTokenCheck(api.imTokenCheck());
        im.start();

        String base = api.getBaseUrl();
        System.out.println("API server: " + base);
        System.out.println("IM server:  udp 127.0.0.1:" + im.getPort());
        System.out.println("App settings: -Dshop.api.base=" + base + " -Dshop.file.base=" + base + "file/"
                + " -Dshop.im.host=127.0.0.1 -Dshop.im.port=" + im.getPort());
        System.out.println("Customer client: java com.pritelor.stubs.server.CustomerClient " + base
                + " 127.0.0.1 " + im.getPort() + " <phone> <password> [nickName]");
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                api.stop();
                try {
                    im.stop();
                } catch (InterruptedException ignored) {
                    // exiting anyway
                }
            }
        }));
        Thread.currentThread().join();
    }
}
