// Stand-in for the win-number server (lottonewwin.php); no real server is contacted.
package winserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WinNumberServer {
    private static final String[] KEYS = {"lotseq", "lotdate", "n1", "n2", "n3", "n4", "n5", "n6", "b1", "trver"};

    public static HttpsServer start(int port, Path keystore, char[] password, Path draws) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(draws, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.trim().split("\\s*,\\s*"));
        }
        rows.sort((a, b) -> Integer.compare(Integer.parseInt(a[0]), Integer.parseInt(b[0])));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, rows));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, List<String[]> rows) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/lottonewwin.php") && !path.equals("/calgrp/lottonewwin.php")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long tr = 0;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("tr=") && !pair.substring(3).isBlank()) tr = Long.parseLong(pair.substring(3).trim());
            }
        }
        StringBuilder json = new StringBuilder("{\"lottonewwin\":[");
        for (String[] row : rows) {
            if (Long.parseLong(row[9]) <= tr) continue;
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append('{');
            for (int i = 0; i < KEYS.length; i++) {
                boolean text = i == 1 || i == 9;
                json.append(i == 0 ? "" : ",").append('"').append(KEYS[i]).append("\":")
                        .append(text ? "\"" + row[i] + "\"" : row[i]);
            }
            json.append('}');
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String arg(String[] args, int i, String name, String def) {
        return args.length > i ? args[i] : System.getProperty("winserver." + name, def);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(arg(args, 0, "port", "443"));
        Path keystore = Path.of(arg(args, 1, "keystore", "target/stub/server.p12"));
        char[] password = arg(args, 2, "password", "changeit").toCharArray();
        Path draws = Path.of(arg(args, 3, "draws", "stubs/server/draws.csv"));
        start(port, keystore, password, draws);
        System.out.println("WinNumberServer listening on https://0.0.0.0:" + port
                + " (/lottonewwin.php, /calgrp/lottonewwin.php) with " + draws);
    }
}
