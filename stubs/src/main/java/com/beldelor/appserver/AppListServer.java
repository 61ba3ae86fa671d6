// Stand-in for the moreapp.php app-list servers (apps.example, apps-list.example,
// apps-server.example), which can't be reached here. It listens on 127.0.0.1 at the port it is
// given; the JVM's http.proxyHost/http.proxyPort settings send the apps' requests for those hosts to
// it. moreapp.php answers {"d":{"result":[{"Icon","App_Name","Link"}, ...]}}, built on each request
// from the data file apps.tsv beside this server (one app a line: name, icon file, link, separated by
// tabs); /icons/<file> serves the icon files from the same folder.
package com.beldelor.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppListServer {

    private final HttpServer server;

    public AppListServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/moreapp.php", this::appList);
        server.createContext("/icons/", this::icon);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void appList(HttpExchange exchange) throws IOException {
        String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getClass().getResourceAsStream("apps.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] app = line.split("\t");
                if (app.length < 3) {
                    continue;
                }
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"Icon\":").append(quote(iconBase + app[1]))
                        .append(",\"App_Name\":").append(quote(app[0]))
                        .append(",\"Link\":").append(quote(app[2])).append("}");
            }
        }
        String reply = "{\"d\":{\"result\":[" + json + "]}}";
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            png.write(buffer, 0, n);
        }
        in.close();
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
