/*
 * Checks the simple Report path page by page, then the lower-level _ClientReportService calls:
 * reading a field's distinct values, cloning a query together with its condition, saving a changed
 * clone with dump, and removing a client id from the session.
 */
package quararix.sdk.service.simplereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.sdk.StandInTest;

public class ReportTest extends StandInTest {
    private static final String REPORT_ID = "I2c9090e312e74bd80112f4d95f0d01a9";

    @Test
    public void aReportIsReadPageByPage() {
        Report report = new Report(logIn());
        report.open(REPORT_ID);
        // 12 rows at 5 per page make pages 0 to 2, holding 5, 5 and 2 rows. Page 3 lies past the
        // end and comes back empty rather than failing.
        assertEquals(12, report.execute(5));
        List page = report.getPage(0).getMatrix();
        assertEquals(5, page.size());
        // Simple report cells arrive as strings, unlike the CellData cells that a combined report
        // returns.
        assertEquals(Arrays.asList("North", "12", "1520.5", "2026-01-05"), page.get(0));
        assertEquals(2, report.getPage(2).getMatrix().size());
        assertEquals(0, report.getPage(3).getMatrix().size());
    }

    @Test
    public void distinctValuesClonesDumpsAndRemoval() {
        ClientConnector connector = logIn();
        _ClientReportService service = new _ClientReportService(connector);
        String clientId = service.openQuery(REPORT_ID).getClientId();
        List values = service.getFieldDistinctValues(clientId, "REGION");
        assertEquals(4, values.size());
        assertEquals("South", ((NameValuePair) values.get(1)).getValue());

        service.setAutoCondition(clientId, "QUANTITY", ">=", "10");
        // The clone keeps the QUANTITY >= 10 condition, so executing it under its own new client
        // id returns 4 rows.
        String cloneId = service.cloneQuery(clientId, "root", "Big orders", "big", "ten or more");
        assertNotEquals(REPORT_ID, cloneId);
        String cloneClientId = service.openQuery(cloneId).getClientId();
        assertEquals("Big orders", service.getFunctionValue(cloneClientId, "CurrentReportName"));
        assertEquals(4, service.executeQuery(cloneClientId));

        service.setAutoCondition(cloneClientId, "AMOUNT", "<", "2000");
        // dump saves the clone's current state under cloneId, so opening it afresh also applies
        // the AMOUNT condition: 3 rows.
        service.dump(cloneClientId, cloneId);
        assertEquals(3, service.executeQuery(service.openQuery(cloneId).getClientId()));

        service.removeFromSession(clientId);
        // Once removed from the session, the old client id is unknown and a call using it is
        // refused.
        assertRefused("unknown client id " + clientId, () -> service.executeQuery(clientId));
        assertRefused("unknown field NONE", () -> service.getFieldDistinctValues(cloneClientId, "NONE"));
    }
}
