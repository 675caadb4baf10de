package quararix.sdk.service.simplereport;

import quararix.sdk.ClientConnector;

/**
 * simple SDK access to a report: open, execute, then read pages.
 */
public class Report {
    private _ClientReportService reportService;
    private ClientReportView view;

    public Report(final ClientConnector connector) {
        reportService = new _ClientReportService(connector);
    }

    public void open(final String reportId) {
        view = reportService.openQuery(reportId);
    }

    /**
     * @param rowsPerPage row count on each page
     * @return the server's row count
     */
    public int execute(final int rowsPerPage) {
        reportService.setRowsPerPage(view.getClientId(), rowsPerPage);
        return reportService.executeQuery(view.getClientId());
    }

    /**
     * @param pageIndex page index, from 0
     * @return the page's cells as strings
     */
    public ReportData getPage(final int pageIndex) {
        return reportService.getReportData(view.getClientId(), pageIndex);
    }
}
