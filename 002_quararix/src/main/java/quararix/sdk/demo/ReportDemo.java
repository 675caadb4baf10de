/*
 * Opens a connection, opens a simple report by a fixed id, executes it and prints page 0. The
 * connection is closed in finally, but exceptions are not caught and propagate out of main.
 */
package quararix.sdk.demo;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.Report;
import quararix.sdk.service.simplereport.ReportData;

public class ReportDemo {
    private static final String URL = "http://localhost:8080/quararix";
    private static final String USERNAME = "admin";
    private static final String PASSWORD = "manager";
    private static final String REPORT_ID = "I2c9090e312e74bd80112f4d95f0d01a9";

    public static void main(String[] args) {
        ClientConnector connector = new ClientConnector(URL);
        connector.open(USERNAME, PASSWORD);
        try {
            Report report = new Report(connector);
            report.open(REPORT_ID);
            report.execute(20);
            ReportData data = report.getPage(0);
            System.out.println(data);
        } finally {
            connector.close();
        }
    }
}
