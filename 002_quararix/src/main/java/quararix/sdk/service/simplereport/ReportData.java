/*
 * Holds one page of a report as a raw list of rows.
 */
package quararix.sdk.service.simplereport;

import java.util.List;

public class ReportData {
    private List matrix;

    public List getMatrix() {
        return matrix;
    }

    public void setMatrix(List matrix) {
        this.matrix = matrix;
    }

    /** One row a line. */
    public String toString() {
        // Each row prints through its own toString; a null matrix throws NullPointerException in
        // the loop.
        StringBuffer sb = new StringBuffer();
        for (Object row : matrix) {
            sb.append(row).append('\n');
        }
        return sb.toString();
    }
}
