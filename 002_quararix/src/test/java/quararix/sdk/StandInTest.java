/*
 * Base class for SDK tests that need a server. Each subclass's tests share one server and url, and
 * logIn gives every caller a fresh connector with its own session.
 */
package quararix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

import quararix.standin.StandInServer;

/** Starts the stand-in server on a free port for the test class. */
public abstract class StandInTest {
    private static HttpServer server;
    protected static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // url ends at /quararix, and ClientConnector appends /invoke or a download path to it.
        url = "http://localhost:" + server.getAddress().getPort() + "/quararix";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    protected static ClientConnector logIn() {
        ClientConnector connector = new ClientConnector(url);
        connector.open("admin", "manager");
        return connector;
    }

    /**
     * Passes only on a RuntimeException with exactly this message. The AssertionError from fail is
     * not one, so it escapes and fails the test.
     */
    protected static void assertRefused(String message, Runnable call) {
        try {
            call.run();
            fail("not refused");
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
