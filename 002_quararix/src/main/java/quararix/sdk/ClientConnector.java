package quararix.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import quararix.sdk.user.UserManagerFactory;

/**
 * Calls the server's services over HTTP, in the session that the server hands out at log-in. A
 * refusal from the server throws a RuntimeException with the server's message.
 */
public class ClientConnector {
    private final String url;
    private String sessionCookie;

    public ClientConnector(String url) {
        this.url = url;
    }

    /** Logs in through the user manager; wrong credentials throw. */
    public void open(String user, String password) {
        if (!UserManagerFactory.getInstance().createServiceStub(this).login(user, password)) {
            throw new RuntimeException("login refused for user " + user);
        }
    }

    /** Logs out, which ends the session. */
    public void close() {
        UserManagerFactory.getInstance().createServiceStub(this).logout();
        sessionCookie = null;
    }

    /** Sends {"service", "method", "args"} to url/invoke and returns the reply's "result". */
    public InvokeResult remoteInvoke(String service, String method, Object[] args) {
        JSONObject call = new JSONObject().put("service", service).put("method", method)
                .put("args", new JSONArray(Arrays.asList(args)));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        post("/invoke", "application/json", call.toString(), reply);
        Object result = new JSONObject(reply.toString(StandardCharsets.UTF_8)).opt("result");
        return new InvokeResult(result == JSONObject.NULL ? null : result);
    }

    /** Posts the form-encoded postData to url + path and copies the reply's body into out. */
    public void download(String path, String postData, OutputStream out) {
        post(path, "application/x-www-form-urlencoded", postData, out);
    }

    private void post(String path, String contentType, String body, OutputStream out) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            if (sessionCookie != null) {
                http.setRequestProperty("Cookie", sessionCookie);
            }
            try (OutputStream request = http.getOutputStream()) {
                request.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(new String(http.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
            }
            String cookie = http.getHeaderField("Set-Cookie");
            if (cookie != null) {
                sessionCookie = cookie.split(";")[0];
            }
            try (InputStream in = http.getInputStream()) {
                in.transferTo(out);
            }
        } catch (IOException e) {
            throw new RuntimeException("server " + url + " failed: " + e.getMessage(), e);
        }
    }
}
