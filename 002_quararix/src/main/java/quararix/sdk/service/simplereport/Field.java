/*
 * Describes one report field: its id and temporary id, alias, data type, two format strings and an
 * aggregate method name. Each getter returns whatever its setter last stored, or null if it was
 * never set.
 */
package quararix.sdk.service.simplereport;

public class Field {
    private String aggregateMethod;
    private String alias;
    private String dataFormat;
    /**
     * A free-form string; CombinedReportTest expects "DATE" for the fourth field.
     */
    private String dataType;
    /**
     * Kept separately from dataFormat; nothing here ties the two together or validates either.
     */
    private String format;
    private String id;
    private String tempId;

    public String getAggregateMethod() {
        return aggregateMethod;
    }

    public void setAggregateMethod(String aggregateMethod) {
        this.aggregateMethod = aggregateMethod;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }
}
