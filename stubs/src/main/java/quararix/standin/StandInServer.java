/*
 * Stand-in for the server, which can't be had here: one small HTTP program under /quararix that
 * serves the SQL filter that the JDBC driver asks, applying the rules in sqlfilter.rules.
 */
package quararix.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
    /** Each rule is {kind, pattern, message or replacement}. */
    private final List<String[]> rules = new ArrayList<>();

    /** The first argument, if any, is the port; 8080 by default. */
    public static void main(String[] args) throws IOException {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server listening at http://localhost:" + http.getAddress().getPort() + "/quararix");
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/quararix/sqlfilter", server.handler(server::filter));
        http.start();
        return http;
    }

    StandInServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("sqlfilter.rules"), StandardCharsets.UTF_8))) {
            in.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(line -> rules.add(line.split("\t", 3)));
        }
    }

    interface Call {
        String answer(HttpExchange exchange, String body) throws Exception;
    }

    /** Answers with what the call returns, or with status 400 and the message of what it threw. */
    private HttpHandler handler(Call call) {
        return exchange -> {
            int status = 200;
            String reply;
            try {
                reply = call.answer(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                status = 400;
                reply = String.valueOf(e.getMessage());
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    /** Takes {"sql": …, "driverInfo": {…}}; the first rule whose pattern is found decides. */
    private String filter(HttpExchange exchange, String body) {
        String sql = new JSONObject(body).getString("sql");
        for (String[] rule : rules) {
            Matcher matcher = Pattern.compile(rule[1]).matcher(sql);
            if (matcher.find()) {
                return (rule[0].equals("refuse")
                        ? new JSONObject().put("right", false).put("msg", rule[2])
                        : new JSONObject().put("right", true).put("sql", matcher.replaceAll(rule[2]))).toString();
            }
        }
        return new JSONObject().put("right", true).toString();
    }
}
