/*
 * Stand-in for the server's report services, which can't be had here: ClientReportService,
 * CombinedQueryService, CatalogService and the CSV export, over the reports in reports.json. An
 * open query is a copy of its report, kept in the session under its client id, and its calls
 * change that copy.
 */
package quararix.standin;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import quararix.standin.StandInServer.Session;

/**
 * Loads the reports in reports.json into a map, filling missing field and parameter keys with
 * strings and starting each parameter at its default value. openQuery stores a JSON copy of a
 * report in the session under a "C" id, and the later calls change that copy. On every read, rows
 * applies the parameter values as exact text matches and each field's condition, comparing numbers
 * as numbers and all else as text, then the optional sort. page then cuts out rowsPerPage rows,
 * 100 if unset. cloneQuery and dump write copies back into the shared map. openSdkQuery links a
 * "Q" id to the report's client id, so that closeCombinedQuery removes both.
 */
public class ReportStandIn {
    private static final String[] FIELD_KEYS = {"aggregateMethod", "alias", "dataFormat", "dataType", "format", "id", "tempId"};
    private static final String[] PARAM_KEYS = {"alias", "defaultValue", "desc", "id", "name", "type", "componentType", "displayValue"};
    private static final List<String> OPERATORS = List.of("=", "<>", "!=", ">", ">=", "<", "<=");
    private final Map<String, JSONObject> reports = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** Fills in what the data file leaves out: the client reads every key as a string. */
    ReportStandIn() {
        JSONObject data = new JSONObject(new JSONTokener(ReportStandIn.class.getResourceAsStream("reports.json")));
        for (String id : data.keySet()) {
            JSONObject report = data.getJSONObject(id);
            for (Object field : report.getJSONArray("fields")) {
                for (String key : FIELD_KEYS) {
                    ((JSONObject) field).put(key, ((JSONObject) field).optString(key));
                }
            }
            for (Object p : report.getJSONArray("params")) {
                JSONObject param = (JSONObject) p;
                for (String key : PARAM_KEYS) {
                    param.put(key, param.optString(key));
                }
                param.put("value", param.getString("defaultValue"));
            }
            reports.put(id, report.put("conditions", new JSONObject()).put("clientConfig", "{}"));
        }
    }

    private JSONObject report(String id) {
        JSONObject report = reports.get(id);
        if (report == null) {
            throw new IllegalArgumentException("unknown report " + id);
        }
        return report;
    }

    private static JSONObject query(Session session, String clientId) {
        JSONObject query = session.queries.get(clientId);
        if (query == null) {
            throw new IllegalArgumentException("unknown client id " + clientId);
        }
        return query;
    }

    private static int column(JSONObject query, String fieldId) {
        JSONArray fields = query.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getString("id").equals(fieldId)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown field " + fieldId);
    }

    private static JSONObject param(JSONObject query, String paramId) {
        for (Object param : query.getJSONArray("params")) {
            if (((JSONObject) param).getString("id").equals(paramId)) {
                return (JSONObject) param;
            }
        }
        throw new IllegalArgumentException("unknown parameter " + paramId);
    }

    /** Numbers compare as numbers, everything else (dates as yyyy-mm-dd too) as text. */
    private static int compare(Object cell, Object value) {
        return cell instanceof Number
                ? Double.compare(((Number) cell).doubleValue(), Double.parseDouble(value.toString()))
                : cell.toString().compareTo(value.toString());
    }

    private static boolean meets(Object cell, String operator, String value) {
        int c = compare(cell, value);
        switch (operator) {
            case "=": return c == 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            default: return c != 0;
        }
    }

    /** The rows that the parameter values and the conditions keep, in the query's order. */
    private static List<JSONArray> rows(JSONObject query) {
        List<JSONArray> rows = new ArrayList<>();
        JSONObject conditions = query.getJSONObject("conditions");
        next:
        for (Object r : query.getJSONArray("rows")) {
            JSONArray row = (JSONArray) r;
            for (Object p : query.getJSONArray("params")) {
                String value = ((JSONObject) p).getString("value");
                if (!value.isEmpty() && !value.equals(row.get(column(query, ((JSONObject) p).getString("field"))).toString())) {
                    continue next;
                }
            }
            for (String fieldId : conditions.keySet()) {
                JSONArray condition = conditions.getJSONArray(fieldId);
                if (!meets(row.get(column(query, fieldId)), condition.getString(0), condition.getString(1))) {
                    continue next;
                }
            }
            rows.add(row);
        }
        JSONArray order = query.optJSONArray("order");
        if (order != null) {
            int column = column(query, order.getString(0));
            Comparator<JSONArray> ascending = (a, b) -> compare(a.get(column), b.get(column));
            rows.sort("DESC".equalsIgnoreCase(order.getString(1)) ? ascending.reversed() : ascending);
        }
        return rows;
    }

