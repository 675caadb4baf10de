/*
 * Opens a combined query through the remote CombinedQueryService and turns the JSON reply into a
 * ClientCombinedReportView. The view holds the query's client id, the report's client id and a
 * ReportBean of parameters, fields and client configuration. removeFromSession asks the server to
 * close the combined query by its client id.
 */
package quararix.sdk.service.combinedquery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.service.simplereport.Field;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.simplereport.ReportBean;
import quararix.sdk.service.simplereport._ClientReportService;

public class ClientCombinedReportService extends _ClientReportService {
    public ClientCombinedReportService(ClientConnector connector) {
        super(connector);
    }

    public ClientCombinedReportView openQuery(String queryId) {
        InvokeResult result = connector.remoteInvoke("CombinedQueryService", "openSdkQuery", new Object[]{queryId});
        // The reply must be a JSON array with the report object at index 0 and an array starting
        // with the query client id at index 1. Any other shape makes the cast or the org.json
        // getters throw.
        JSONArray ret = (JSONArray) result.getResult();
        JSONObject jsonObject = ret.getJSONObject(0); //{"clientId":...,"reportBean":{"params":[...],"fields":[...]}}
        JSONArray queryInfo = ret.getJSONArray(1); //first element is the queryClientId
        String queryClientId = queryInfo.getString(0);
        ReportBean reportBean = new ReportBean();
        JSONObject jsonReportBean = jsonObject.getJSONObject("reportBean"); //{"params":[...],"fields":[...]}
        List params = new ArrayList();
        //reportBean.params
        JSONArray jsonParams = jsonReportBean.optJSONArray("params");
        if (jsonParams != null) {
            for (int i = 0; i < jsonParams.length(); i++) {
                JSONObject jsonParam = jsonParams.getJSONObject(i);
                Parameter param = new Parameter();
                param.setAlias(jsonParam.getString("alias"));
                param.setDefaultValue(jsonParam.getString("defaultValue"));
                param.setDesc(jsonParam.getString("desc"));
                param.setId(jsonParam.getString("id"));
                param.setName(jsonParam.getString("name"));
                param.setType(jsonParam.getString("type"));
                param.setComponentType(jsonParam.getString("componentType"));
                param.setValue(jsonParam.getString("value"));
                // displayValue wins over currentDisplayValue. If neither key exists, the display
                // value is left unset.
                if (jsonParam.has("displayValue")) {
                    param.setDisplayValue(jsonParam.getString("displayValue"));
                } else if (jsonParam.has("currentDisplayValue")) {
                    param.setDisplayValue(jsonParam.getString("currentDisplayValue"));
                }
                params.add(param);
            }
        }
        reportBean.setParams(params);
        //reportBean.fields
        JSONArray jsonFields = jsonReportBean.getJSONArray("fields");
        List fields = new ArrayList();
        for (int i = 0; i < jsonFields.length(); i++) {
            JSONObject jsonField = jsonFields.getJSONObject(i);
            Field field = new Field();
            field.setAggregateMethod(jsonField.getString("aggregateMethod"));
            field.setAlias(jsonField.getString("alias"));
            field.setDataFormat(jsonField.getString("dataFormat"));
            field.setDataType(jsonField.getString("dataType"));
            field.setFormat(jsonField.getString("format"));
            field.setId(jsonField.getString("id"));
            field.setTempId(jsonField.getString("tempId"));
            fields.add(field);
        }
        reportBean.setFields(fields);
        // A missing clientConfig is stored as the literal "{}", so the bean holds an empty JSON
        // object rather than no value.
        if (jsonReportBean.has("clientConfig")) {
            reportBean.setClientConfig(jsonReportBean.getString("clientConfig"));
        } else {
            reportBean.setClientConfig("{}");
        }
        ClientCombinedReportView view = new ClientCombinedReportView();
        view.setQueryClientId(queryClientId);
        // The two ids come from different places. For the reply [{"clientId":"r1",...},["q1"]],
        // queryClientId is "q1" and reportClientId is "r1".
        view.setReportClientId(jsonObject.getString("clientId"));
        view.setReportBean(reportBean);
        return view;
    }

    public ClientCombinedReportView openQueryWithoutInit(String queryId) {
        throw new UnsupportedOperationException();
    }

    public String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc) {
        throw new UnsupportedOperationException();
    }

    public void dump(String clientId, String reportId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes the combined query's client id, which is the view's queryClientId, not the report
     * client id.
     */
    public void removeFromSession(String combinedClientId) {
        connector.remoteInvoke("CombinedQueryService", "closeCombinedQuery", new Object[]{combinedClientId});
    }

    public boolean overwriteQuery(String clientId, String replacedReportId, String desc) {
        throw new UnsupportedOperationException();
    }
}
