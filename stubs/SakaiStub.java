/*
 * A stand-in for a Sakai server's "direct" user endpoints, so that the library's user jobs can run
 * here, where no real server can be had. It is not part of the library. It reads its users from
 * stubs/users.tsv and answers from them over https on 127.0.0.1. Its self-signed key for localhost
 * is made with keytool into target/stub.p12 at the first start; that file is also the trust store
 * of the example. The library has no sign-in, so the signed-in user's eid is given at the start.
 *
 * From the project's root: java stubs/SakaiStub.java <port> <eid of the signed-in user>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a fixed in-memory list from one handler under /direct/user: GET .json returns every row
 * wrapped in user_collection; GET /<eid>.json or /current.json returns one row or 404; GET
 * /<eid>/exists returns an empty 200 or 404; POST /validatePassword returns 200 or 401 by
 * comparing the seventh column as plain text; and any other request gets 400. Users are matched
 * only by exact eid, and the first matching row wins. entityReference and entityURL are not stored
 * but built from the id column and the request's Host header.
 */
public class SakaiStub implements HttpHandler {

    private static final String KEY_STORE = "target/stub.p12";
    private static final String STORE_PASSWORD = "changeit";

    /**
     * One row a user: eid, id, displayId, displayName, email, sortName, password.
     */
    private final List<String[]> users;
    private final String currentEid;

    private SakaiStub(List<String[]> users, String currentEid) {
        this.users = users;
        this.currentEid = currentEid;
    }

    public static void main(String[] args) throws Exception {
        List<String[]> users = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/users.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                users.add(line.split("\t"));
            }
        }

        File keyStoreFile = new File(KEY_STORE);
        if (!keyStoreFile.exists()) {
            keyStoreFile.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-validity", "365", "-storetype", "PKCS12", "-keystore", KEY_STORE, "-storepass", STORE_PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool could not make " + KEY_STORE);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/direct/user", new SakaiStub(users, args[1]));
        server.start();
        System.out.println("Stand-in server on https://localhost:" + args[0] + "/ with " + users.size()
                + " users; signed in: " + args[1]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/direct/user".length());
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/direct/user/";

        if (method.equals("GET") && path.equals(".json")) {
            StringBuilder json = new StringBuilder("{\"entityPrefix\":\"user\",\"user_collection\":[");
            for (int i = 0; i < users.size(); i++) {
                json.append(i > 0 ? "," : "").append(toJson(users.get(i), base));
            }
            send(exchange, 200, json.append("]}").toString());
        } else if (method.equals("GET") && path.matches("/[^/]+\\.json")) {
            String eid = path.equals("/current.json") ? currentEid : path.substring(1, path.length() - ".json".length());
            String[] user = find(eid);
            if (user != null) {
                send(exchange, 200, toJson(user, base));
            } else {
                send(exchange, 404, "User not found: " + eid);
            }
        } else if (method.equals("GET") && path.matches("/[^/]+/exists")) {
            send(exchange, find(path.substring(1, path.length() - "/exists".length())) != null ? 200 : 404, "");
        } else if (method.equals("POST") && path.equals("/validatePassword")) {
            Map<String, String> query = new HashMap<>();
            // Parameters come from the query and from a form body, as a servlet reads them.
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : ((rawQuery == null ? "" : rawQuery) + "&" + form).split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameAndValue[0], "UTF-8"),
                        nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
            }
            String[] user = query.get("username") != null ? find(query.get("username")) : null;
            send(exchange, user != null && user[6].equals(query.get("password")) ? 200 : 401, "");
        } else {
            send(exchange, 400, "Not a user request: " + method + " " + exchange.getRequestURI());
        }
    }

    private String[] find(String eid) {
        for (String[] user : users) {
            if (user[0].equals(eid)) {
                return user;
            }
        }
        return null;
    }

    private static String toJson(String[] user, String base) {
        return "{\"id\":" + quote(user[1]) + ",\"eid\":" + quote(user[0]) + ",\"displayId\":" + quote(user[2])
                + ",\"displayName\":" + quote(user[3]) + ",\"email\":" + quote(user[4]) + ",\"sortName\":" + quote(user[5])
                + ",\"entityReference\":" + quote("/user/" + user[1]) + ",\"entityURL\":" + quote(base + user[1]) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
