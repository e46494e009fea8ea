// Stand-in for the app's server platform (its gateways) and for the OSS/OBS storage endpoints: answers from a data folder.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1. A request for /{gateway}/{path} (query ignored) is answered
 * with the data folder's file {data}/{gateway}/{path} if it exists, else {data}/{gateway}/{path}.json
 * with status 200, else {data}/{gateway}/{path}.{status}.json with that status (e.g. 400 and
 * {"msg": "..."}), else 404. A PUT (an OSS or OBS upload to /{bucket}/{key}) is kept in memory and
 * written to {data}/{bucket}/{key}, so a later GET returns it. Every request is logged with its
 * method, path and "token" header.
 */
public class BackendServer {

    /**
     * One logged request.
     */
    public static final class Call {
        public final String method;
        public final String path;
        public final String token;
        public final String body;

        Call(String method, String path, String token, String body) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " token=" + token;
        }
    }

    private final File data;
    private final HttpServer server;
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private BackendServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts answering from the data folder; port 0 takes a free port.
     */
    public static BackendServer start(File data, int port) throws IOException {
        return new BackendServer(data, port);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <data folder> [port, default 8686]");
            System.exit(2);
        }
        BackendServer backend = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8686);
        System.out.println("backend stand-in on " + backend.url() + " (-Dobtevia.server=" + backend.url() + ")");
    }

    /**
     * The value for the app's setting obtevia.server.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests so far, oldest first.
     */
    public List<Call> requests() {
        return calls;
    }

    /**
     * The bytes of each upload so far, by path (/{bucket}/{key}).
     */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] in = exchange.getRequestBody().readAllBytes();
        Call call = new Call(method, exchange.getRequestURI().toString(), exchange.getRequestHeaders().getFirst("token"),
                new String(in, StandardCharsets.UTF_8));
        calls.add(call);
        System.out.println("backend: " + call);

        File file = new File(data, path);
        if ("PUT".equals(method)) {
            uploads.put(path, in);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), in);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(in) + "\"");
            answer(exchange, 200, new byte[0], null);
        } else if (file.isFile()) {
            answer(exchange, 200, Files.readAllBytes(file.toPath()), URLConnection.guessContentTypeFromName(file.getName()));
        } else if (new File(data, path + ".json").isFile()) {
            answer(exchange, 200, Files.readAllBytes(new File(data, path + ".json").toPath()), "application/json");
        } else {
            File dir = file.getParentFile();
            File[] withStatus = dir == null ? null : dir.listFiles((d, name) -> name.matches(
                    java.util.regex.Pattern.quote(file.getName()) + "\\.\\d{3}\\.json"));
            if (withStatus != null && withStatus.length > 0) {
                String name = withStatus[0].getName();
                int status = Integer.parseInt(name.substring(name.length() - 8, name.length() - 5));
                answer(exchange, status, Files.readAllBytes(withStatus[0].toPath()), "application/json");
            } else {
                answer(exchange, 404, ("{\"msg\":\"no answer for " + path + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
