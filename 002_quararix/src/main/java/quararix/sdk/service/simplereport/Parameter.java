/*
 * Describes one report parameter: its id, name, alias, description, type and component type, a
 * default, and a current value with its display text. Every member is a String with plain
 * accessors, and none is checked against or derived from another.
 */
package quararix.sdk.service.simplereport;

public class Parameter {
    private String alias;
    private String defaultValue;
    private String desc;
    /**
     * CombinedReportTest expects "P_REGION" here for the query's first parameter.
     */
    private String id;
    private String name;
    private String type;
    private String componentType;
    /**
     * value and displayValue are set independently, so a caller that changes one must also set the
     * other if the two should agree.
     */
    private String value;
    private String displayValue;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