    private static List<JSONArray> page(JSONObject query, int pageNum) {
        List<JSONArray> rows = rows(query);
        int size = query.optInt("rowsPerPage", 100);
        return rows.subList(Math.min(pageNum * size, rows.size()), Math.min((pageNum + 1) * size, rows.size()));
    }

    /** The column's distinct values as [value, name] pairs, over all of the report's rows. */
    private static JSONArray distinct(JSONObject query, String fieldId) {
        int column = column(query, fieldId);
        Set<String> values = new LinkedHashSet<>();
        for (Object row : query.getJSONArray("rows")) {
            values.add(((JSONArray) row).get(column).toString());
        }
        JSONArray pairs = new JSONArray();
        values.forEach(value -> pairs.put(new JSONArray().put(value).put(value)));
        return pairs;
    }

    // ClientReportService

    public JSONObject openQuery(Session session, String reportId) {
        JSONObject query = new JSONObject(report(reportId).toString());
        String clientId = "C" + ids.incrementAndGet();
        session.queries.put(clientId, query);
        return new JSONObject().put("clientId", clientId).put("reportBean", new JSONObject()
                .put("params", query.get("params")).put("fields", query.get("fields")).put("clientConfig", query.get("clientConfig")));
    }

    public String getFunctionValue(Session session, String clientId, String func) {
        if (!func.equals("CurrentReportName")) {
            throw new IllegalArgumentException("unknown function " + func);
        }
        return query(session, clientId).getString("name");
    }

    public void setRowsPerPage(Session session, String clientId, int rowsPerPage) {
        query(session, clientId).put("rowsPerPage", rowsPerPage);
    }

    public int getTotalRows(Session session, String clientId) {
        return rows(query(session, clientId)).size();
    }

    /** [the page's rows, each cell as a string] */
    public JSONArray getReportData(Session session, String clientId, int pageNum) {
        JSONArray matrix = new JSONArray();
        for (JSONArray row : page(query(session, clientId), pageNum)) {
            JSONArray cells = new JSONArray();
            row.forEach(cell -> cells.put(cell.toString()));
            matrix.put(cells);
        }
        return new JSONArray().put(matrix);
    }

    /** The page's rows, each cell {type, displayValue, and its typed value}. */
    public JSONArray getRawReportData(Session session, String clientId, int pageNum) {
        JSONObject query = query(session, clientId);
        JSONArray fields = query.getJSONArray("fields");
        JSONArray matrix = new JSONArray();
        for (JSONArray row : page(query, pageNum)) {
            JSONArray cells = new JSONArray();
            for (int i = 0; i < row.length(); i++) {
                String type = fields.getJSONObject(i).getString("dataType");
                JSONObject cell = new JSONObject().put("type", type).put("displayValue", row.get(i).toString());
                switch (type) {
                    case "INTEGER": cell.put("intValue", row.getInt(i)); break;
                    case "DOUBLE": cell.put("doubleValue", row.getDouble(i)); break;
                    case "DATE": cell.put("dateValue", new JSONObject().put("time",
                            LocalDate.parse(row.getString(i)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())); break;
                    default: cell.put("stringValue", row.getString(i));
                }
                cells.put(cell);
            }
            matrix.put(cells);
        }
        return matrix;
    }

    /** A non-empty value keeps the rows whose column of the parameter is that value. */
    public boolean setParamValue(Session session, String clientId, String paramId, String paramValue, String paramDisplayValue) {
        param(query(session, clientId), paramId).put("value", paramValue).put("displayValue", paramDisplayValue);
        return true;
    }

    public boolean setOrderByType(Session session, String clientId, String fieldId, String orderType) {
        JSONObject query = query(session, clientId);
        column(query, fieldId);
        query.put("order", new JSONArray().put(fieldId).put(orderType));
        return true;
    }

    public boolean setFieldAggregate(Session session, String clientId, String fieldId, String aggregate) {
        JSONObject query = query(session, clientId);
        query.getJSONArray("fields").getJSONObject(column(query, fieldId)).put("aggregateMethod", aggregate);
        return true;
    }

    /** Keeps the rows whose field meets the operator and value; one condition a field. */
    public boolean setAutoCondition(Session session, String clientId, String fieldId, String operator, String value) {
        JSONObject query = query(session, clientId);
        column(query, fieldId);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unknown operator " + operator);
        }
        query.getJSONObject("conditions").put(fieldId, new JSONArray().put(operator).put(value));
        return true;
    }

