// Stand-in for the house-ad server: serves the files under stubs/ads (the list ads.php and each
// <package>/banner.png) over loopback with the JDK's own HTTP server.
package com.talvetor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
    private final HttpServer server;

    public AdServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath().substring("/ads/".length()));
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The address to give AdsManager.adsServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
    }

    public void stop() {
        server.stop(0);
    }
}
