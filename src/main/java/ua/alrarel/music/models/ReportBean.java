/*
 * Holds a report id and an identifier. toString returns only the identifier, so anything that
 * shows the object through toString displays that text. If the identifier is unset, toString
 * returns null.
 */
package ua.alrarel.music.models;

public class ReportBean {
    private String report_id;
    private String report_identifier;

    public String getReport_id() {
        return report_id;
    }

    public String getReport_identifier() {
        return report_identifier;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setReport_identifier(String report_identifier) {
        this.report_identifier = report_identifier;
    }

    @Override
    public String toString() {
        return report_identifier;
    }
}
