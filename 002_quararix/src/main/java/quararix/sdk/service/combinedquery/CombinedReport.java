package quararix.sdk.service.combinedquery;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.catalog.CatalogService;
import quararix.sdk.service.simplereport.CustomFilterDataBean;
import quararix.sdk.service.simplereport.ReportData;
import quararix.util.StringUtil;

/**
 * simple SDK access to combined queries, provides only basic access.
 * <p/>
 * implemented state machine. STATE_INITIAL is entry. reuse of an instance isnt allowed.
 * <p/>
 * STATE_INITIAL <b>open</b> STATE_OPEN <b>execute</b> STATE_EXECUTED <b>close</b> STATE_CLOSED
 */
public class CombinedReport {
    private CatalogService catalogService;
    private ClientCombinedReportService reportService;
    private ClientCombinedReportView view;
    private ClientConnector connector;
    private String reportId;
    final private static int DEFAULT_ROWS_PER_PAGE = 100;
    /**
     * Only a record of the last value; execute overwrites it and sends it to the server.
     */
    private int rowsPerPage = DEFAULT_ROWS_PER_PAGE;
    private boolean readOnly;
    private String currentReportName;
    final private static int STATE_INITIAL = 0;
    final private static int STATE_OPEN = 1;
    final private static int STATE_EXECUTED = 2;
    final private static int STATE_CLOSED = 3;

    public String getCurrentReportName() {
        return currentReportName;
    }

    /**
     * Starts at 0, which is STATE_INITIAL. Only open, execute and close change it.
     */
    private int state;

    boolean isReadOnly() {
        return readOnly;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    int getState() {
        return state;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nstate=" + state);
        sb.append("\ncurrentReportName=" + currentReportName);
        sb.append("\nreadOnly=" + readOnly);
        sb.append("\nreportId=" + reportId);
        return sb.toString();
    }

    /**
     * construct a instance by with a connector. and, init services. not execute any service method. not open any query
     *
     * @param connector
     */
    public CombinedReport(final ClientConnector connector) {
        // Only creates the service objects; no remote call is made until open.
        this.connector = connector;
        reportService = new ClientCombinedReportService(connector);
        catalogService = new CatalogService(connector);
    }

    /**
     * Needs open first: view stays null until then. getFields and getClientConfig have the same
     * rule.
     */
    public List getParameters() {
        return view.getReportBean().getParams();
    }

    public List /*<Field>*/getFields() {
        return view.getReportBean().getFields();
    }

    /**
     * open the query.
     *
     * @param reportId query/report's id
     */
    public void open(final String reportId) {
        //check precondition
        if (STATE_INITIAL != state) {
            throw new IllegalStateException();
        }

        // If openQuery below throws, state stays STATE_INITIAL, so open can be called again.
        this.reportId = reportId;

        //open
        view = reportService.openQuery(reportId);

        //get member variables
        readOnly = !catalogService.isCatalogElementAccessible(reportId, "WRITE");
        // Uses the report client id from the view, so it must follow openQuery.
        currentReportName = reportService.getFunctionValue(view.getReportClientId(), "CurrentReportName");

        //update state
        state = STATE_OPEN;
    }

    /**
     * execute query/report.
     *
     * @param rowsPerPage row count on each page
     * @return page count
     */
    public int execute(final int rowsPerPage) {
        //check precondition
        if (STATE_OPEN != state && STATE_EXECUTED != state) {
            throw new IllegalStateException();
        }

        this.rowsPerPage = rowsPerPage;

        //condigure and execute
        reportService.setRowsPerPage(view.getReportClientId(), rowsPerPage);
        int rows = reportService.executeQuery(view.getReportClientId());

        //update state
        state = STATE_EXECUTED;
        return rows;
    }

    /**
     * get page data.
     *
     * @param pageIndex page index. range from 0
     * @return data
     */
    public ReportData getPage(final int pageIndex) {
        //check precondition
        if (STATE_EXECUTED != state) {
            throw new IllegalStateException();
        }

        //get data
        return reportService.getRawReportData(view.getReportClientId(), pageIndex);
    }

    /**
     * close query/report.
     */
    public void close() {
        // No state check here, but view must exist, so open must have run. Afterwards every
        // state-checked method throws.
        reportService.removeFromSession(view.getQueryClientId());
        state = STATE_CLOSED;
    }

    /**
     * set parameter value.
     * @param paramId
     * @param paramValue
     */
    public void setParamValue(String paramId, String paramValue) {
        if (STATE_OPEN != state && STATE_EXECUTED != state)
            throw new IllegalStateException();
        // This form always sends an empty display value.
        String paramDisplayValue = "";
        reportService.setParamValue(view.getReportClientId(), paramId, paramValue, paramDisplayValue);
    }

    /**
     * set parameter value and display value.
     * @param paramId
     * @param paramValue
     * @param displayValue
     */
    public void setParamValue(String paramId, String paramValue, String displayValue) {
        if (STATE_OPEN != state && STATE_EXECUTED != state)
            throw new IllegalStateException();
        reportService.setParamValue(view.getReportClientId(), paramId, paramValue, displayValue);
    }

    /**
     * doExport
     *
     * @param type   设置导出类型
     * @param maxRow 导出的最大行数
     */
    public void doExport(String type, String delimiter, String maxRow, OutputStream os) {
        doExport(type, delimiter, maxRow, os, null, null);
    }

    /**
     * doExport
     *
     * @param type             设置导出类型
     * @param maxRow           导出的最大行数
     */
    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath) {
        doExport(type, delimiter, maxRow, os, resourceBasePath, null);
    }

