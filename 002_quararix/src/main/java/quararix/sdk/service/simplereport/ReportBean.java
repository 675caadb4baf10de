/*
 * Carries an opened query's parameter and field lists plus a client config string. The lists are
 * raw, so callers cast each item, for example to Parameter or Field.
 */
package quararix.sdk.service.simplereport;

import java.util.List;

public class ReportBean {
    private List params;
    private List fields;
    private String clientConfig;

    public List getParams() {
        return params;
    }

    public void setParams(List params) {
        this.params = params;
    }

    public List getFields() {
        return fields;
    }

    public void setFields(List fields) {
        this.fields = fields;
    }

    public String getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(String clientConfig) {
        this.clientConfig = clientConfig;
    }
}
