// Stand-in for the moreapp.php app-list servers (apps.example, apps-list.example,
// apps-server.example), which can't be reached here. It takes proxy tunnels (CONNECT) on 127.0.0.1 at
// the port it is given, and the JVM's https.proxyHost/https.proxyPort settings send the apps' HTTPS
// requests for those hosts to it. It answers them over the JVM's default TLS, with the key and
// certificate in the key store that javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword name;
// the build makes one for those hosts, and the tests' JVM trusts it. moreapp.php answers
// {"d":{"result":[{"Icon","App_Name","Link"}, ...]}}, built on each request from the data file apps.tsv
// beside this server (one app a line: name, icon file, link, separated by tabs); /icons/<file> serves
// the icon files from the same folder.
package com.beldelor.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class AppListServer {

    private final HttpsServer server;
    private final ServerSocket proxy;

    public AppListServer(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/moreapp.php", this::appList);
        server.createContext("/icons/", this::icon);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        background(() -> {
            while (true) {
                Socket client = proxy.accept();
                background(() -> tunnel(client));
            }
        });
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** Reads the proxy request up to its empty line, agrees, then joins the client to the TLS server. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        for (int lastFour = 0, c; lastFour != 0x0d0a0d0a; lastFour = lastFour << 8 | c) {
            if ((c = in.read()) < 0) {
                client.close();
                return;
            }
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        Socket tls = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        background(() -> copy(client, tls));
        background(() -> copy(tls, client));
    }

    private static void copy(Socket from, Socket to) throws IOException {
        try (Socket in = from; Socket out = to) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.getInputStream().read(buffer)) > 0; ) {
                out.getOutputStream().write(buffer, 0, n);
            }
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    /** Runs the job on a daemon thread; it ends quietly when its sockets close. */
    private static void background(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException closed) {
                // the stand-in, or the other end, closed the socket
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void appList(HttpExchange exchange) throws IOException {
        String iconBase = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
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