    /**
     * doExport
     *
     * @param type             设置导出类型
     * @param maxRow           导出的最大行数
     */
    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType) {
        doExport(type, delimiter, maxRow, os, resourceBasePath, valueType, null);
    }

    /**
     * doExport
     *
     * @param type             设置导出类型
     * @param maxRow           导出的最大行数
     * @param postData         post数据
     */
    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType, String postData) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) {
            throw new IllegalStateException();
        }
        // Caller post data stays first and is joined with "&". For example, "a=1" with type "CSV"
        // and delimiter "," gives "a=1&type=CSV&clientId=...&delimiter=%2C&maxRow=...".
        if (StringUtil.isNullOrEmpty(postData)) {
            postData = "";
        } else {
            postData += "&";
        }
        postData += "type=" + type;
        postData += "&clientId=" + view.getReportClientId();
        // Only the delimiter is URL-encoded; the other values are appended as given. A null
        // delimiter makes URLEncoder throw.
        postData += "&delimiter=" + URLEncoder.encode(delimiter);
        postData += "&maxRow=" + maxRow;
        // These two keys are sent only when they are non-empty.
        if (!StringUtil.isNullOrEmpty(resourceBasePath))
            postData += "&resourceBasePath=" + resourceBasePath;
        if (!StringUtil.isNullOrEmpty(valueType))
            postData += "&valueType=" + valueType;
        connector.download("/vision/ExportServlet", postData, os);
    }

    /**
     * These setters have no state check, but view must exist, so they need open first.
     */
    public void setOrderByType(String fieldId, String orderType) {
        reportService.setOrderByType(view.getReportClientId(), fieldId, orderType);
    }

    public void setFieldAggregate(String fieldId, String aggregate) {
        reportService.setFieldAggregate(view.getReportClientId(), fieldId, aggregate);
    }

    public void setAutoCondition(String fieldId, String operator, String value) {
        reportService.setAutoCondition(view.getReportClientId(), fieldId, operator, value);
    }

    public boolean setCustomCondition(CustomFilterDataBean filterData) {
        return reportService.setCustomCondition(view.getReportClientId(), filterData);
    }

    public List getParamStandbyValue(String paramId) {
        return reportService.getParamStandbyValue(view.getReportClientId(), paramId);
    }

    public String getClientConfig() {
        return view.getReportBean().getClientConfig();
    }

    public void setClientConfig(String clientConfig) {
        reportService.setClientConfig(view.getReportClientId(), clientConfig);
    }
}
