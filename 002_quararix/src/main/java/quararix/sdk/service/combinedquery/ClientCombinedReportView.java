/*
 * Extends ClientReportView with the combined query's client id. The report client id is just the
 * inherited clientId under another name, so both accessors read the same value.
 */
package quararix.sdk.service.combinedquery;

import quararix.sdk.service.simplereport.ClientReportView;

public class ClientCombinedReportView extends ClientReportView {
    private String queryClientId;

    public String getQueryClientId() {
        return queryClientId;
    }

    public void setQueryClientId(String queryClientId) {
        this.queryClientId = queryClientId;
    }

    public String getReportClientId() {
        return getClientId();
    }

    public void setReportClientId(String reportClientId) {
        setClientId(reportClientId);
    }
}
