/*
 * Replacement for the sound SDK's resource server (https://res.svc-c.example): /res answers the
 * newest resource package it holds (version, url, SHA-256 hash), /pkg/ serves that package, a zip
 * it built with cmd_0001.sql and docs/. It keeps the paths it was asked for.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ResourceServer {
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static int version;
    private static byte[] zip;

    private ResourceServer() {
    }

    public static void start() {
        requests.clear();
        zip = null;
        LoopbackServer.route("res.svc-c.example", "/res", ResourceServer::info);
        LoopbackServer.route("res.svc-c.example", "/pkg/", ResourceServer::download);
    }

    /** Builds package {@code newVersion}: its database script and one doc, docs/v<N>.txt. */
    public static void publish(int newVersion) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("cmd_0001.sql"));
            out.write(("CREATE TABLE docs (path TEXT);\nINSERT INTO docs VALUES ('/v" + newVersion + ".txt');\n").getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("docs/v" + newVersion + ".txt"));
            out.write(("resource package " + newVersion).getBytes("UTF-8"));
        }
        zip = bytes.toByteArray();
        version = newVersion;
    }

    private static void info(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        if (zip == null) {
            LoopbackServer.replyJson(exchange, "{\"errcode\":\"NO_RESOURCE\",\"errmsg\":\"\"}");
            return;
        }
        String hash;
        try {
            hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(zip)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        LoopbackServer.replyJson(exchange, "{\"version\":" + version + ",\"url\":\"https://res.svc-c.example/pkg/res_v"
                + version + ".zip\",\"hash\":\"" + hash + "\"}");
    }

    private static void download(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        LoopbackServer.reply(exchange, 200, "application/zip", zip);
    }
}
