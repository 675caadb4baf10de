package com.demo.jdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client of the SQL filter server, whose URL is the system property sqlfilter.url (read on every
 * call; by default the server on this machine).
 */
public class SQLFilterModule {
	static Logger LOG = Logger.getLogger(SQLFilterModule.class);
	private static final SQLFilterModule instance = new SQLFilterModule();

	public static SQLFilterModule getInstance() {
		return instance;
	}

	/**
	 * Posts the SQL and the driver info as JSON and returns the server's reply, which carries
	 * "right", and "sql" or "msg"; null when the server can't be reached or its reply read.
	 */
	public JSONObject isSQLFilter(String sql, HashMap<String,String> driverInfo) {
		String url = System.getProperty("sqlfilter.url", "http://localhost:8080/quararix/sqlfilter");
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = http.getOutputStream()) {
				out.write(new JSONObject().put("sql", sql).put("driverInfo", driverInfo).toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return new JSONObject(new JSONTokener(in));
			}
		} catch (Exception e) {
			LOG.error("访问SQL过滤服务器失败 " + url + ": " + e.getMessage(), e);
			return null;
		}
	}
}
