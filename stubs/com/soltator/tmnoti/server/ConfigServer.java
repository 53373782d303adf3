package com.soltator.tmnoti.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for TmNoti's config server (stubs/), which cannot be had: it serves the config last
 * published to it, as JSON, at the address of the app's tmnoti_config_url setting, on this
 * machine; before anything is published it answers 404.
 */
public final class ConfigServer {
    private final HttpServer server;
    private volatile byte[] config;

    private ConfigServer(URI address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = config;
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static ConfigServer start(String address) throws IOException {
        return new ConfigServer(URI.create(address));
    }

    /** The config that is served from now on: its update time and the newest version code. */
    public void publish(long updateTime, int versionCode) {
        config = ("{\"update_time\":" + updateTime + ",\"version_code\":" + versionCode + "}").getBytes(StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }
}