    public boolean setCustomCondition(Session session, String clientId, JSONObject filterData) {
        query(session, clientId).put("customCondition", filterData);
        return true;
    }

    public void setClientConfig(Session session, String clientId, String clientConfig) {
        query(session, clientId).put("clientConfig", clientConfig);
    }

    public JSONArray getParamStandbyValue(Session session, String clientId, String paramId) {
        JSONObject query = query(session, clientId);
        return distinct(query, param(query, paramId).getString("field"));
    }

    public JSONArray getFieldDistinctValues(Session session, String clientId, String fieldId) {
        return distinct(query(session, clientId), fieldId);
    }

    /** Saves a copy of the open query as a new report that the user may write, and answers its id. */
    public String cloneQuery(Session session, String clientId, String parentNodeId, String name, String alias, String desc) {
        String id = "I" + UUID.randomUUID().toString().replace("-", "");
        reports.put(id, new JSONObject(query(session, clientId).toString()).put("name", name).put("alias", alias)
                .put("desc", desc).put("writers", new JSONArray().put(session.user)));
        return id;
    }

    /** Saves the open query's state as the report, which keeps its name and writers. */
    public void dump(Session session, String clientId, String reportId) {
        JSONObject report = report(reportId);
        reports.put(reportId, new JSONObject(query(session, clientId).toString())
                .put("name", report.get("name")).put("writers", report.get("writers")));
    }

    public void removeFromSession(Session session, String clientId) {
        query(session, clientId);
        session.queries.remove(clientId);
    }

    // CombinedQueryService

    /** [the opened report query, [the combined query's client id]] */
    public JSONArray openSdkQuery(Session session, String reportId) {
        JSONObject view = openQuery(session, reportId);
        String queryClientId = "Q" + ids.incrementAndGet();
        session.combined.put(queryClientId, view.getString("clientId"));
        return new JSONArray().put(view).put(new JSONArray().put(queryClientId));
    }

    public void closeCombinedQuery(Session session, String queryClientId) {
        String clientId = session.combined.remove(queryClientId);
        if (clientId == null) {
            throw new IllegalArgumentException("unknown client id " + queryClientId);
        }
        session.queries.remove(clientId);
    }

    // CatalogService

    public boolean isCatalogElementAccessible(Session session, String id, String accessType) {
        return !accessType.equals("WRITE") || report(id).getJSONArray("writers").toList().contains(session.user);
    }

    // /vision/ExportServlet

    /** The query's rows as CSV: a line of field aliases, then at most maxRow rows. */
    String export(Session session, Map<String, String> form) {
        if (!"CSV".equals(form.get("type"))) {
            throw new IllegalArgumentException("unsupported export type " + form.get("type"));
        }
        JSONObject query = query(session, form.get("clientId"));
        String delimiter = form.get("delimiter");
        StringBuilder csv = new StringBuilder();
        List<String> aliases = new ArrayList<>();
        query.getJSONArray("fields").forEach(field -> aliases.add(((JSONObject) field).getString("alias")));
        csv.append(String.join(delimiter, aliases)).append('\n');
        rows(query).stream().limit(Integer.parseInt(form.get("maxRow"))).forEach(row -> {
            List<String> cells = new ArrayList<>();
            row.forEach(cell -> cells.add(cell.toString()));
            csv.append(String.join(delimiter, cells)).append('\n');
        });
        return csv.toString();
    }
}
