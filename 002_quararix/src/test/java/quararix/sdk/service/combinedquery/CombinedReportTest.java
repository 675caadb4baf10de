/*
 * Drives a CombinedReport through one opened query. It reads the query's parameters, fields and
 * config, executes with paging, and narrows the rows by parameter value, sort order and an auto
 * condition before closing. The second test exports sorted rows as delimited text and checks that
 * an unsupported export type is refused. Each test opens the same report id on a new logged-in
 * connector.
 */
package quararix.sdk.service.combinedquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import quararix.sdk.StandInTest;
import quararix.sdk.service.simplereport.CellData;
import quararix.sdk.service.simplereport.CustomFilterDataBean;
import quararix.sdk.service.simplereport.Field;
import quararix.sdk.service.simplereport.Parameter;

public class CombinedReportTest extends StandInTest {
    private CombinedReport open() {
        CombinedReport report = new CombinedReport(logIn());
        report.open("I2c9090e312e74bd80112f4d95f0d01a9");
        return report;
    }

    /**
     * A page comes back as a raw list of rows, each row a list of CellData; this casts down to one
     * cell.
     */
    private static CellData cell(List page, int row, int column) {
        return (CellData) ((List) page.get(row)).get(column);
    }

    @Test
    public void aCombinedQueryRunsThroughItsStates() {
        CombinedReport report = open();
        assertEquals("P_REGION", ((Parameter) report.getParameters().get(0)).getId());
        assertEquals("DATE", ((Field) report.getFields().get(3)).getDataType());
        assertEquals("{}", report.getClientConfig());
        assertFalse(report.isReadOnly());
        assertEquals("Orders", report.getCurrentReportName());

        // execute returns the total row count, 12, while the page holds only the 10 rows asked
        // for.
        assertEquals(12, report.execute(10));
        List page = report.getPage(0).getMatrix();
        assertEquals(10, page.size());
        // Each column fills the typed field for its kind: string, int, double or date.
        assertEquals(12, cell(page, 0, 1).getIntValue());
        assertEquals(1520.5, cell(page, 0, 2).getDoubleValue(), 0);
        // The date cell is compared by its getTime millisecond value.
        assertEquals(1767571200000L, cell(page, 0, 3).getDateValue().getTime());
        assertEquals("North", cell(page, 0, 0).getStringValue());

        assertEquals(4, report.getParamStandbyValue("P_REGION").size());
        // Filtering to one region leaves 3 rows, and sorting QUANTITY descending puts the largest
        // quantity, 15, first.
        report.setParamValue("P_REGION", "North", "North");
        report.setOrderByType("QUANTITY", "DESC");
        assertEquals(3, report.execute(10));
        assertEquals(15, cell(report.getPage(0).getMatrix(), 0, 1).getIntValue());
        // Conditions stack: the region filter still holds, so AMOUNT < 1000 leaves 1 of those 3
        // rows.
        report.setAutoCondition("AMOUNT", "<", "1000");
        assertEquals(1, report.execute(10));
        // Setting the parameter to an empty value lifts the region filter while the AMOUNT
        // condition stays, leaving 7 of the 12 rows.
        report.setParamValue("P_REGION", "");
        assertEquals(7, report.execute(10));

        report.setFieldAggregate("AMOUNT", "SUM");
        assertEquals(true, report.setCustomCondition(new CustomFilterDataBean()));
        report.setClientConfig("{\"chart\":false}");
        // After close the query is gone, so asking for a page throws IllegalStateException.
        report.close();
        try {
            report.getPage(0);
            fail("a closed query gave a page");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void exportWritesTheRowsAsDelimitedText() {
        CombinedReport report = open();
        report.setOrderByType("ORDERED", "DESC");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exports as CSV with ";" between columns; with "2" the output holds a header line and two
        // data rows, newest ORDERED first.
        report.doExport("CSV", ";", "2", out);
        // Numbers print without trailing zeros, for example 960 and 702.3, and dates print as
        // yyyy-mm-dd.
        assertEquals("Region;Quantity;Amount;Ordered\nWest;8;960;2026-04-25\nEast;6;702.3;2026-04-12\n",
                out.toString(StandardCharsets.UTF_8));
        // A PDF export is refused with a RuntimeException carrying the server's text.
        assertRefused("unsupported export type PDF", () -> report.doExport("PDF", ";", "2", out));
    }
}
