/*
 * Holds one report cell: a type name, its display text, and separate int, double, string and date
 * values. Each setter stores exactly what it is given, and nothing keeps the typed fields
 * consistent with type or displayValue. Unset numbers read as 0, and unset strings and the date
 * read as null.
 */
package quararix.sdk.service.simplereport;

import java.util.Date;

public class CellData {
    private String type;
    private String displayValue;
    private double doubleValue;
    private int intValue;
    private String stringValue;
    /**
     * A mutable java.util.Date; the getter and setter hand over the same object, with no copy
     * made.
     */
    private Date dateValue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
}
