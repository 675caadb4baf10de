/*
 * Stand-in for the server, which can't be had here: one small HTTP program under /quararix that
 * serves the SQL filter that the JDBC driver asks, applying the rules in sqlfilter.rules, and the
 * services that the SDK calls, in sessions that log-in hands out: the user manager's here, the
 * report services' and the export in ReportStandIn. One user is seeded: admin, with the password
 * manager.
 */
package quararix.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
    /** Each rule is {kind, pattern, message or replacement}. */
    private final List<String[]> rules = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Object> services = new HashMap<>();
    /** Accounts by user name, and groups by id. */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ReportStandIn reports = new ReportStandIn();

    /** A logged-in user's session. */
    public static class Session {
        final String id = UUID.randomUUID().toString();
        final String user;
        /** Open queries by client id, and the report client id of each combined query. */
        final Map<String, JSONObject> queries = new ConcurrentHashMap<>();
        final Map<String, String> combined = new ConcurrentHashMap<>();

        Session(String user) {
            this.user = user;
        }
    }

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
        http.createContext("/quararix/invoke", server.handler(server::invoke));
        http.createContext("/quararix/vision/ExportServlet", server.handler(server::export));
        http.start();
        return http;
    }

    StandInServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("sqlfilter.rules"), StandardCharsets.UTF_8))) {
            in.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(line -> rules.add(line.split("\t", 3)));
        }
        users.put("admin", new JSONObject().put("id", "U0").put("password", "manager"));
        services.put("UserManagerModule", this);
        services.put("ClientReportService", reports);
        services.put("CombinedQueryService", reports);
        services.put("CatalogService", reports);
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
                reply = String.valueOf((e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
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

    /**
     * Takes {"service", "method", "args"} and answers {"result"}. Every call but the user
     * manager's login needs the session cookie that login sets.
     */
    private String invoke(HttpExchange exchange, String body) throws Exception {
        JSONObject call = new JSONObject(body);
        String method = call.getString("method");
        JSONArray args = call.getJSONArray("args");
        Object result;
        if (call.getString("service").equals("UserManagerModule") && method.equals("login")) {
            result = login(exchange, args.getString(0), args.getString(1));
        } else {
            result = dispatch(services.get(call.getString("service")), method, session(exchange), args);
        }
        return new JSONObject().put("result", result == null ? JSONObject.NULL : result).toString();
    }

    private boolean login(HttpExchange exchange, String user, String password) {
        JSONObject account = users.get(user);
        if (account == null || !account.getString("password").equals(password)) {
            return false;
        }
        Session session = new Session(user);
        sessions.put(session.id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "QSESSION=" + session.id + "; Path=/quararix");
        return true;
    }

    Session session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Session session = cookie == null ? null : sessions.get(cookie.replace("QSESSION=", ""));
        if (session == null) {
            throw new IllegalStateException("not logged in");
        }
        return session;
    }

    /** Calls the service's public method of that name whose parameters are a Session, then the args. */
    private static Object dispatch(Object service, String name, Session session, JSONArray args) throws Exception {
        for (Method method : service == null ? new Method[0] : service.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.length() + 1 && types[0] == Session.class) {
                Object[] values = new Object[types.length];
                values[0] = session;
                for (int i = 1; i < types.length; i++) {
                    Object value = args.opt(i - 1);
                    values[i] = value == JSONObject.NULL ? null : types[i] == int.class ? ((Number) value).intValue() : value;
                }
                return method.invoke(service, values);
            }
        }
        throw new IllegalArgumentException("no such call: " + name);
    }

    /** Takes the form that CombinedReport.doExport posts. */
    private String export(HttpExchange exchange, String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return reports.export(session(exchange), form);
    }

    // UserManagerModule

    public boolean logout(Session session) {
        return sessions.remove(session.id) != null;
    }

    public String createGroup(Session session, String groupName, String groupAlias, String groupDesc, String parentId) {
        String id = "G" + ids.incrementAndGet();
        groups.put(id, new JSONObject().put("name", groupName).put("alias", groupAlias).put("desc", groupDesc).put("parentId", parentId));
        return id;
    }

    public String createUser(Session session, String groupId, String name, String alias, String desc, String password, boolean enabled) {
        String id = "U" + ids.incrementAndGet();
        JSONObject account = new JSONObject().put("id", id).put("groupId", groupId).put("alias", alias).put("desc", desc).put("password", password).put("enabled", enabled);
        if (users.putIfAbsent(name, account) != null) {
            throw new IllegalArgumentException("user " + name + " exists");
        }
        return id;
    }
}
