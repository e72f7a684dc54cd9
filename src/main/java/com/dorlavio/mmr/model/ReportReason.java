/*
 * Read-only report reason: its id and text.
 */
package com.dorlavio.mmr.model;

public class ReportReason {
    private String id;
    private String reason;

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
