// Stand-in for the maker's server (ping, our apps, contact), which can't be had here: a small
// working server on 127.0.0.1 built on the JDK's own HTTP server. It reads the form that
// ApiClient.postRequest sends. Start it alone with: java stubs/server/StandInServer.java <port>
package ovh.oft.apkextractor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private static final Path DATA = Paths.get("stubs", "server");

    private final HttpServer server;
    /** The "extra" of each ping received. */
    public final List<String> pings = new ArrayList<>();
    /** Each contact form received, as its fields. */
    public final List<Map<String, String>> messages = new ArrayList<>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ping/apkextractor", exchange ->
                reply(exchange, "text/plain", answer(form(exchange))));
        server.createContext("/ourapps/apkextractor", exchange ->
                reply(exchange, "application/json", Files.readString(DATA.resolve("apps.json")).replace("{base}", url())));
        server.createContext("/contact/apkextractor", exchange ->
                reply(exchange, "text/plain", contact(form(exchange))));
        server.createContext("/icons/", exchange ->
                reply(exchange, "image/png", Files.readAllBytes(DATA.resolve("icon.png"))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on " + server.url());
    }

    /** The address to put in the app's "server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(Map<String, String> form) {
        synchronized (pings) {
            pings.add(form.get("extra"));
        }
        return String.valueOf(Long.parseLong(form.get("question")) + 1);
    }

    private String contact(Map<String, String> form) {
        for (String field : new String[] {"name", "mail", "message"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return "missing " + field;
            }
        }
        synchronized (messages) {
            messages.add(form);
        }
        System.out.println("Contact from " + form.get("name") + " <" + form.get("mail") + ">: " + form.get("message"));
        return "ok";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        reply(exchange, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
