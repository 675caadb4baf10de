/*
 * Holds the client id that later report calls pass back to the server, together with the opened
 * query's ReportBean; both are plainly settable.
 */
package quararix.sdk.service.simplereport;

public class ClientReportView {
    private String clientId;
    private ReportBean reportBean;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public ReportBean getReportBean() {
        return reportBean;
    }

    public void setReportBean(ReportBean reportBean) {
        this.reportBean = reportBean;
    }
}
